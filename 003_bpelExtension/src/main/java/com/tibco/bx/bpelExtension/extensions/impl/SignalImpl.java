/*
 * Represents a signal with an event name, a single variable name and a list of variable names, on
 * a plain EObjectImpl. The two strings use notifying setters. The list is created on first access
 * and changed through its own methods. The reflective methods map the three feature IDs to these
 * accessors and send other IDs to EObjectImpl.
 */
package com.tibco.bx.bpelExtension.extensions.impl;

import com.tibco.bx.bpelExtension.extensions.ExtensionsPackage;
import com.tibco.bx.bpelExtension.extensions.Signal;
import java.util.Collection;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.impl.EObjectImpl;
import org.eclipse.emf.ecore.util.EDataTypeUniqueEList;

public class SignalImpl extends EObjectImpl implements Signal {
	protected static final String EVENT_EDEFAULT = null;

	protected String event = EVENT_EDEFAULT;

	protected static final String VARIABLE_EDEFAULT = null;

	protected String variable = VARIABLE_EDEFAULT;

	/**
	 * Left null until getVariables runs. eIsSet and toString read the field directly, so they do
	 * not create it.
	 */
	protected EList variables;

	protected SignalImpl() {
		super();
	}

	protected EClass eStaticClass() {
		return ExtensionsPackage.Literals.SIGNAL;
	}

	public String getEvent() {
		return event;
	}

	public void setEvent(String newEvent) {
		String oldEvent = event;
		event = newEvent;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, ExtensionsPackage.SIGNAL__EVENT, oldEvent, event));
	}

	public String getVariable() {
		return variable;
	}

	public void setVariable(String newVariable) {
		String oldVariable = variable;
		variable = newVariable;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, ExtensionsPackage.SIGNAL__VARIABLE, oldVariable, variable));
	}

	/**
	 * Unique list of Strings bound to SIGNAL__VARIABLES. A string equal to one already present is
	 * not added again, and list changes notify through this object.
	 */
	public EList getVariables() {
		if (variables == null) {
			variables = new EDataTypeUniqueEList(String.class, this, ExtensionsPackage.SIGNAL__VARIABLES);
		}
		return variables;
	}

	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case ExtensionsPackage.SIGNAL__EVENT:
				return getEvent();
			case ExtensionsPackage.SIGNAL__VARIABLE:
				return getVariable();
			case ExtensionsPackage.SIGNAL__VARIABLES:
				return getVariables();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case ExtensionsPackage.SIGNAL__EVENT:
				setEvent((String) newValue);
				return;
			case ExtensionsPackage.SIGNAL__VARIABLE:
				setVariable((String) newValue);
				return;
			// Clears and refills the list. Because the list is unique, duplicates in the given
			// collection are dropped: ["a","a","b"] leaves ["a","b"].
			case ExtensionsPackage.SIGNAL__VARIABLES:
				getVariables().clear();
				getVariables().addAll((Collection) newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	public void eUnset(int featureID) {
		switch (featureID) {
			case ExtensionsPackage.SIGNAL__EVENT:
				setEvent(EVENT_EDEFAULT);
				return;
			case ExtensionsPackage.SIGNAL__VARIABLE:
				setVariable(VARIABLE_EDEFAULT);
				return;
			// Unset empties the list but keeps the list object.
			case ExtensionsPackage.SIGNAL__VARIABLES:
				getVariables().clear();
				return;
		}
		super.eUnset(featureID);
	}

	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case ExtensionsPackage.SIGNAL__EVENT:
				return EVENT_EDEFAULT == null ? event != null : !EVENT_EDEFAULT.equals(event);
			case ExtensionsPackage.SIGNAL__VARIABLE:
				return VARIABLE_EDEFAULT == null ? variable != null : !VARIABLE_EDEFAULT.equals(variable);
			// Counts as unset when the list was never created or is empty.
			case ExtensionsPackage.SIGNAL__VARIABLES:
				return variables != null && !variables.isEmpty();
		}
		return super.eIsSet(featureID);
	}

	/**
	 * Prints the list field directly, so a list never accessed shows as "null" while an emptied
	 * one shows as "[]".
	 */
	public String toString() {
		if (eIsProxy())
			return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (event: ");
		result.append(event);
		result.append(", variable: ");
		result.append(variable);
		result.append(", variables: ");
		result.append(variables);
		result.append(')');
		return result.toString();
	}
} //SignalImpl
