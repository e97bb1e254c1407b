/*
 * Owns a list of policy set objects as an EMF containment feature, so each EObject added becomes
 * contained by this object. The list is created lazily by getPolicySet(), and every reflective
 * path goes through that getter except eIsSet. eIsSet reads the field directly so that a query
 * never creates an empty list. eInverseRemove lets EMF detach a child from this list when the
 * child is moved elsewhere.
 */
package com.tibco.bx.bpelExtension.extensions.impl;

import com.tibco.bx.bpelExtension.extensions.ExtensionsPackage;
import com.tibco.bx.bpelExtension.extensions.PolicySetContainer;
import java.util.Collection;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.EObjectImpl;
import org.eclipse.emf.ecore.util.EObjectContainmentEList;
import org.eclipse.emf.ecore.util.InternalEList;

public class PolicySetContainerImpl extends EObjectImpl implements PolicySetContainer {
	protected EList policySet;

	protected PolicySetContainerImpl() {
		super();
	}

	protected EClass eStaticClass() {
		return ExtensionsPackage.Literals.POLICY_SET_CONTAINER;
	}

	public EList getPolicySet() {
		if (policySet == null) {
			// The list accepts any EObject and ties containment to the POLICY_SET feature ID,
			// which EMF passes back to eInverseRemove.
			policySet = new EObjectContainmentEList(EObject.class, this, ExtensionsPackage.POLICY_SET_CONTAINER__POLICY_SET);
		}
		return policySet;
	}

	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case ExtensionsPackage.POLICY_SET_CONTAINER__POLICY_SET:
				// basicRemove drops the child without sending the inverse update again, because
				// the caller already handles the other end.
				return ((InternalEList) getPolicySet()).basicRemove(otherEnd, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case ExtensionsPackage.POLICY_SET_CONTAINER__POLICY_SET:
				return getPolicySet();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case ExtensionsPackage.POLICY_SET_CONTAINER__POLICY_SET:
				// Replaces the whole content: the list is cleared first, then each element of the
				// given collection is added in order.
				getPolicySet().clear();
				getPolicySet().addAll((Collection) newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	public void eUnset(int featureID) {
		switch (featureID) {
			case ExtensionsPackage.POLICY_SET_CONTAINER__POLICY_SET:
				getPolicySet().clear();
				return;
		}
		super.eUnset(featureID);
	}

	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case ExtensionsPackage.POLICY_SET_CONTAINER__POLICY_SET:
				// A list that was never created and an empty list both count as unset.
				return policySet != null && !policySet.isEmpty();
		}
		return super.eIsSet(featureID);
	}
} //PolicySetContainerImpl
