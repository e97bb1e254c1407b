/*
 * Model object for a notify element, holding a shared resource name and four contained
 * expressions. These are a timeout and a key, each in a runtime form (a BPEL Expression) and a
 * design form. Each contained reference uses a two-step setter: setX detaches the old child and
 * attaches the new one through eInverseRemove and eInverseAdd, then basicSetX stores the field.
 * All resulting notifications are gathered into one chain and dispatched together. When a child is
 * moved to another container, EMF calls eInverseRemove here, which clears the matching field
 * through basicSetX. The reflective switches route each feature ID to the same typed accessors.
 */
package com.tibco.bx.bpelExtension.extensions.impl;

import com.tibco.bx.bpelExtension.extensions.DesignExpression;
import com.tibco.bx.bpelExtension.extensions.ExtensionsPackage;
import com.tibco.bx.bpelExtension.extensions.Notify;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.impl.EObjectImpl;

public class NotifyImpl extends EObjectImpl implements Notify {
	protected static final String SHARED_RESOURCE_NAME_EDEFAULT = null;

	/**
	 * Plain attribute with a null default; it is not a contained object, so setting it involves no
	 * container bookkeeping.
	 */
	protected String sharedResourceName = SHARED_RESOURCE_NAME_EDEFAULT;

	/**
	 * Contained child: while it is set, this object is its container, so assigning it to another
	 * container removes it from here through eInverseRemove.
	 */
	protected org.eclipse.bpel.model.Expression notificationTimeout;

	protected DesignExpression notificationTimeoutDesign;

	protected org.eclipse.bpel.model.Expression key;

	protected DesignExpression keyDesign;

	protected NotifyImpl() {
		super();
	}

	protected EClass eStaticClass() {
		return ExtensionsPackage.Literals.NOTIFY;
	}

	public String getSharedResourceName() {
		return sharedResourceName;
	}

	public void setSharedResourceName(String newSharedResourceName) {
		String oldSharedResourceName = sharedResourceName;
		sharedResourceName = newSharedResourceName;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, ExtensionsPackage.NOTIFY__SHARED_RESOURCE_NAME, oldSharedResourceName, sharedResourceName));
	}

	public org.eclipse.bpel.model.Expression getNotificationTimeout() {
		return notificationTimeout;
	}

	/**
	 * Stores the value without touching the child's container link; callers that also need the
	 * link updated use setNotificationTimeout. Any SET notification is appended to msgs, or
	 * becomes the chain if msgs is null, and it is returned undispatched so the caller can send it
	 * together with the container changes.
	 */
	public NotificationChain basicSetNotificationTimeout(org.eclipse.bpel.model.Expression newNotificationTimeout, NotificationChain msgs) {
		org.eclipse.bpel.model.Expression oldNotificationTimeout = notificationTimeout;
		notificationTimeout = newNotificationTimeout;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET, ExtensionsPackage.NOTIFY__NOTIFICATION_TIMEOUT, oldNotificationTimeout, newNotificationTimeout);
			if (msgs == null)
				msgs = notification;
			else
				msgs.add(notification);
		}
		return msgs;
	}

	public void setNotificationTimeout(org.eclipse.bpel.model.Expression newNotificationTimeout) {
		// Identity comparison: only a different object triggers re-parenting. Passing the current
		// object again leaves the field alone but still sends a SET with equal old and new values,
		// which EMF treats as a touch.
		if (newNotificationTimeout != notificationTimeout) {
			NotificationChain msgs = null;
			if (notificationTimeout != null)
				msgs = ((InternalEObject) notificationTimeout).eInverseRemove(this, EOPPOSITE_FEATURE_BASE - ExtensionsPackage.NOTIFY__NOTIFICATION_TIMEOUT, null, msgs);
			// Attaching the new child also removes it from whatever container held it before, and
			// those notifications join the same chain.
			if (newNotificationTimeout != null)
				msgs = ((InternalEObject) newNotificationTimeout).eInverseAdd(this, EOPPOSITE_FEATURE_BASE - ExtensionsPackage.NOTIFY__NOTIFICATION_TIMEOUT, null, msgs);
			msgs = basicSetNotificationTimeout(newNotificationTimeout, msgs);
			// A single dispatch at the end means listeners see the detach, attach and SET only
			// after the field already holds the new value.
			if (msgs != null)
				msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, ExtensionsPackage.NOTIFY__NOTIFICATION_TIMEOUT, newNotificationTimeout, newNotificationTimeout));
	}

	public DesignExpression getNotificationTimeoutDesign() {
		return notificationTimeoutDesign;
	}

	/**
	 * Same contract as basicSetNotificationTimeout, applied to the design form of the timeout.
	 */
	public NotificationChain basicSetNotificationTimeoutDesign(DesignExpression newNotificationTimeoutDesign, NotificationChain msgs) {
		DesignExpression oldNotificationTimeoutDesign = notificationTimeoutDesign;
		notificationTimeoutDesign = newNotificationTimeoutDesign;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET, ExtensionsPackage.NOTIFY__NOTIFICATION_TIMEOUT_DESIGN, oldNotificationTimeoutDesign, newNotificationTimeoutDesign);
			if (msgs == null)
				msgs = notification;
			else
				msgs.add(notification);
		}
		return msgs;
	}

	/**
	 * Same detach, attach, store and dispatch sequence as setNotificationTimeout, keyed on the
	 * design-timeout feature ID.
	 */
	public void setNotificationTimeoutDesign(DesignExpression newNotificationTimeoutDesign) {
		if (newNotificationTimeoutDesign != notificationTimeoutDesign) {
			NotificationChain msgs = null;
			if (notificationTimeoutDesign != null)
				msgs = ((InternalEObject) notificationTimeoutDesign).eInverseRemove(this, EOPPOSITE_FEATURE_BASE - ExtensionsPackage.NOTIFY__NOTIFICATION_TIMEOUT_DESIGN, null, msgs);
			if (newNotificationTimeoutDesign != null)
				msgs = ((InternalEObject) newNotificationTimeoutDesign).eInverseAdd(this, EOPPOSITE_FEATURE_BASE - ExtensionsPackage.NOTIFY__NOTIFICATION_TIMEOUT_DESIGN, null, msgs);
			msgs = basicSetNotificationTimeoutDesign(newNotificationTimeoutDesign, msgs);
			if (msgs != null)
				msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, ExtensionsPackage.NOTIFY__NOTIFICATION_TIMEOUT_DESIGN, newNotificationTimeoutDesign, newNotificationTimeoutDesign));
	}

	public org.eclipse.bpel.model.Expression getKey() {
		return key;
	}

	/**
	 * Same contract as basicSetNotificationTimeout, for the runtime key expression.
	 */
	public NotificationChain basicSetKey(org.eclipse.bpel.model.Expression newKey, NotificationChain msgs) {
		org.eclipse.bpel.model.Expression oldKey = key;
		key = newKey;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET, ExtensionsPackage.NOTIFY__KEY, oldKey, newKey);
			if (msgs == null)
				msgs = notification;
			else
				msgs.add(notification);
		}
		return msgs;
	}

	/**
	 * Same sequence as setNotificationTimeout: detach the old key, attach the new one, store it
	 * and dispatch once; passing the same object only raises a touch notification.
	 */
	public void setKey(org.eclipse.bpel.model.Expression newKey) {
		if (newKey != key) {
			NotificationChain msgs = null;
			if (key != null)
				msgs = ((InternalEObject) key).eInverseRemove(this, EOPPOSITE_FEATURE_BASE - ExtensionsPackage.NOTIFY__KEY, null, msgs);
			if (newKey != null)
				msgs = ((InternalEObject) newKey).eInverseAdd(this, EOPPOSITE_FEATURE_BASE - ExtensionsPackage.NOTIFY__KEY, null, msgs);
			msgs = basicSetKey(newKey, msgs);
			if (msgs != null)
				msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, ExtensionsPackage.NOTIFY__KEY, newKey, newKey));
	}

	public DesignExpression getKeyDesign() {
		return keyDesign;
	}

	/**
	 * Same contract as basicSetNotificationTimeout, for the design form of the key.
	 */
	public NotificationChain basicSetKeyDesign(DesignExpression newKeyDesign, NotificationChain msgs) {
		DesignExpression oldKeyDesign = keyDesign;
		keyDesign = newKeyDesign;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET, ExtensionsPackage.NOTIFY__KEY_DESIGN, oldKeyDesign, newKeyDesign);
			if (msgs == null)
				msgs = notification;
			else
				msgs.add(notification);
		}
		return msgs;
	}

	/**
	 * Same sequence as setNotificationTimeout, keyed on the design-key feature ID.
	 */
	public void setKeyDesign(DesignExpression newKeyDesign) {
		if (newKeyDesign != keyDesign) {
			NotificationChain msgs = null;
			if (keyDesign != null)
				msgs = ((InternalEObject) keyDesign).eInverseRemove(this, EOPPOSITE_FEATURE_BASE - ExtensionsPackage.NOTIFY__KEY_DESIGN, null, msgs);
			if (newKeyDesign != null)
				msgs = ((InternalEObject) newKeyDesign).eInverseAdd(this, EOPPOSITE_FEATURE_BASE - ExtensionsPackage.NOTIFY__KEY_DESIGN, null, msgs);
			msgs = basicSetKeyDesign(newKeyDesign, msgs);
			if (msgs != null)
				msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, ExtensionsPackage.NOTIFY__KEY_DESIGN, newKeyDesign, newKeyDesign));
	}

	/**
	 * Called by EMF when a contained child is being removed from this object, for example because
	 * it was added to another container. Only the field is cleared, through basicSetX; calling
	 * setX here would try to detach the child a second time.
	 */
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case ExtensionsPackage.NOTIFY__NOTIFICATION_TIMEOUT:
				return basicSetNotificationTimeout(null, msgs);
			case ExtensionsPackage.NOTIFY__NOTIFICATION_TIMEOUT_DESIGN:
				return basicSetNotificationTimeoutDesign(null, msgs);
			case ExtensionsPackage.NOTIFY__KEY:
				return basicSetKey(null, msgs);
			case ExtensionsPackage.NOTIFY__KEY_DESIGN:
				return basicSetKeyDesign(null, msgs);
		}
		// IDs not handled here belong to the superclass.
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case ExtensionsPackage.NOTIFY__SHARED_RESOURCE_NAME:
				return getSharedResourceName();
			case ExtensionsPackage.NOTIFY__NOTIFICATION_TIMEOUT:
				return getNotificationTimeout();
			case ExtensionsPackage.NOTIFY__NOTIFICATION_TIMEOUT_DESIGN:
				return getNotificationTimeoutDesign();
			case ExtensionsPackage.NOTIFY__KEY:
				return getKey();
			case ExtensionsPackage.NOTIFY__KEY_DESIGN:
				return getKeyDesign();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case ExtensionsPackage.NOTIFY__SHARED_RESOURCE_NAME:
				// A non-String value throws ClassCastException before any state changes.
				setSharedResourceName((String) newValue);
				return;
			case ExtensionsPackage.NOTIFY__NOTIFICATION_TIMEOUT:
				// Goes through the full setter, so the child's container link and the
				// notifications are handled as well.
				setNotificationTimeout((org.eclipse.bpel.model.Expression) newValue);
				return;
			case ExtensionsPackage.NOTIFY__NOTIFICATION_TIMEOUT_DESIGN:
				setNotificationTimeoutDesign((DesignExpression) newValue);
				return;
			case ExtensionsPackage.NOTIFY__KEY:
				setKey((org.eclipse.bpel.model.Expression) newValue);
				return;
			case ExtensionsPackage.NOTIFY__KEY_DESIGN:
				setKeyDesign((DesignExpression) newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	public void eUnset(int featureID) {
		switch (featureID) {
			case ExtensionsPackage.NOTIFY__SHARED_RESOURCE_NAME:
				// Unsetting restores the null default. For the four expressions this also detaches
				// the current child from this object.
				setSharedResourceName(SHARED_RESOURCE_NAME_EDEFAULT);
				return;
			case ExtensionsPackage.NOTIFY__NOTIFICATION_TIMEOUT:
				// The cast selects the typed overload; null then passes through the same detach
				// path as any replacement.
				setNotificationTimeout((org.eclipse.bpel.model.Expression) null);
				return;
			case ExtensionsPackage.NOTIFY__NOTIFICATION_TIMEOUT_DESIGN:
				setNotificationTimeoutDesign((DesignExpression) null);
				return;
			case ExtensionsPackage.NOTIFY__KEY:
				setKey((org.eclipse.bpel.model.Expression) null);
				return;
			case ExtensionsPackage.NOTIFY__KEY_DESIGN:
				setKeyDesign((DesignExpression) null);
				return;
		}
		super.eUnset(featureID);
	}

	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case ExtensionsPackage.NOTIFY__SHARED_RESOURCE_NAME:
				// With the null default this is simply sharedResourceName != null.
				return SHARED_RESOURCE_NAME_EDEFAULT == null ? sharedResourceName != null : !SHARED_RESOURCE_NAME_EDEFAULT.equals(sharedResourceName);
			case ExtensionsPackage.NOTIFY__NOTIFICATION_TIMEOUT:
				// References have no default, so set means non-null.
				return notificationTimeout != null;
			case ExtensionsPackage.NOTIFY__NOTIFICATION_TIMEOUT_DESIGN:
				return notificationTimeoutDesign != null;
			case ExtensionsPackage.NOTIFY__KEY:
				return key != null;
			case ExtensionsPackage.NOTIFY__KEY_DESIGN:
				return keyDesign != null;
		}
		return super.eIsSet(featureID);
	}

	public String toString() {
		if (eIsProxy())
			return super.toString();

		// Only the shared resource name is printed; the contained expressions are left out, and a
		// proxy shows just the base text.
		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (sharedResourceName: ");
		result.append(sharedResourceName);
		result.append(')');
		return result.toString();
	}
} //NotifyImpl
