/*
 * Holds a model object with three string attributes (an app name, an app version and a name) and
 * exposes them through typed getters and setters and through the reflective feature-ID methods.
 * The reflective methods route each known feature ID to the matching typed accessor, so change
 * notifications fire the same way whichever path is used; other IDs fall through to the
 * superclass. Each attribute starts at a null default, and whether it counts as set is judged
 * against that default.
 */
package com.tibco.bx.bpelExtension.extensions.impl;

import com.tibco.bx.bpelExtension.extensions.ExtensionsPackage;
import com.tibco.bx.bpelExtension.extensions.GlobalSignal;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.impl.EObjectImpl;

public class GlobalSignalImpl extends EObjectImpl implements GlobalSignal {
	/**
	 * A null default means a fresh object reports this attribute as unset in eIsSet.
	 */
	protected static final String APP_NAME_EDEFAULT = null;

	protected String appName = APP_NAME_EDEFAULT;

	protected static final String APP_VERSION_EDEFAULT = null;

	protected String appVersion = APP_VERSION_EDEFAULT;

	protected static final String NAME_EDEFAULT = null;

	protected String name = NAME_EDEFAULT;

	protected GlobalSignalImpl() {
		super();
	}

	/**
	 * Supplies this object's class metadata from the package literals, which the inherited
	 * reflective machinery relies on.
	 */
	protected EClass eStaticClass() {
		return ExtensionsPackage.Literals.GLOBAL_SIGNAL;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String newAppName) {
		// The old value is kept so the notification can carry both values. The notification is
		// built only when a listener needs it, and it is sent even when the new value equals the
		// old one.
		String oldAppName = appName;
		appName = newAppName;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, ExtensionsPackage.GLOBAL_SIGNAL__APP_NAME, oldAppName, appName));
	}

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String newAppVersion) {
		String oldAppVersion = appVersion;
		appVersion = newAppVersion;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, ExtensionsPackage.GLOBAL_SIGNAL__APP_VERSION, oldAppVersion, appVersion));
	}

	public String getName() {
		return name;
	}

	public void setName(String newName) {
		String oldName = name;
		name = newName;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, ExtensionsPackage.GLOBAL_SIGNAL__NAME, oldName, name));
	}

	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case ExtensionsPackage.GLOBAL_SIGNAL__APP_NAME:
				return getAppName();
			case ExtensionsPackage.GLOBAL_SIGNAL__APP_VERSION:
				return getAppVersion();
			case ExtensionsPackage.GLOBAL_SIGNAL__NAME:
				return getName();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case ExtensionsPackage.GLOBAL_SIGNAL__APP_NAME:
				// The cast throws ClassCastException if a non-String value is passed for a known
				// feature ID.
				setAppName((String) newValue);
				return;
			case ExtensionsPackage.GLOBAL_SIGNAL__APP_VERSION:
				setAppVersion((String) newValue);
				return;
			case ExtensionsPackage.GLOBAL_SIGNAL__NAME:
				setName((String) newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	public void eUnset(int featureID) {
		switch (featureID) {
			case ExtensionsPackage.GLOBAL_SIGNAL__APP_NAME:
				// Unsetting goes through the setter, so listeners see a SET notification back to
				// null rather than a separate unset event.
				setAppName(APP_NAME_EDEFAULT);
				return;
			case ExtensionsPackage.GLOBAL_SIGNAL__APP_VERSION:
				setAppVersion(APP_VERSION_EDEFAULT);
				return;
			case ExtensionsPackage.GLOBAL_SIGNAL__NAME:
				setName(NAME_EDEFAULT);
				return;
		}
		super.eUnset(featureID);
	}

	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case ExtensionsPackage.GLOBAL_SIGNAL__APP_NAME:
				// With a null default, the attribute counts as set exactly when it is non-null;
				// the equals branch would apply only to a non-null default.
				return APP_NAME_EDEFAULT == null ? appName != null : !APP_NAME_EDEFAULT.equals(appName);
			case ExtensionsPackage.GLOBAL_SIGNAL__APP_VERSION:
				return APP_VERSION_EDEFAULT == null ? appVersion != null : !APP_VERSION_EDEFAULT.equals(appVersion);
			case ExtensionsPackage.GLOBAL_SIGNAL__NAME:
				return NAME_EDEFAULT == null ? name != null : !NAME_EDEFAULT.equals(name);
		}
		return super.eIsSet(featureID);
	}

	public String toString() {
		// A proxy reports only the inherited description, without the attribute values.
		if (eIsProxy())
			return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (appName: ");
		result.append(appName);
		result.append(", appVersion: ");
		result.append(appVersion);
		result.append(", name: ");
		result.append(name);
		result.append(')');
		return result.toString();
	}
} //GlobalSignalImpl
