/*
 * Records a shared variable name together with an inline flag on a plain EObjectImpl. The typed
 * setters notify listeners of each change. The reflective eGet, eSet, eUnset and eIsSet methods
 * turn the two feature IDs into calls on those setters and getters and hand all other IDs to
 * EObjectImpl. Defaults are false for the flag and null for the name.
 */
package com.tibco.bx.bpelExtension.extensions.impl;

import com.tibco.bx.bpelExtension.extensions.ExtensionsPackage;
import com.tibco.bx.bpelExtension.extensions.SetSharedVariable;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.impl.EObjectImpl;

public class SetSharedVariableImpl extends EObjectImpl implements SetSharedVariable {
	/**
	 * Because this default is false, eIsSet reports inline as set only while it is true.
	 */
	protected static final boolean INLINE_EDEFAULT = false;

	protected boolean inline = INLINE_EDEFAULT;

	protected static final String VARIABLE_NAME_EDEFAULT = null;

	protected String variableName = VARIABLE_NAME_EDEFAULT;

	protected SetSharedVariableImpl() {
		super();
	}

	protected EClass eStaticClass() {
		return ExtensionsPackage.Literals.SET_SHARED_VARIABLE;
	}

	public boolean isInline() {
		return inline;
	}

	/**
	 * Assigns the field first and notifies afterwards, and only when adapters are listening.
	 */
	public void setInline(boolean newInline) {
		boolean oldInline = inline;
		inline = newInline;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, ExtensionsPackage.SET_SHARED_VARIABLE__INLINE, oldInline, inline));
	}

	public String getVariableName() {
		return variableName;
	}

	public void setVariableName(String newVariableName) {
		String oldVariableName = variableName;
		variableName = newVariableName;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, ExtensionsPackage.SET_SHARED_VARIABLE__VARIABLE_NAME, oldVariableName, variableName));
	}

	/**
	 * The flag is returned as Boolean.TRUE or Boolean.FALSE rather than a newly boxed value.
	 */
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case ExtensionsPackage.SET_SHARED_VARIABLE__INLINE:
				return isInline() ? Boolean.TRUE : Boolean.FALSE;
			case ExtensionsPackage.SET_SHARED_VARIABLE__VARIABLE_NAME:
				return getVariableName();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	/**
	 * For the flag, newValue must be a non-null Boolean; null fails at booleanValue() with
	 * NullPointerException. The name must be a String.
	 */
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case ExtensionsPackage.SET_SHARED_VARIABLE__INLINE:
				setInline(((Boolean) newValue).booleanValue());
				return;
			case ExtensionsPackage.SET_SHARED_VARIABLE__VARIABLE_NAME:
				setVariableName((String) newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	/**
	 * Unset goes through the setters, so unsetting inline from true notifies a change to false.
	 */
	public void eUnset(int featureID) {
		switch (featureID) {
			case ExtensionsPackage.SET_SHARED_VARIABLE__INLINE:
				setInline(INLINE_EDEFAULT);
				return;
			case ExtensionsPackage.SET_SHARED_VARIABLE__VARIABLE_NAME:
				setVariableName(VARIABLE_NAME_EDEFAULT);
				return;
		}
		super.eUnset(featureID);
	}

	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case ExtensionsPackage.SET_SHARED_VARIABLE__INLINE:
				return inline != INLINE_EDEFAULT;
			case ExtensionsPackage.SET_SHARED_VARIABLE__VARIABLE_NAME:
				return VARIABLE_NAME_EDEFAULT == null ? variableName != null : !VARIABLE_NAME_EDEFAULT.equals(variableName);
		}
		return super.eIsSet(featureID);
	}

	/**
	 * A proxy prints only the superclass form. Otherwise text such as " (inline: true,
	 * variableName: v)" is appended.
	 */
	public String toString() {
		if (eIsProxy())
			return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (inline: ");
		result.append(inline);
		result.append(", variableName: ");
		result.append(variableName);
		result.append(')');
		return result.toString();
	}
} //SetSharedVariableImpl
