/*
 * Extends an event source with two boolean flags, an owned precondition Expression and a unique
 * list of privilege strings. These are exposed through typed accessors and EMF's reflective eGet,
 * eSet, eUnset and eIsSet. The precondition follows EMF's containment protocol:
 * setPreConditionExpression detaches the old expression, attaches the new one, assigns through
 * basicSetPreConditionExpression and dispatches the collected notifications together.
 * eInverseRemove clears the slot when the expression is taken elsewhere. Feature IDs not handled
 * here go to EventSourceImpl.
 */
package com.tibco.bx.bpelExtension.extensions.impl;

import com.tibco.bx.bpelExtension.extensions.AdhocEvent;
import com.tibco.bx.bpelExtension.extensions.Expression;
import com.tibco.bx.bpelExtension.extensions.ExtensionsPackage;
import java.util.Collection;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.util.EDataTypeUniqueEList;

public class AdhocEventImpl extends EventSourceImpl implements AdhocEvent {
	/**
	 * Both flags default to false, so eIsSet reports a flag as set only when it is true.
	 */
	protected static final boolean ONLY_ONCE_EDEFAULT = false;

	protected boolean onlyOnce = ONLY_ONCE_EDEFAULT;

	protected static final boolean AUTOMATIC_EDEFAULT = false;

	protected boolean automatic = AUTOMATIC_EDEFAULT;

	/**
	 * Owned child held in a containment slot; this object becomes its container when it is set
	 * through setPreConditionExpression.
	 */
	protected Expression preConditionExpression;

	protected EList privileges;

	protected AdhocEventImpl() {
		super();
	}

	protected EClass eStaticClass() {
		return ExtensionsPackage.Literals.ADHOC_EVENT;
	}

	public boolean isOnlyOnce() {
		return onlyOnce;
	}

	/**
	 * The primitive booleans are passed to ENotificationImpl directly, so listeners get boolean
	 * old and new values. A SET is sent even when the value does not change.
	 */
	public void setOnlyOnce(boolean newOnlyOnce) {
		boolean oldOnlyOnce = onlyOnce;
		onlyOnce = newOnlyOnce;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, ExtensionsPackage.ADHOC_EVENT__ONLY_ONCE, oldOnlyOnce, onlyOnce));
	}

	public boolean isAutomatic() {
		return automatic;
	}

	public void setAutomatic(boolean newAutomatic) {
		boolean oldAutomatic = automatic;
		automatic = newAutomatic;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, ExtensionsPackage.ADHOC_EVENT__AUTOMATIC, oldAutomatic, automatic));
	}

	public Expression getPreConditionExpression() {
		return preConditionExpression;
	}

	/**
	 * Only assigns and queues; the caller handles detaching and attaching. A null msgs is replaced
	 * by this notification; otherwise the notification is appended to the chain.
	 */
	public NotificationChain basicSetPreConditionExpression(Expression newPreConditionExpression, NotificationChain msgs) {
		Expression oldPreConditionExpression = preConditionExpression;
		preConditionExpression = newPreConditionExpression;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET, ExtensionsPackage.ADHOC_EVENT__PRE_CONDITION_EXPRESSION, oldPreConditionExpression, newPreConditionExpression);
			if (msgs == null)
				msgs = notification;
			else
				msgs.add(notification);
		}
		return msgs;
	}

	/**
	 * When the object differs, the old expression leaves this container and the new one joins it,
	 * leaving any previous container, before the field is set. Passing the current expression
	 * again only sends a touch notification.
	 */
	public void setPreConditionExpression(Expression newPreConditionExpression) {
		if (newPreConditionExpression != preConditionExpression) {
			NotificationChain msgs = null;
			if (preConditionExpression != null)
				msgs = ((InternalEObject) preConditionExpression).eInverseRemove(this, EOPPOSITE_FEATURE_BASE - ExtensionsPackage.ADHOC_EVENT__PRE_CONDITION_EXPRESSION, null, msgs);
			if (newPreConditionExpression != null)
				msgs = ((InternalEObject) newPreConditionExpression).eInverseAdd(this, EOPPOSITE_FEATURE_BASE - ExtensionsPackage.ADHOC_EVENT__PRE_CONDITION_EXPRESSION, null, msgs);
			msgs = basicSetPreConditionExpression(newPreConditionExpression, msgs);
			if (msgs != null)
				msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, ExtensionsPackage.ADHOC_EVENT__PRE_CONDITION_EXPRESSION, newPreConditionExpression, newPreConditionExpression));
	}

	/**
	 * Unique list: a privilege already present is not added twice, so setting ["a", "a"] through
	 * eSet leaves one entry.
	 */
	public EList getPrivileges() {
		if (privileges == null) {
			privileges = new EDataTypeUniqueEList(String.class, this, ExtensionsPackage.ADHOC_EVENT__PRIVILEGES);
		}
		return privileges;
	}

	/**
	 * Only the precondition is an owned child here; other IDs go to the superclass.
	 */
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case ExtensionsPackage.ADHOC_EVENT__PRE_CONDITION_EXPRESSION:
				return basicSetPreConditionExpression(null, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	/**
	 * Flags are boxed as the shared Boolean constants, so eGet returns Boolean.TRUE or
	 * Boolean.FALSE rather than new objects.
	 */
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case ExtensionsPackage.ADHOC_EVENT__ONLY_ONCE:
				return isOnlyOnce() ? Boolean.TRUE : Boolean.FALSE;
			case ExtensionsPackage.ADHOC_EVENT__AUTOMATIC:
				return isAutomatic() ? Boolean.TRUE : Boolean.FALSE;
			case ExtensionsPackage.ADHOC_EVENT__PRE_CONDITION_EXPRESSION:
				return getPreConditionExpression();
			case ExtensionsPackage.ADHOC_EVENT__PRIVILEGES:
				return getPrivileges();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	/**
	 * Flag values must be non-null Boolean objects because they are unboxed. Privileges are
	 * replaced by clear followed by addAll.
	 */
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case ExtensionsPackage.ADHOC_EVENT__ONLY_ONCE:
				setOnlyOnce(((Boolean) newValue).booleanValue());
				return;
			case ExtensionsPackage.ADHOC_EVENT__AUTOMATIC:
				setAutomatic(((Boolean) newValue).booleanValue());
				return;
			case ExtensionsPackage.ADHOC_EVENT__PRE_CONDITION_EXPRESSION:
				setPreConditionExpression((Expression) newValue);
				return;
			case ExtensionsPackage.ADHOC_EVENT__PRIVILEGES:
				getPrivileges().clear();
				getPrivileges().addAll((Collection) newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	/**
	 * Unsetting restores false for the flags, detaches the precondition and empties the privilege
	 * list.
	 */
	public void eUnset(int featureID) {
		switch (featureID) {
			case ExtensionsPackage.ADHOC_EVENT__ONLY_ONCE:
				setOnlyOnce(ONLY_ONCE_EDEFAULT);
				return;
			case ExtensionsPackage.ADHOC_EVENT__AUTOMATIC:
				setAutomatic(AUTOMATIC_EDEFAULT);
				return;
			case ExtensionsPackage.ADHOC_EVENT__PRE_CONDITION_EXPRESSION:
				setPreConditionExpression((Expression) null);
				return;
			case ExtensionsPackage.ADHOC_EVENT__PRIVILEGES:
				getPrivileges().clear();
				return;
		}
		super.eUnset(featureID);
	}

	/**
	 * E.g. after setOnlyOnce(true), eIsSet gives true, and after eUnset it is false again. The
	 * privilege list counts only when it is non-empty.
	 */
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case ExtensionsPackage.ADHOC_EVENT__ONLY_ONCE:
				return onlyOnce != ONLY_ONCE_EDEFAULT;
			case ExtensionsPackage.ADHOC_EVENT__AUTOMATIC:
				return automatic != AUTOMATIC_EDEFAULT;
			case ExtensionsPackage.ADHOC_EVENT__PRE_CONDITION_EXPRESSION:
				return preConditionExpression != null;
			case ExtensionsPackage.ADHOC_EVENT__PRIVILEGES:
				return privileges != null && !privileges.isEmpty();
		}
		return super.eIsSet(featureID);
	}

	/**
	 * The precondition is not printed, and a privilege list that was never created prints as null.
	 */
	public String toString() {
		if (eIsProxy())
			return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (onlyOnce: ");
		result.append(onlyOnce);
		result.append(", automatic: ");
		result.append(automatic);
		result.append(", privileges: ");
		result.append(privileges);
		result.append(')');
		return result.toString();
	}
} //AdhocEventImpl
