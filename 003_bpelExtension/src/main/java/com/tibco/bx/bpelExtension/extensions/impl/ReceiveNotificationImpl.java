/*
 * Extends EventSourceImpl with two string attributes, sharedResourceName and key, each with a
 * notifying setter. The reflective methods cover these two feature IDs and forward every other ID
 * to EventSourceImpl.
 */
package com.tibco.bx.bpelExtension.extensions.impl;

import com.tibco.bx.bpelExtension.extensions.ExtensionsPackage;
import com.tibco.bx.bpelExtension.extensions.ReceiveNotification;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;

public class ReceiveNotificationImpl extends EventSourceImpl implements ReceiveNotification {
	/**
	 * Both attributes default to null; a field counts as set exactly when it is non-null, so an
	 * empty string is still set.
	 */
	protected static final String SHARED_RESOURCE_NAME_EDEFAULT = null;

	protected String sharedResourceName = SHARED_RESOURCE_NAME_EDEFAULT;

	protected static final String KEY_EDEFAULT = null;

	protected String key = KEY_EDEFAULT;

	protected ReceiveNotificationImpl() {
		super();
	}

	protected EClass eStaticClass() {
		return ExtensionsPackage.Literals.RECEIVE_NOTIFICATION;
	}

	public String getSharedResourceName() {
		return sharedResourceName;
	}

	public void setSharedResourceName(String newSharedResourceName) {
		String oldSharedResourceName = sharedResourceName;
		sharedResourceName = newSharedResourceName;
		// The old value is kept so the SET event describes the change; no event is built when no
		// adapter is attached.
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, ExtensionsPackage.RECEIVE_NOTIFICATION__SHARED_RESOURCE_NAME, oldSharedResourceName, sharedResourceName));
	}

	public String getKey() {
		return key;
	}

	public void setKey(String newKey) {
		String oldKey = key;
		key = newKey;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, ExtensionsPackage.RECEIVE_NOTIFICATION__KEY, oldKey, key));
	}

	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case ExtensionsPackage.RECEIVE_NOTIFICATION__SHARED_RESOURCE_NAME:
				return getSharedResourceName();
			case ExtensionsPackage.RECEIVE_NOTIFICATION__KEY:
				return getKey();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	/**
	 * Only the two IDs of this class are handled here; any other ID goes to super.eSet.
	 */
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case ExtensionsPackage.RECEIVE_NOTIFICATION__SHARED_RESOURCE_NAME:
				setSharedResourceName((String) newValue);
				return;
			case ExtensionsPackage.RECEIVE_NOTIFICATION__KEY:
				setKey((String) newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	public void eUnset(int featureID) {
		switch (featureID) {
			case ExtensionsPackage.RECEIVE_NOTIFICATION__SHARED_RESOURCE_NAME:
				// Unsetting calls the setter with the null default, so listeners see a SET event
				// rather than an UNSET one.
				setSharedResourceName(SHARED_RESOURCE_NAME_EDEFAULT);
				return;
			case ExtensionsPackage.RECEIVE_NOTIFICATION__KEY:
				setKey(KEY_EDEFAULT);
				return;
		}
		super.eUnset(featureID);
	}

	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case ExtensionsPackage.RECEIVE_NOTIFICATION__SHARED_RESOURCE_NAME:
				return SHARED_RESOURCE_NAME_EDEFAULT == null ? sharedResourceName != null : !SHARED_RESOURCE_NAME_EDEFAULT.equals(sharedResourceName);
			case ExtensionsPackage.RECEIVE_NOTIFICATION__KEY:
				return KEY_EDEFAULT == null ? key != null : !KEY_EDEFAULT.equals(key);
		}
		return super.eIsSet(featureID);
	}

	/**
	 * A proxy prints only the superclass form; otherwise the superclass text is followed by both
	 * attributes, e.g. " (sharedResourceName: r, key: null)".
	 */
	public String toString() {
		if (eIsProxy())
			return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (sharedResourceName: ");
		result.append(sharedResourceName);
		result.append(", key: ");
		result.append(key);
		result.append(')');
		return result.toString();
	}
} //ReceiveNotificationImpl
