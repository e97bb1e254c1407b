/*
 * Models a policy-enabled object with two attribute lists of QNames: intents and policy set names.
 * Each list is created on first access as a unique data-type list. That kind of list refuses a
 * QName already present, comparing with equals. The reflective methods map the two feature IDs
 * onto these lists. eIsSet treats an empty or never-created list as unset, and toString prints
 * both lists.
 */
package com.tibco.bx.bpelExtension.extensions.impl;

import com.tibco.bx.bpelExtension.extensions.ExtensionsPackage;
import com.tibco.bx.bpelExtension.extensions.PolicyEnabled;

import java.util.Collection;

import javax.xml.namespace.QName;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.EObjectImpl;
import org.eclipse.emf.ecore.util.EDataTypeUniqueEList;

/**
 * An implementation of the model object '
 * <em><b>Policy Enabled</b></em>'.
 * <p>
 * The following features are implemented:
 * <ul>
 * <li>
 * {@link com.tibco.bx.bpelExtension.extensions.impl.PolicyEnabledImpl#getIntents
 * <em>Intents</em>}
 * </li>
 * <li>
 * {@link com.tibco.bx.bpelExtension.extensions.impl.PolicyEnabledImpl#getPolicySetNames
 * <em>Policy Set Names</em>}
 * </li>
 * </ul>
 * </p>
 */
public class PolicyEnabledImpl extends EObjectImpl implements PolicyEnabled {
	/**
	 * The cached value of the '{@link #getIntents() <em>Intents</em>}'
	 * attribute list.
	 * 
	 * @see #getIntents()
	 */
	protected EList intents;

	/**
	 * The cached value of the '{@link #getPolicySetNames()
	 * <em>Policy Set Names</em>}' attribute list.
	 * 
	 * @see #getPolicySetNames()
	 */
	protected EList policySetNames;

	protected PolicyEnabledImpl() {
		super();
	}

	protected EClass eStaticClass() {
		return ExtensionsPackage.Literals.POLICY_ENABLED;
	}

	/**
	 * Built on first call and reused afterwards. Because the list is unique, adding a QName with
	 * namespace "ns" and local part "x" twice leaves one entry, and only QName values are
	 * accepted.
	 */
	public EList getIntents() {
		if (intents == null) {
			intents = new EDataTypeUniqueEList(QName.class, this,
					ExtensionsPackage.POLICY_ENABLED__INTENTS);
		}
		return intents;
	}

	/**
	 * Same lazy creation and uniqueness as getIntents, reported under its own feature ID.
	 */
	public EList getPolicySetNames() {
		if (policySetNames == null) {
			policySetNames = new EDataTypeUniqueEList(QName.class, this,
					ExtensionsPackage.POLICY_ENABLED__POLICY_SET_NAMES);
		}
		return policySetNames;
	}

	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case ExtensionsPackage.POLICY_ENABLED__INTENTS:
				return getIntents();
			case ExtensionsPackage.POLICY_ENABLED__POLICY_SET_NAMES:
				return getPolicySetNames();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case ExtensionsPackage.POLICY_ENABLED__INTENTS:
				// Clearing and then adding all of newValue replaces the whole list; any duplicates
				// in newValue collapse to a single entry because the list is unique.
				getIntents().clear();
				getIntents().addAll((Collection) newValue);
				return;
			case ExtensionsPackage.POLICY_ENABLED__POLICY_SET_NAMES:
				getPolicySetNames().clear();
				getPolicySetNames().addAll((Collection) newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	public void eUnset(int featureID) {
		switch (featureID) {
			case ExtensionsPackage.POLICY_ENABLED__INTENTS:
				// eUnset empties the list but keeps the list object, so a later getIntents returns
				// the same instance.
				getIntents().clear();
				return;
			case ExtensionsPackage.POLICY_ENABLED__POLICY_SET_NAMES:
				getPolicySetNames().clear();
				return;
		}
		super.eUnset(featureID);
	}

	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case ExtensionsPackage.POLICY_ENABLED__INTENTS:
				// Reads the fields directly, so this check never creates a list; a list that is
				// missing or empty counts as unset.
				return intents != null && !intents.isEmpty();
			case ExtensionsPackage.POLICY_ENABLED__POLICY_SET_NAMES:
				return policySetNames != null && !policySetNames.isEmpty();
		}
		return super.eIsSet(featureID);
	}

	/**
	 * A list never accessed is still null and prints as "null". After any access it prints its
	 * contents, for example "[]" when empty.
	 */
	public String toString() {
		if (eIsProxy())
			return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (intents: ");
		result.append(intents);
		result.append(", policySetNames: ");
		result.append(policySetNames);
		result.append(')');
		return result.toString();
	}

} // PolicyEnabledImpl
