/*
 * Plain EMF model object with three attributes: two strings, field and formalParameter, and a
 * boolean mandatory flag. Each setter stores its value and notifies listeners. The reflective
 * eGet, eSet, eUnset and eIsSet methods map ExtensionsPackage feature ids onto these accessors,
 * and any other id goes to EObjectImpl.
 */
package com.tibco.bx.bpelExtension.extensions.impl;

import com.tibco.bx.bpelExtension.extensions.ExtensionsPackage;
import com.tibco.bx.bpelExtension.extensions.Mapping;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.impl.EObjectImpl;

public class MappingImpl extends EObjectImpl implements Mapping {
	/**
	 * Both string defaults are null, so a new Mapping has no field and no formal parameter.
	 */
	protected static final String FIELD_EDEFAULT = null;

	protected String field = FIELD_EDEFAULT;

	protected static final String FORMAL_PARAMETER_EDEFAULT = null;

	protected String formalParameter = FORMAL_PARAMETER_EDEFAULT;

	/**
	 * The default false is what eUnset restores and what eIsSet compares against.
	 */
	protected static final boolean MANDATORY_EDEFAULT = false;

	protected boolean mandatory = MANDATORY_EDEFAULT;

	protected MappingImpl() {
		super();
	}

	protected EClass eStaticClass() {
		return ExtensionsPackage.Literals.MAPPING;
	}

	public String getField() {
		return field;
	}

	/**
	 * No equality check is made. Every call sends a SET notice when listeners are attached, even
	 * when the value is unchanged.
	 */
	public void setField(String newField) {
		String oldField = field;
		field = newField;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, ExtensionsPackage.MAPPING__FIELD, oldField, field));
	}

	public String getFormalParameter() {
		return formalParameter;
	}

	public void setFormalParameter(String newFormalParameter) {
		String oldFormalParameter = formalParameter;
		formalParameter = newFormalParameter;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, ExtensionsPackage.MAPPING__FORMAL_PARAMETER, oldFormalParameter, formalParameter));
	}

	public boolean isMandatory() {
		return mandatory;
	}

	/**
	 * Uses the boolean form of ENotificationImpl, so listeners receive primitive old and new
	 * values rather than Boolean objects.
	 */
	public void setMandatory(boolean newMandatory) {
		boolean oldMandatory = mandatory;
		mandatory = newMandatory;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, ExtensionsPackage.MAPPING__MANDATORY, oldMandatory, mandatory));
	}

	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case ExtensionsPackage.MAPPING__FIELD:
				return getField();
			case ExtensionsPackage.MAPPING__FORMAL_PARAMETER:
				return getFormalParameter();
			case ExtensionsPackage.MAPPING__MANDATORY:
				// The reflective API deals in objects, so the primitive flag is returned as one of
				// the two shared Boolean constants.
				return isMandatory() ? Boolean.TRUE : Boolean.FALSE;
		}
		return super.eGet(featureID, resolve, coreType);
	}

	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case ExtensionsPackage.MAPPING__FIELD:
				setField((String) newValue);
				return;
			case ExtensionsPackage.MAPPING__FORMAL_PARAMETER:
				setFormalParameter((String) newValue);
				return;
			case ExtensionsPackage.MAPPING__MANDATORY:
				// The reflective set expects a non-null Boolean, which is unboxed here. Passing
				// null would throw a NullPointerException on unboxing.
				setMandatory(((Boolean) newValue).booleanValue());
				return;
		}
		super.eSet(featureID, newValue);
	}

	public void eUnset(int featureID) {
		switch (featureID) {
			case ExtensionsPackage.MAPPING__FIELD:
				setField(FIELD_EDEFAULT);
				return;
			case ExtensionsPackage.MAPPING__FORMAL_PARAMETER:
				setFormalParameter(FORMAL_PARAMETER_EDEFAULT);
				return;
			case ExtensionsPackage.MAPPING__MANDATORY:
				setMandatory(MANDATORY_EDEFAULT);
				return;
		}
		super.eUnset(featureID);
	}

	/**
	 * The mandatory flag counts as set only when it is true. An explicit setMandatory(false)
	 * therefore reads as unset, because it equals the default.
	 */
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case ExtensionsPackage.MAPPING__FIELD:
				return FIELD_EDEFAULT == null ? field != null : !FIELD_EDEFAULT.equals(field);
			case ExtensionsPackage.MAPPING__FORMAL_PARAMETER:
				return FORMAL_PARAMETER_EDEFAULT == null ? formalParameter != null : !FORMAL_PARAMETER_EDEFAULT.equals(formalParameter);
			case ExtensionsPackage.MAPPING__MANDATORY:
				return mandatory != MANDATORY_EDEFAULT;
		}
		return super.eIsSet(featureID);
	}

	/**
	 * Proxies print only the superclass form. Otherwise all three attributes are appended, with
	 * unset strings printed as null.
	 */
	public String toString() {
		if (eIsProxy())
			return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (field: ");
		result.append(field);
		result.append(", formalParameter: ");
		result.append(formalParameter);
		result.append(", mandatory: ");
		result.append(mandatory);
		result.append(')');
		return result.toString();
	}
} //MappingImpl
