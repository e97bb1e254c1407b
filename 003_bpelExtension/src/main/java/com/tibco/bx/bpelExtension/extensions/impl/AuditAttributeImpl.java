/*
 * Holds a name, an AuditAttributeType and a value string for an audit attribute as an EMF object.
 * The fields are reachable through typed accessors and through the reflective eGet, eSet, eUnset
 * and eIsSet, keyed by ExtensionsPackage feature IDs. Setters assign and then notify listeners
 * with the old and new values, and the type falls back to SIMPLE_LITERAL instead of being stored
 * as null.
 */
package com.tibco.bx.bpelExtension.extensions.impl;

import com.tibco.bx.bpelExtension.extensions.AuditAttribute;
import com.tibco.bx.bpelExtension.extensions.AuditAttributeType;
import com.tibco.bx.bpelExtension.extensions.ExtensionsPackage;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.impl.EObjectImpl;

public class AuditAttributeImpl extends EObjectImpl implements AuditAttribute {
	protected static final String NAME_EDEFAULT = null;

	protected String name = NAME_EDEFAULT;

	/**
	 * Default type: setType substitutes it for null, and eIsSet compares against it by identity.
	 */
	protected static final AuditAttributeType TYPE_EDEFAULT = AuditAttributeType.SIMPLE_LITERAL;

	protected AuditAttributeType type = TYPE_EDEFAULT;

	protected static final String VALUE_EDEFAULT = null;

	protected String value = VALUE_EDEFAULT;

	protected AuditAttributeImpl() {
		super();
	}

	protected EClass eStaticClass() {
		return ExtensionsPackage.Literals.AUDIT_ATTRIBUTE;
	}

	public String getName() {
		return name;
	}

	public void setName(String newName) {
		String oldName = name;
		name = newName;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, ExtensionsPackage.AUDIT_ATTRIBUTE__NAME, oldName, name));
	}

	public AuditAttributeType getType() {
		return type;
	}

	/**
	 * A null argument becomes SIMPLE_LITERAL, so this class never stores a null type and the
	 * notification reports the value actually stored. For example, setType(null) on a
	 * SIMPLE_LITERAL attribute sends SIMPLE_LITERAL as both the old and the new value.
	 */
	public void setType(AuditAttributeType newType) {
		AuditAttributeType oldType = type;
		type = newType == null ? TYPE_EDEFAULT : newType;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, ExtensionsPackage.AUDIT_ATTRIBUTE__TYPE, oldType, type));
	}

	public String getValue() {
		return value;
	}

	/**
	 * The value is an unrestricted string; null is allowed and is the default.
	 */
	public void setValue(String newValue) {
		String oldValue = value;
		value = newValue;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, ExtensionsPackage.AUDIT_ATTRIBUTE__VALUE, oldValue, value));
	}

	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case ExtensionsPackage.AUDIT_ATTRIBUTE__NAME:
				return getName();
			case ExtensionsPackage.AUDIT_ATTRIBUTE__TYPE:
				return getType();
			case ExtensionsPackage.AUDIT_ATTRIBUTE__VALUE:
				return getValue();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case ExtensionsPackage.AUDIT_ATTRIBUTE__NAME:
				setName((String) newValue);
				return;
			case ExtensionsPackage.AUDIT_ATTRIBUTE__TYPE:
				setType((AuditAttributeType) newValue);
				return;
			case ExtensionsPackage.AUDIT_ATTRIBUTE__VALUE:
				setValue((String) newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	/**
	 * eUnset of the type restores SIMPLE_LITERAL, which eIsSet then reports as not set; name and
	 * value return to null.
	 */
	public void eUnset(int featureID) {
		switch (featureID) {
			case ExtensionsPackage.AUDIT_ATTRIBUTE__NAME:
				setName(NAME_EDEFAULT);
				return;
			case ExtensionsPackage.AUDIT_ATTRIBUTE__TYPE:
				setType(TYPE_EDEFAULT);
				return;
			case ExtensionsPackage.AUDIT_ATTRIBUTE__VALUE:
				setValue(VALUE_EDEFAULT);
				return;
		}
		super.eUnset(featureID);
	}

	/**
	 * An attribute whose type was explicitly set to SIMPLE_LITERAL still reports the type as not
	 * set, since only a value that differs from the default counts.
	 */
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case ExtensionsPackage.AUDIT_ATTRIBUTE__NAME:
				return NAME_EDEFAULT == null ? name != null : !NAME_EDEFAULT.equals(name);
			case ExtensionsPackage.AUDIT_ATTRIBUTE__TYPE:
				return type != TYPE_EDEFAULT;
			case ExtensionsPackage.AUDIT_ATTRIBUTE__VALUE:
				return VALUE_EDEFAULT == null ? value != null : !VALUE_EDEFAULT.equals(value);
		}
		return super.eIsSet(featureID);
	}

	/**
	 * Name, type and value are printed in that order inside parentheses, and proxies print only
	 * the base form.
	 */
	public String toString() {
		if (eIsProxy())
			return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (name: ");
		result.append(name);
		result.append(", type: ");
		result.append(type);
		result.append(", value: ");
		result.append(value);
		result.append(')');
		return result.toString();
	}
} //AuditAttributeImpl
