/*
 * Stores two attributes of an on-notification-timeout event source on top of what EventSourceImpl
 * keeps: a shared resource name string and an any-notify-config flag. The typed setters store the
 * value and, only when eNotificationRequired() is true, send an EMF SET notification that carries
 * the old and new values. The reflective eGet, eSet, eUnset and eIsSet methods map
 * ExtensionsPackage feature IDs onto those same accessors. They hand every other ID to the
 * superclass, so inherited features keep working.
 */
package com.tibco.bx.bpelExtension.extensions.impl;

import com.tibco.bx.bpelExtension.extensions.ExtensionsPackage;
import com.tibco.bx.bpelExtension.extensions.OnNotificationTimeout;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;

public class OnNotificationTimeoutImpl extends EventSourceImpl implements OnNotificationTimeout {
	/**
	 * The default is null, so eIsSet reports the name as set whenever it holds any non-null
	 * string.
	 */
	protected static final String SHARED_RESOURCE_NAME_EDEFAULT = null;

	protected String sharedResourceName = SHARED_RESOURCE_NAME_EDEFAULT;

	protected static final boolean ANY_NOTIFY_CONFIG_EDEFAULT = false;

	protected boolean anyNotifyConfig = ANY_NOTIFY_CONFIG_EDEFAULT;

	protected OnNotificationTimeoutImpl() {
		super();
	}

	protected EClass eStaticClass() {
		return ExtensionsPackage.Literals.ON_NOTIFICATION_TIMEOUT;
	}

	public String getSharedResourceName() {
		return sharedResourceName;
	}

	/**
	 * There is no equality check before notifying, so assigning the same value again still fires a
	 * SET.
	 */
	public void setSharedResourceName(String newSharedResourceName) {
		String oldSharedResourceName = sharedResourceName;
		sharedResourceName = newSharedResourceName;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, ExtensionsPackage.ON_NOTIFICATION_TIMEOUT__SHARED_RESOURCE_NAME, oldSharedResourceName, sharedResourceName));
	}

	public boolean isAnyNotifyConfig() {
		return anyNotifyConfig;
	}

	public void setAnyNotifyConfig(boolean newAnyNotifyConfig) {
		boolean oldAnyNotifyConfig = anyNotifyConfig;
		anyNotifyConfig = newAnyNotifyConfig;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, ExtensionsPackage.ON_NOTIFICATION_TIMEOUT__ANY_NOTIFY_CONFIG, oldAnyNotifyConfig, anyNotifyConfig));
	}

	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case ExtensionsPackage.ON_NOTIFICATION_TIMEOUT__SHARED_RESOURCE_NAME:
				return getSharedResourceName();
			case ExtensionsPackage.ON_NOTIFICATION_TIMEOUT__ANY_NOTIFY_CONFIG:
				// Returns the shared Boolean constants instead of allocating a new wrapper.
				return isAnyNotifyConfig() ? Boolean.TRUE : Boolean.FALSE;
		}
		return super.eGet(featureID, resolve, coreType);
	}

	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case ExtensionsPackage.ON_NOTIFICATION_TIMEOUT__SHARED_RESOURCE_NAME:
				setSharedResourceName((String) newValue);
				return;
			case ExtensionsPackage.ON_NOTIFICATION_TIMEOUT__ANY_NOTIFY_CONFIG:
				// Unboxing means a null value throws NullPointerException and a non-Boolean throws
				// ClassCastException, both before the field changes.
				setAnyNotifyConfig(((Boolean) newValue).booleanValue());
				return;
		}
		super.eSet(featureID, newValue);
	}

	public void eUnset(int featureID) {
		switch (featureID) {
			case ExtensionsPackage.ON_NOTIFICATION_TIMEOUT__SHARED_RESOURCE_NAME:
				// Unsetting goes through the setter, so listeners see an ordinary SET back to the
				// default rather than a separate UNSET event.
				setSharedResourceName(SHARED_RESOURCE_NAME_EDEFAULT);
				return;
			case ExtensionsPackage.ON_NOTIFICATION_TIMEOUT__ANY_NOTIFY_CONFIG:
				setAnyNotifyConfig(ANY_NOTIFY_CONFIG_EDEFAULT);
				return;
		}
		super.eUnset(featureID);
	}

	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case ExtensionsPackage.ON_NOTIFICATION_TIMEOUT__SHARED_RESOURCE_NAME:
				return SHARED_RESOURCE_NAME_EDEFAULT == null ? sharedResourceName != null : !SHARED_RESOURCE_NAME_EDEFAULT.equals(sharedResourceName);
			case ExtensionsPackage.ON_NOTIFICATION_TIMEOUT__ANY_NOTIFY_CONFIG:
				return anyNotifyConfig != ANY_NOTIFY_CONFIG_EDEFAULT;
		}
		return super.eIsSet(featureID);
	}

	public String toString() {
		// A proxy's attributes have not been loaded, so only the base description is printed.
		if (eIsProxy())
			return super.toString();

		// For a fresh object the result is the base text followed by " (sharedResourceName: null,
		// anyNotifyConfig: false)".
		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (sharedResourceName: ");
		result.append(sharedResourceName);
		result.append(", anyNotifyConfig: ");
		result.append(anyNotifyConfig);
		result.append(')');
		return result.toString();
	}
} //OnNotificationTimeoutImpl
