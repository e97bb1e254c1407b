/*
 * Keeps a variable name and a reference to an AbstractContextParameter as an EMF model object.
 * Both are reachable through typed getters and setters and through the reflective eGet, eSet,
 * eUnset and eIsSet, which switch on ExtensionsPackage feature IDs and pass unknown IDs to
 * EObjectImpl. Each setter assigns the value first and then, if listeners are attached, sends a
 * SET notification with the old and new values.
 */
package com.tibco.bx.bpelExtension.extensions.impl;

import com.tibco.bx.bpelExtension.extensions.AbstractContextParameter;
import com.tibco.bx.bpelExtension.extensions.ActivityContextVariable;
import com.tibco.bx.bpelExtension.extensions.ExtensionsPackage;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.impl.EObjectImpl;

public class ActivityContextVariableImpl extends EObjectImpl implements ActivityContextVariable {
	/**
	 * The null default is what eUnset restores and what eIsSet compares against.
	 */
	protected static final String VARIABLE_NAME_EDEFAULT = null;

	protected String variableName = VARIABLE_NAME_EDEFAULT;

	/**
	 * Plain reference: setParameter assigns it without any inverse calls, so the parameter is not
	 * made a child of this object.
	 */
	protected AbstractContextParameter parameter;

	/**
	 * Protected, so only subclasses and classes in this package can construct it.
	 */
	protected ActivityContextVariableImpl() {
		super();
	}

	protected EClass eStaticClass() {
		return ExtensionsPackage.Literals.ACTIVITY_CONTEXT_VARIABLE;
	}

	public String getVariableName() {
		return variableName;
	}

	/**
	 * The notification reads the field after the assignment, so listeners receive the value
	 * actually stored. No notification object is built when nobody listens.
	 */
	public void setVariableName(String newVariableName) {
		String oldVariableName = variableName;
		variableName = newVariableName;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, ExtensionsPackage.ACTIVITY_CONTEXT_VARIABLE__VARIABLE_NAME, oldVariableName, variableName));
	}

	public AbstractContextParameter getParameter() {
		return parameter;
	}

	public void setParameter(AbstractContextParameter newParameter) {
		AbstractContextParameter oldParameter = parameter;
		parameter = newParameter;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, ExtensionsPackage.ACTIVITY_CONTEXT_VARIABLE__PARAMETER, oldParameter, parameter));
	}

	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case ExtensionsPackage.ACTIVITY_CONTEXT_VARIABLE__VARIABLE_NAME:
				return getVariableName();
			case ExtensionsPackage.ACTIVITY_CONTEXT_VARIABLE__PARAMETER:
				return getParameter();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	/**
	 * Values are cast to the feature's type, so a value of the wrong type fails with
	 * ClassCastException before anything is stored.
	 */
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case ExtensionsPackage.ACTIVITY_CONTEXT_VARIABLE__VARIABLE_NAME:
				setVariableName((String) newValue);
				return;
			case ExtensionsPackage.ACTIVITY_CONTEXT_VARIABLE__PARAMETER:
				setParameter((AbstractContextParameter) newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	public void eUnset(int featureID) {
		switch (featureID) {
			case ExtensionsPackage.ACTIVITY_CONTEXT_VARIABLE__VARIABLE_NAME:
				setVariableName(VARIABLE_NAME_EDEFAULT);
				return;
			case ExtensionsPackage.ACTIVITY_CONTEXT_VARIABLE__PARAMETER:
				setParameter((AbstractContextParameter) null);
				return;
		}
		super.eUnset(featureID);
	}

	/**
	 * With a null default, the name counts as set exactly when it is non-null: "order" gives true,
	 * null gives false, and eUnset therefore makes it false again.
	 */
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case ExtensionsPackage.ACTIVITY_CONTEXT_VARIABLE__VARIABLE_NAME:
				return VARIABLE_NAME_EDEFAULT == null ? variableName != null : !VARIABLE_NAME_EDEFAULT.equals(variableName);
			case ExtensionsPackage.ACTIVITY_CONTEXT_VARIABLE__PARAMETER:
				return parameter != null;
		}
		return super.eIsSet(featureID);
	}

	/**
	 * Proxies print only the base form. Otherwise the name is appended, e.g. "... (variableName:
	 * order)", and the parameter is left out.
	 */
	public String toString() {
		if (eIsProxy())
			return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (variableName: ");
		result.append(variableName);
		result.append(')');
		return result.toString();
	}
} //ActivityContextVariableImpl
