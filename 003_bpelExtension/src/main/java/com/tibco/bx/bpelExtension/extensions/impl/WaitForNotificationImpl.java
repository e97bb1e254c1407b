/*
 * Holds the settings of a wait-for-notification activity as an EMF object: a shared resource name
 * string plus four contained expressions, a key and an activity timeout, each with a design-time
 * variant. The typed setters and the reflective eSet and eUnset go through the same per-feature
 * setter. That setter detaches the old child, attaches the new one, updates the field through its
 * basicSet method, and then fires all collected notifications in one dispatch. eInverseRemove is
 * the hook used when a child is taken over by another container, and it clears the matching field
 * without further inverse calls.
 */
package com.tibco.bx.bpelExtension.extensions.impl;

import com.tibco.bx.bpelExtension.extensions.DesignExpression;
import com.tibco.bx.bpelExtension.extensions.ExtensionsPackage;
import com.tibco.bx.bpelExtension.extensions.WaitForNotification;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.impl.EObjectImpl;

public class WaitForNotificationImpl extends EObjectImpl implements WaitForNotification {
	/**
	 * Default for sharedResourceName. Because it is null, eIsSet reports any non-null name as set,
	 * and eUnset restores null.
	 */
	protected static final String SHARED_RESOURCE_NAME_EDEFAULT = null;

	protected String sharedResourceName = SHARED_RESOURCE_NAME_EDEFAULT;

	/**
	 * Contained key expression. It stays null until set, and eInverseRemove clears it when the
	 * expression moves to another container.
	 */
	protected org.eclipse.bpel.model.Expression key;

	/**
	 * Design-time counterpart of key, kept under its own feature ID but handled the same way.
	 */
	protected DesignExpression keyDesign;

	protected org.eclipse.bpel.model.Expression activityTimeout;

	protected DesignExpression activityTimeoutDesign;

	protected WaitForNotificationImpl() {
		super();
	}

	/**
	 * The metaclass whose feature IDs the switch statements below dispatch on.
	 */
	protected EClass eStaticClass() {
		return ExtensionsPackage.Literals.WAIT_FOR_NOTIFICATION;
	}

	public String getSharedResourceName() {
		return sharedResourceName;
	}

	/**
	 * Plain attribute, so there is no containment work. The only effect besides the assignment is
	 * a SET notification with old and new values, built only when an adapter listens.
	 */
	public void setSharedResourceName(String newSharedResourceName) {
		String oldSharedResourceName = sharedResourceName;
		sharedResourceName = newSharedResourceName;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, ExtensionsPackage.WAIT_FOR_NOTIFICATION__SHARED_RESOURCE_NAME, oldSharedResourceName, sharedResourceName));
	}

	public org.eclipse.bpel.model.Expression getKey() {
		return key;
	}

	/**
	 * Assigns the field and, if anyone listens, queues a SET notification. The notification
	 * becomes the chain when msgs is null and is appended otherwise. It does not touch the child's
	 * container link, so any caller besides setKey and eInverseRemove must maintain that link and
	 * dispatch the returned chain.
	 */
	public NotificationChain basicSetKey(org.eclipse.bpel.model.Expression newKey, NotificationChain msgs) {
		org.eclipse.bpel.model.Expression oldKey = key;
		key = newKey;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET, ExtensionsPackage.WAIT_FOR_NOTIFICATION__KEY, oldKey, newKey);
			if (msgs == null)
				msgs = notification;
			else
				msgs.add(notification);
		}
		return msgs;
	}

	public void setKey(org.eclipse.bpel.model.Expression newKey) {
		// Containment work happens only for a different instance. Setting the same object again
		// skips it, but still fires a SET with equal old and new values when someone listens.
		if (newKey != key) {
			NotificationChain msgs = null;
			// The old key first gives up its container link to this object. The offset from
			// EOPPOSITE_FEATURE_BASE marks the link as containment through this feature.
			if (key != null)
				msgs = ((InternalEObject) key).eInverseRemove(this, EOPPOSITE_FEATURE_BASE - ExtensionsPackage.WAIT_FOR_NOTIFICATION__KEY, null, msgs);
			// The new key is then attached, which also removes it from any container it had
			// before.
			if (newKey != null)
				msgs = ((InternalEObject) newKey).eInverseAdd(this, EOPPOSITE_FEATURE_BASE - ExtensionsPackage.WAIT_FOR_NOTIFICATION__KEY, null, msgs);
			// The notifications from both children and from this object fire together, and only
			// after the field already holds the new value.
			msgs = basicSetKey(newKey, msgs);
			if (msgs != null)
				msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, ExtensionsPackage.WAIT_FOR_NOTIFICATION__KEY, newKey, newKey));
	}

	public DesignExpression getKeyDesign() {
		return keyDesign;
	}

	/**
	 * Same contract as basicSetKey, for the design-time key.
	 */
	public NotificationChain basicSetKeyDesign(DesignExpression newKeyDesign, NotificationChain msgs) {
		DesignExpression oldKeyDesign = keyDesign;
		keyDesign = newKeyDesign;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET, ExtensionsPackage.WAIT_FOR_NOTIFICATION__KEY_DESIGN, oldKeyDesign, newKeyDesign);
			if (msgs == null)
				msgs = notification;
			else
				msgs.add(notification);
		}
		return msgs;
	}

	/**
	 * Same steps as setKey, using the design-time key's feature ID.
	 */
	public void setKeyDesign(DesignExpression newKeyDesign) {
		if (newKeyDesign != keyDesign) {
			NotificationChain msgs = null;
			if (keyDesign != null)
				msgs = ((InternalEObject) keyDesign).eInverseRemove(this, EOPPOSITE_FEATURE_BASE - ExtensionsPackage.WAIT_FOR_NOTIFICATION__KEY_DESIGN, null, msgs);
			if (newKeyDesign != null)
				msgs = ((InternalEObject) newKeyDesign).eInverseAdd(this, EOPPOSITE_FEATURE_BASE - ExtensionsPackage.WAIT_FOR_NOTIFICATION__KEY_DESIGN, null, msgs);
			msgs = basicSetKeyDesign(newKeyDesign, msgs);
			if (msgs != null)
				msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, ExtensionsPackage.WAIT_FOR_NOTIFICATION__KEY_DESIGN, newKeyDesign, newKeyDesign));
	}

	public org.eclipse.bpel.model.Expression getActivityTimeout() {
		return activityTimeout;
	}

	/**
	 * Same contract as basicSetKey, for the timeout expression.
	 */
	public NotificationChain basicSetActivityTimeout(org.eclipse.bpel.model.Expression newActivityTimeout, NotificationChain msgs) {
		org.eclipse.bpel.model.Expression oldActivityTimeout = activityTimeout;
		activityTimeout = newActivityTimeout;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET, ExtensionsPackage.WAIT_FOR_NOTIFICATION__ACTIVITY_TIMEOUT, oldActivityTimeout, newActivityTimeout);
			if (msgs == null)
				msgs = notification;
			else
				msgs.add(notification);
		}
		return msgs;
	}

	/**
	 * Same steps as setKey, using the timeout's feature ID.
	 */
	public void setActivityTimeout(org.eclipse.bpel.model.Expression newActivityTimeout) {
		if (newActivityTimeout != activityTimeout) {
			NotificationChain msgs = null;
			if (activityTimeout != null)
				msgs = ((InternalEObject) activityTimeout).eInverseRemove(this, EOPPOSITE_FEATURE_BASE - ExtensionsPackage.WAIT_FOR_NOTIFICATION__ACTIVITY_TIMEOUT, null, msgs);
			if (newActivityTimeout != null)
				msgs = ((InternalEObject) newActivityTimeout).eInverseAdd(this, EOPPOSITE_FEATURE_BASE - ExtensionsPackage.WAIT_FOR_NOTIFICATION__ACTIVITY_TIMEOUT, null, msgs);
			msgs = basicSetActivityTimeout(newActivityTimeout, msgs);
			if (msgs != null)
				msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, ExtensionsPackage.WAIT_FOR_NOTIFICATION__ACTIVITY_TIMEOUT, newActivityTimeout, newActivityTimeout));
	}

	public DesignExpression getActivityTimeoutDesign() {
		return activityTimeoutDesign;
	}

	/**
	 * Same contract as basicSetKey, for the design-time timeout.
	 */
	public NotificationChain basicSetActivityTimeoutDesign(DesignExpression newActivityTimeoutDesign, NotificationChain msgs) {
		DesignExpression oldActivityTimeoutDesign = activityTimeoutDesign;
		activityTimeoutDesign = newActivityTimeoutDesign;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET, ExtensionsPackage.WAIT_FOR_NOTIFICATION__ACTIVITY_TIMEOUT_DESIGN, oldActivityTimeoutDesign, newActivityTimeoutDesign);
			if (msgs == null)
				msgs = notification;
			else
				msgs.add(notification);
		}
		return msgs;
	}

	/**
	 * Same steps as setKey, using the design-time timeout's feature ID.
	 */
	public void setActivityTimeoutDesign(DesignExpression newActivityTimeoutDesign) {
		if (newActivityTimeoutDesign != activityTimeoutDesign) {
			NotificationChain msgs = null;
			if (activityTimeoutDesign != null)
				msgs = ((InternalEObject) activityTimeoutDesign).eInverseRemove(this, EOPPOSITE_FEATURE_BASE - ExtensionsPackage.WAIT_FOR_NOTIFICATION__ACTIVITY_TIMEOUT_DESIGN, null, msgs);
			if (newActivityTimeoutDesign != null)
				msgs = ((InternalEObject) newActivityTimeoutDesign).eInverseAdd(this, EOPPOSITE_FEATURE_BASE - ExtensionsPackage.WAIT_FOR_NOTIFICATION__ACTIVITY_TIMEOUT_DESIGN, null, msgs);
			msgs = basicSetActivityTimeoutDesign(newActivityTimeoutDesign, msgs);
			if (msgs != null)
				msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, ExtensionsPackage.WAIT_FOR_NOTIFICATION__ACTIVITY_TIMEOUT_DESIGN, newActivityTimeoutDesign, newActivityTimeoutDesign));
	}

	/**
	 * Reached when a contained child is moved elsewhere. The child handles its own side, so the
	 * field is only nulled through basicSet and the resulting notification joins msgs. Other IDs,
	 * including sharedResourceName, go to the superclass.
	 */
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case ExtensionsPackage.WAIT_FOR_NOTIFICATION__KEY:
				return basicSetKey(null, msgs);
			case ExtensionsPackage.WAIT_FOR_NOTIFICATION__KEY_DESIGN:
				return basicSetKeyDesign(null, msgs);
			case ExtensionsPackage.WAIT_FOR_NOTIFICATION__ACTIVITY_TIMEOUT:
				return basicSetActivityTimeout(null, msgs);
			case ExtensionsPackage.WAIT_FOR_NOTIFICATION__ACTIVITY_TIMEOUT_DESIGN:
				return basicSetActivityTimeoutDesign(null, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	/**
	 * Reflective read by feature ID. resolve and coreType do not affect these five features and
	 * are only passed on to super for other IDs.
	 */
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case ExtensionsPackage.WAIT_FOR_NOTIFICATION__SHARED_RESOURCE_NAME:
				return getSharedResourceName();
			case ExtensionsPackage.WAIT_FOR_NOTIFICATION__KEY:
				return getKey();
			case ExtensionsPackage.WAIT_FOR_NOTIFICATION__KEY_DESIGN:
				return getKeyDesign();
			case ExtensionsPackage.WAIT_FOR_NOTIFICATION__ACTIVITY_TIMEOUT:
				return getActivityTimeout();
			case ExtensionsPackage.WAIT_FOR_NOTIFICATION__ACTIVITY_TIMEOUT_DESIGN:
				return getActivityTimeoutDesign();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	/**
	 * Reflective write. newValue is cast to the feature's type, so a value of the wrong type
	 * throws ClassCastException before anything changes.
	 */
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case ExtensionsPackage.WAIT_FOR_NOTIFICATION__SHARED_RESOURCE_NAME:
				setSharedResourceName((String) newValue);
				return;
			case ExtensionsPackage.WAIT_FOR_NOTIFICATION__KEY:
				setKey((org.eclipse.bpel.model.Expression) newValue);
				return;
			case ExtensionsPackage.WAIT_FOR_NOTIFICATION__KEY_DESIGN:
				setKeyDesign((DesignExpression) newValue);
				return;
			case ExtensionsPackage.WAIT_FOR_NOTIFICATION__ACTIVITY_TIMEOUT:
				setActivityTimeout((org.eclipse.bpel.model.Expression) newValue);
				return;
			case ExtensionsPackage.WAIT_FOR_NOTIFICATION__ACTIVITY_TIMEOUT_DESIGN:
				setActivityTimeoutDesign((DesignExpression) newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	/**
	 * Resets each feature to its default through the public setter, so unsetting a reference still
	 * detaches the child and notifies.
	 */
	public void eUnset(int featureID) {
		switch (featureID) {
			case ExtensionsPackage.WAIT_FOR_NOTIFICATION__SHARED_RESOURCE_NAME:
				setSharedResourceName(SHARED_RESOURCE_NAME_EDEFAULT);
				return;
			case ExtensionsPackage.WAIT_FOR_NOTIFICATION__KEY:
				setKey((org.eclipse.bpel.model.Expression) null);
				return;
			case ExtensionsPackage.WAIT_FOR_NOTIFICATION__KEY_DESIGN:
				setKeyDesign((DesignExpression) null);
				return;
			case ExtensionsPackage.WAIT_FOR_NOTIFICATION__ACTIVITY_TIMEOUT:
				setActivityTimeout((org.eclipse.bpel.model.Expression) null);
				return;
			case ExtensionsPackage.WAIT_FOR_NOTIFICATION__ACTIVITY_TIMEOUT_DESIGN:
				setActivityTimeoutDesign((DesignExpression) null);
				return;
		}
		super.eUnset(featureID);
	}

	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case ExtensionsPackage.WAIT_FOR_NOTIFICATION__SHARED_RESOURCE_NAME:
				// The name counts as set when it differs from its default. For example, after
				// setSharedResourceName("") this returns true, and after eUnset it returns false.
				return SHARED_RESOURCE_NAME_EDEFAULT == null ? sharedResourceName != null : !SHARED_RESOURCE_NAME_EDEFAULT.equals(sharedResourceName);
			case ExtensionsPackage.WAIT_FOR_NOTIFICATION__KEY:
				// For the references, "set" simply means non-null.
				return key != null;
			case ExtensionsPackage.WAIT_FOR_NOTIFICATION__KEY_DESIGN:
				return keyDesign != null;
			case ExtensionsPackage.WAIT_FOR_NOTIFICATION__ACTIVITY_TIMEOUT:
				return activityTimeout != null;
			case ExtensionsPackage.WAIT_FOR_NOTIFICATION__ACTIVITY_TIMEOUT_DESIGN:
				return activityTimeoutDesign != null;
		}
		return super.eIsSet(featureID);
	}

	public String toString() {
		// A proxy returns only the superclass text. Otherwise only the attribute is appended, and
		// the four references never appear.
		if (eIsProxy())
			return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (sharedResourceName: ");
		result.append(sharedResourceName);
		result.append(')');
		return result.toString();
	}
} //WaitForNotificationImpl
