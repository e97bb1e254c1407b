/*
 * Stores one property setting as four plain attributes: name, a QName type, sourcePropertyName and
 * value. Each setter records the old value, assigns the new one and, only if an adapter is
 * listening, sends a SET notification. The reflective switches translate ExtensionsPackage feature
 * IDs into these getters and setters and hand unknown IDs to EObjectImpl. Generic EMF code thus
 * sees the same state as the typed API. No value is checked or converted; anything, null included,
 * is stored as given.
 */
package com.tibco.bx.bpelExtension.extensions.impl;

import com.tibco.bx.bpelExtension.extensions.ExtensionsPackage;
import com.tibco.bx.bpelExtension.extensions.PropertyConfiguration;
import javax.xml.namespace.QName;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.impl.EObjectImpl;

public class PropertyConfigurationImpl extends EObjectImpl implements PropertyConfiguration {
	/**
	 * All four attributes default to null, so the fields start null, eUnset returns them to null,
	 * and eIsSet treats any non-null value as set.
	 */
	protected static final String NAME_EDEFAULT = null;

	protected String name = NAME_EDEFAULT;

	/**
	 * The type is held as a QName with namespace and local part; the setter stores the very object
	 * passed in.
	 */
	protected static final QName TYPE_EDEFAULT = null;

	protected QName type = TYPE_EDEFAULT;

	protected static final String SOURCE_PROPERTY_NAME_EDEFAULT = null;

	protected String sourcePropertyName = SOURCE_PROPERTY_NAME_EDEFAULT;

	protected static final String VALUE_EDEFAULT = null;

	protected String value = VALUE_EDEFAULT;

	protected PropertyConfigurationImpl() {
		super();
	}

	protected EClass eStaticClass() {
		return ExtensionsPackage.Literals.PROPERTY_CONFIGURATION;
	}

	public String getName() {
		return name;
	}

	public void setName(String newName) {
		String oldName = name;
		name = newName;
		// Skipping notification when nothing listens avoids building an event; listeners receive
		// oldName and the new name together.
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, ExtensionsPackage.PROPERTY_CONFIGURATION__NAME, oldName, name));
	}

	public QName getType() {
		return type;
	}

	public void setType(QName newType) {
		QName oldType = type;
		type = newType;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, ExtensionsPackage.PROPERTY_CONFIGURATION__TYPE, oldType, type));
	}

	public String getSourcePropertyName() {
		return sourcePropertyName;
	}

	public void setSourcePropertyName(String newSourcePropertyName) {
		String oldSourcePropertyName = sourcePropertyName;
		sourcePropertyName = newSourcePropertyName;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, ExtensionsPackage.PROPERTY_CONFIGURATION__SOURCE_PROPERTY_NAME, oldSourcePropertyName, sourcePropertyName));
	}

	public String getValue() {
		return value;
	}

	public void setValue(String newValue) {
		String oldValue = value;
		value = newValue;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, ExtensionsPackage.PROPERTY_CONFIGURATION__VALUE, oldValue, value));
	}

	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case ExtensionsPackage.PROPERTY_CONFIGURATION__NAME:
				return getName();
			case ExtensionsPackage.PROPERTY_CONFIGURATION__TYPE:
				return getType();
			case ExtensionsPackage.PROPERTY_CONFIGURATION__SOURCE_PROPERTY_NAME:
				return getSourcePropertyName();
			case ExtensionsPackage.PROPERTY_CONFIGURATION__VALUE:
				return getValue();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case ExtensionsPackage.PROPERTY_CONFIGURATION__NAME:
				setName((String) newValue);
				return;
			case ExtensionsPackage.PROPERTY_CONFIGURATION__TYPE:
				// A value of another class fails here with ClassCastException before the field is
				// touched.
				setType((QName) newValue);
				return;
			case ExtensionsPackage.PROPERTY_CONFIGURATION__SOURCE_PROPERTY_NAME:
				setSourcePropertyName((String) newValue);
				return;
			case ExtensionsPackage.PROPERTY_CONFIGURATION__VALUE:
				setValue((String) newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	public void eUnset(int featureID) {
		switch (featureID) {
			case ExtensionsPackage.PROPERTY_CONFIGURATION__NAME:
				setName(NAME_EDEFAULT);
				return;
			case ExtensionsPackage.PROPERTY_CONFIGURATION__TYPE:
				// Unset goes through the setter, so listeners get a SET event with null as the new
				// value.
				setType(TYPE_EDEFAULT);
				return;
			case ExtensionsPackage.PROPERTY_CONFIGURATION__SOURCE_PROPERTY_NAME:
				setSourcePropertyName(SOURCE_PROPERTY_NAME_EDEFAULT);
				return;
			case ExtensionsPackage.PROPERTY_CONFIGURATION__VALUE:
				setValue(VALUE_EDEFAULT);
				return;
		}
		super.eUnset(featureID);
	}

	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case ExtensionsPackage.PROPERTY_CONFIGURATION__NAME:
				return NAME_EDEFAULT == null ? name != null : !NAME_EDEFAULT.equals(name);
			case ExtensionsPackage.PROPERTY_CONFIGURATION__TYPE:
				// With a null default this is just type != null; e.g. a QName with an empty local
				// part still counts as set.
				return TYPE_EDEFAULT == null ? type != null : !TYPE_EDEFAULT.equals(type);
			case ExtensionsPackage.PROPERTY_CONFIGURATION__SOURCE_PROPERTY_NAME:
				return SOURCE_PROPERTY_NAME_EDEFAULT == null ? sourcePropertyName != null : !SOURCE_PROPERTY_NAME_EDEFAULT.equals(sourcePropertyName);
			case ExtensionsPackage.PROPERTY_CONFIGURATION__VALUE:
				return VALUE_EDEFAULT == null ? value != null : !VALUE_EDEFAULT.equals(value);
		}
		return super.eIsSet(featureID);
	}

	public String toString() {
		if (eIsProxy())
			return super.toString();

		// A proxy prints only the superclass form; otherwise all four attributes are appended, the
		// QName through its own toString, e.g. " (name: p, type: {ns}t, sourcePropertyName: null,
		// value: 5)".
		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (name: ");
		result.append(name);
		result.append(", type: ");
		result.append(type);
		result.append(", sourcePropertyName: ");
		result.append(sourcePropertyName);
		result.append(", value: ");
		result.append(value);
		result.append(')');
		return result.toString();
	}
} //PropertyConfigurationImpl
