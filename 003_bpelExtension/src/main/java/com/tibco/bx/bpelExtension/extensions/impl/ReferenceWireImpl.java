/*
 * Holds a wire's five attributes (three name strings and two flags) as a WSDL extensibility
 * element. They are exposed both through typed getters and setters and through EMF's reflective
 * eGet, eSet, eUnset and eIsSet. The reflective methods switch on the REFERENCE_WIRE feature IDs
 * from ExtensionsPackage and call the typed accessors, so a reflective change raises the same
 * notification as a direct one. Any other feature ID is passed on to ExtensibilityElementImpl.
 * Unset and is-set are measured against the static defaults, which are null for the strings and
 * false for the flags.
 */
package com.tibco.bx.bpelExtension.extensions.impl;

import com.tibco.bx.bpelExtension.extensions.ExtensionsPackage;
import com.tibco.bx.bpelExtension.extensions.ReferenceWire;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.wst.wsdl.internal.impl.ExtensibilityElementImpl;

public class ReferenceWireImpl extends ExtensibilityElementImpl implements ReferenceWire {
	/**
	 * Default for processName. eUnset restores this value and eIsSet compares against it, so
	 * changing it changes which values count as set.
	 */
	protected static final String PROCESS_NAME_EDEFAULT = null;

	protected String processName = PROCESS_NAME_EDEFAULT;

	protected static final String PROCESS_CONFIGURATION_NAME_EDEFAULT = null;

	protected String processConfigurationName = PROCESS_CONFIGURATION_NAME_EDEFAULT;

	protected static final String SERVICE_NAME_EDEFAULT = null;

	protected String serviceName = SERVICE_NAME_EDEFAULT;

	protected static final boolean DYNAMIC_EDEFAULT = false;

	/**
	 * Because the default is false, eIsSet cannot tell an explicit setDynamic(false) from a value
	 * that was never assigned.
	 */
	protected boolean dynamic = DYNAMIC_EDEFAULT;

	protected static final boolean INLINE_EDEFAULT = false;

	protected boolean inline = INLINE_EDEFAULT;

	/**
	 * Protected, so only the package and subclasses can call it.
	 */
	protected ReferenceWireImpl() {
		super();
	}

	/**
	 * Returns the REFERENCE_WIRE EClass, whose features the ID constants in the switches below
	 * refer to.
	 */
	protected EClass eStaticClass() {
		return ExtensionsPackage.Literals.REFERENCE_WIRE;
	}

	public String getProcessName() {
		return processName;
	}

	/**
	 * Stores the new value first and then, only when adapters are listening, sends a SET
	 * notification with old and new values. For example, changing "A" to "B" reports old "A" and
	 * new "B". A notification is sent even when the value is unchanged.
	 */
	public void setProcessName(String newProcessName) {
		String oldProcessName = processName;
		processName = newProcessName;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, ExtensionsPackage.REFERENCE_WIRE__PROCESS_NAME, oldProcessName, processName));
	}

	public String getProcessConfigurationName() {
		return processConfigurationName;
	}

	public void setProcessConfigurationName(String newProcessConfigurationName) {
		String oldProcessConfigurationName = processConfigurationName;
		processConfigurationName = newProcessConfigurationName;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, ExtensionsPackage.REFERENCE_WIRE__PROCESS_CONFIGURATION_NAME, oldProcessConfigurationName, processConfigurationName));
	}

	public String getServiceName() {
		return serviceName;
	}

	public void setServiceName(String newServiceName) {
		String oldServiceName = serviceName;
		serviceName = newServiceName;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, ExtensionsPackage.REFERENCE_WIRE__SERVICE_NAME, oldServiceName, serviceName));
	}

	public boolean isDynamic() {
		return dynamic;
	}

	/**
	 * Same pattern as the string setters, with the primitive old and new values passed to
	 * ENotificationImpl's boolean form.
	 */
	public void setDynamic(boolean newDynamic) {
		boolean oldDynamic = dynamic;
		dynamic = newDynamic;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, ExtensionsPackage.REFERENCE_WIRE__DYNAMIC, oldDynamic, dynamic));
	}

	public boolean isInline() {
		return inline;
	}

	public void setInline(boolean newInline) {
		boolean oldInline = inline;
		inline = newInline;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, ExtensionsPackage.REFERENCE_WIRE__INLINE, oldInline, inline));
	}

	/**
	 * Reflective read that maps a feature ID to its getter. The flags are returned as the shared
	 * Boolean.TRUE and Boolean.FALSE constants. resolve and coreType are only handed to the
	 * superclass.
	 */
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case ExtensionsPackage.REFERENCE_WIRE__PROCESS_NAME:
				return getProcessName();
			case ExtensionsPackage.REFERENCE_WIRE__PROCESS_CONFIGURATION_NAME:
				return getProcessConfigurationName();
			case ExtensionsPackage.REFERENCE_WIRE__SERVICE_NAME:
				return getServiceName();
			case ExtensionsPackage.REFERENCE_WIRE__DYNAMIC:
				return isDynamic() ? Boolean.TRUE : Boolean.FALSE;
			case ExtensionsPackage.REFERENCE_WIRE__INLINE:
				return isInline() ? Boolean.TRUE : Boolean.FALSE;
		}
		return super.eGet(featureID, resolve, coreType);
	}

	/**
	 * Reflective write through the typed setters, so notifications still fire. newValue must be a
	 * String for the name features and a non-null Boolean for the flags. A null flag value throws
	 * NullPointerException at booleanValue().
	 */
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case ExtensionsPackage.REFERENCE_WIRE__PROCESS_NAME:
				setProcessName((String) newValue);
				return;
			case ExtensionsPackage.REFERENCE_WIRE__PROCESS_CONFIGURATION_NAME:
				setProcessConfigurationName((String) newValue);
				return;
			case ExtensionsPackage.REFERENCE_WIRE__SERVICE_NAME:
				setServiceName((String) newValue);
				return;
			case ExtensionsPackage.REFERENCE_WIRE__DYNAMIC:
				setDynamic(((Boolean) newValue).booleanValue());
				return;
			case ExtensionsPackage.REFERENCE_WIRE__INLINE:
				setInline(((Boolean) newValue).booleanValue());
				return;
		}
		super.eSet(featureID, newValue);
	}

	/**
	 * Restores each feature to its default through its setter, so listeners see a SET back to null
	 * or false.
	 */
	public void eUnset(int featureID) {
		switch (featureID) {
			case ExtensionsPackage.REFERENCE_WIRE__PROCESS_NAME:
				setProcessName(PROCESS_NAME_EDEFAULT);
				return;
			case ExtensionsPackage.REFERENCE_WIRE__PROCESS_CONFIGURATION_NAME:
				setProcessConfigurationName(PROCESS_CONFIGURATION_NAME_EDEFAULT);
				return;
			case ExtensionsPackage.REFERENCE_WIRE__SERVICE_NAME:
				setServiceName(SERVICE_NAME_EDEFAULT);
				return;
			case ExtensionsPackage.REFERENCE_WIRE__DYNAMIC:
				setDynamic(DYNAMIC_EDEFAULT);
				return;
			case ExtensionsPackage.REFERENCE_WIRE__INLINE:
				setInline(INLINE_EDEFAULT);
				return;
		}
		super.eUnset(featureID);
	}

	/**
	 * A string is set when it differs from its default. With null defaults this reduces to a
	 * non-null check, so an empty string counts as set. A flag counts as set only while it is
	 * true.
	 */
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case ExtensionsPackage.REFERENCE_WIRE__PROCESS_NAME:
				return PROCESS_NAME_EDEFAULT == null ? processName != null : !PROCESS_NAME_EDEFAULT.equals(processName);
			case ExtensionsPackage.REFERENCE_WIRE__PROCESS_CONFIGURATION_NAME:
				return PROCESS_CONFIGURATION_NAME_EDEFAULT == null ? processConfigurationName != null : !PROCESS_CONFIGURATION_NAME_EDEFAULT.equals(processConfigurationName);
			case ExtensionsPackage.REFERENCE_WIRE__SERVICE_NAME:
				return SERVICE_NAME_EDEFAULT == null ? serviceName != null : !SERVICE_NAME_EDEFAULT.equals(serviceName);
			case ExtensionsPackage.REFERENCE_WIRE__DYNAMIC:
				return dynamic != DYNAMIC_EDEFAULT;
			case ExtensionsPackage.REFERENCE_WIRE__INLINE:
				return inline != INLINE_EDEFAULT;
		}
		return super.eIsSet(featureID);
	}

	/**
	 * A proxy prints only the superclass form. Otherwise all five values are appended, with null
	 * strings printing as "null".
	 */
	public String toString() {
		if (eIsProxy())
			return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (processName: ");
		result.append(processName);
		result.append(", processConfigurationName: ");
		result.append(processConfigurationName);
		result.append(", serviceName: ");
		result.append(serviceName);
		result.append(", dynamic: ");
		result.append(dynamic);
		result.append(", inline: ");
		result.append(inline);
		result.append(')');
		return result.toString();
	}
} //ReferenceWireImpl
