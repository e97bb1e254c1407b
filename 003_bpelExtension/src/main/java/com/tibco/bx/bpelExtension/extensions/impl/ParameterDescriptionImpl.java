/*
 * Describes one parameter as an EMF object with three attributes: a name, a ParameterMode and a
 * mandatory flag. Each setter keeps the previous value, stores the new one and, only if
 * eNotificationRequired() is true, emits a SET carrying both values. The reflective eGet, eSet,
 * eUnset and eIsSet dispatch ExtensionsPackage feature IDs to the same accessors, so typed and
 * reflective updates change the fields and notify in the same way. Unknown IDs fall through to
 * EObjectImpl.
 */
package com.tibco.bx.bpelExtension.extensions.impl;

import com.tibco.bx.bpelExtension.extensions.ExtensionsPackage;
import com.tibco.bx.bpelExtension.extensions.ParameterDescription;
import com.tibco.bx.bpelExtension.extensions.ParameterMode;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.impl.EObjectImpl;

public class ParameterDescriptionImpl extends EObjectImpl implements ParameterDescription {
	protected static final String NAME_EDEFAULT = null;

	protected String name = NAME_EDEFAULT;

	/**
	 * The mode is never null: the field starts at IN_LITERAL and setMode maps null back to it.
	 */
	protected static final ParameterMode MODE_EDEFAULT = ParameterMode.IN_LITERAL;

	protected ParameterMode mode = MODE_EDEFAULT;

	protected static final boolean MANDATORY_EDEFAULT = false;

	protected boolean mandatory = MANDATORY_EDEFAULT;

	protected ParameterDescriptionImpl() {
		super();
	}

	protected EClass eStaticClass() {
		return ExtensionsPackage.Literals.PARAMETER_DESCRIPTION;
	}

	public String getName() {
		return name;
	}

	public void setName(String newName) {
		String oldName = name;
		name = newName;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, ExtensionsPackage.PARAMETER_DESCRIPTION__NAME, oldName, name));
	}

	public ParameterMode getMode() {
		return mode;
	}

	public void setMode(ParameterMode newMode) {
		ParameterMode oldMode = mode;
		// For example, setMode(null) on an object in another mode stores IN_LITERAL and notifies
		// with IN_LITERAL as the new value. eIsSet for MODE then returns false.
		mode = newMode == null ? MODE_EDEFAULT : newMode;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, ExtensionsPackage.PARAMETER_DESCRIPTION__MODE, oldMode, mode));
	}

	public boolean isMandatory() {
		return mandatory;
	}

	public void setMandatory(boolean newMandatory) {
		boolean oldMandatory = mandatory;
		mandatory = newMandatory;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, ExtensionsPackage.PARAMETER_DESCRIPTION__MANDATORY, oldMandatory, mandatory));
	}

	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case ExtensionsPackage.PARAMETER_DESCRIPTION__NAME:
				return getName();
			case ExtensionsPackage.PARAMETER_DESCRIPTION__MODE:
				return getMode();
			case ExtensionsPackage.PARAMETER_DESCRIPTION__MANDATORY:
				return isMandatory() ? Boolean.TRUE : Boolean.FALSE;
		}
		return super.eGet(featureID, resolve, coreType);
	}

	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case ExtensionsPackage.PARAMETER_DESCRIPTION__NAME:
				setName((String) newValue);
				return;
			case ExtensionsPackage.PARAMETER_DESCRIPTION__MODE:
				// A null value is accepted here because setMode replaces it with the default.
				setMode((ParameterMode) newValue);
				return;
			case ExtensionsPackage.PARAMETER_DESCRIPTION__MANDATORY:
				// A null value throws NullPointerException during unboxing, before the field is
				// touched.
				setMandatory(((Boolean) newValue).booleanValue());
				return;
		}
		super.eSet(featureID, newValue);
	}

	public void eUnset(int featureID) {
		switch (featureID) {
			case ExtensionsPackage.PARAMETER_DESCRIPTION__NAME:
				setName(NAME_EDEFAULT);
				return;
			case ExtensionsPackage.PARAMETER_DESCRIPTION__MODE:
				setMode(MODE_EDEFAULT);
				return;
			case ExtensionsPackage.PARAMETER_DESCRIPTION__MANDATORY:
				setMandatory(MANDATORY_EDEFAULT);
				return;
		}
		super.eUnset(featureID);
	}

	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case ExtensionsPackage.PARAMETER_DESCRIPTION__NAME:
				return NAME_EDEFAULT == null ? name != null : !NAME_EDEFAULT.equals(name);
			case ExtensionsPackage.PARAMETER_DESCRIPTION__MODE:
				// Reference comparison is enough because each enum literal is a single instance.
				return mode != MODE_EDEFAULT;
			case ExtensionsPackage.PARAMETER_DESCRIPTION__MANDATORY:
				return mandatory != MANDATORY_EDEFAULT;
		}
		return super.eIsSet(featureID);
	}

	public String toString() {
		// For a proxy only the base text is returned; otherwise the mode prints through its
		// literal's own toString.
		if (eIsProxy())
			return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (name: ");
		result.append(name);
		result.append(", mode: ");
		result.append(mode);
		result.append(", mandatory: ");
		result.append(mandatory);
		result.append(')');
		return result.toString();
	}
} //ParameterDescriptionImpl
