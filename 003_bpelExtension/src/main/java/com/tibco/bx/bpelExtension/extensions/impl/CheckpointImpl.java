/*
 * Holds four contained expression objects for a checkpoint extension: a dupKey expression and an
 * activityTimeout expression, each kept both as an org.eclipse.bpel.model.Expression and as a
 * DesignExpression. Each reference has a basicSet method that swaps the field and queues a SET
 * notification. Each also has a public setter that detaches the old child, attaches the new one,
 * calls basicSet and dispatches the collected chain. eInverseRemove clears a field when its child
 * is moved elsewhere. The reflective methods map each feature ID to these accessors and pass
 * unknown IDs to EObjectImpl.
 */
package com.tibco.bx.bpelExtension.extensions.impl;

import com.tibco.bx.bpelExtension.extensions.Checkpoint;
import com.tibco.bx.bpelExtension.extensions.DesignExpression;
import com.tibco.bx.bpelExtension.extensions.ExtensionsPackage;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.impl.EObjectImpl;

public class CheckpointImpl extends EObjectImpl implements Checkpoint {
	/**
	 * All four fields are containment references with no default: null means unset, and they
	 * should change only through the basicSet and set methods below so the child's container stays
	 * in step.
	 */
	protected org.eclipse.bpel.model.Expression dupKeyExpression;

	protected DesignExpression dupKeyDesignExpression;

	protected org.eclipse.bpel.model.Expression activityTimeoutExpression;

	protected DesignExpression activityTimeoutDesignExpression;

	protected CheckpointImpl() {
		super();
	}

	protected EClass eStaticClass() {
		return ExtensionsPackage.Literals.CHECKPOINT;
	}

	public org.eclipse.bpel.model.Expression getDupKeyExpression() {
		return dupKeyExpression;
	}

	/**
	 * Stores the value and, when listeners are attached, adds a SET to msgs, starting the chain if
	 * msgs is null. It neither changes containment nor dispatches, so the caller must dispatch the
	 * returned chain.
	 */
	public NotificationChain basicSetDupKeyExpression(org.eclipse.bpel.model.Expression newDupKeyExpression, NotificationChain msgs) {
		org.eclipse.bpel.model.Expression oldDupKeyExpression = dupKeyExpression;
		dupKeyExpression = newDupKeyExpression;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET, ExtensionsPackage.CHECKPOINT__DUP_KEY_EXPRESSION, oldDupKeyExpression, newDupKeyExpression);
			if (msgs == null)
				msgs = notification;
			else
				msgs.add(notification);
		}
		return msgs;
	}

	/**
	 * Skips all containment work when the same instance is passed. Otherwise the old child's
	 * container is cleared before the new child is attached, and everything is announced in one
	 * dispatch after the field holds the new value.
	 */
	public void setDupKeyExpression(org.eclipse.bpel.model.Expression newDupKeyExpression) {
		if (newDupKeyExpression != dupKeyExpression) {
			NotificationChain msgs = null;
			if (dupKeyExpression != null)
				msgs = ((InternalEObject) dupKeyExpression).eInverseRemove(this, EOPPOSITE_FEATURE_BASE - ExtensionsPackage.CHECKPOINT__DUP_KEY_EXPRESSION, null, msgs);
			if (newDupKeyExpression != null)
				msgs = ((InternalEObject) newDupKeyExpression).eInverseAdd(this, EOPPOSITE_FEATURE_BASE - ExtensionsPackage.CHECKPOINT__DUP_KEY_EXPRESSION, null, msgs);
			msgs = basicSetDupKeyExpression(newDupKeyExpression, msgs);
			if (msgs != null)
				msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, ExtensionsPackage.CHECKPOINT__DUP_KEY_EXPRESSION, newDupKeyExpression, newDupKeyExpression));
	}

	public DesignExpression getDupKeyDesignExpression() {
		return dupKeyDesignExpression;
	}

	/**
	 * Same contract as basicSetDupKeyExpression, for the DesignExpression field.
	 */
	public NotificationChain basicSetDupKeyDesignExpression(DesignExpression newDupKeyDesignExpression, NotificationChain msgs) {
		DesignExpression oldDupKeyDesignExpression = dupKeyDesignExpression;
		dupKeyDesignExpression = newDupKeyDesignExpression;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET, ExtensionsPackage.CHECKPOINT__DUP_KEY_DESIGN_EXPRESSION, oldDupKeyDesignExpression, newDupKeyDesignExpression);
			if (msgs == null)
				msgs = notification;
			else
				msgs.add(notification);
		}
		return msgs;
	}

	/**
	 * Same detach, attach, assign and dispatch order as setDupKeyExpression.
	 */
	public void setDupKeyDesignExpression(DesignExpression newDupKeyDesignExpression) {
		if (newDupKeyDesignExpression != dupKeyDesignExpression) {
			NotificationChain msgs = null;
			if (dupKeyDesignExpression != null)
				msgs = ((InternalEObject) dupKeyDesignExpression).eInverseRemove(this, EOPPOSITE_FEATURE_BASE - ExtensionsPackage.CHECKPOINT__DUP_KEY_DESIGN_EXPRESSION, null, msgs);
			if (newDupKeyDesignExpression != null)
				msgs = ((InternalEObject) newDupKeyDesignExpression).eInverseAdd(this, EOPPOSITE_FEATURE_BASE - ExtensionsPackage.CHECKPOINT__DUP_KEY_DESIGN_EXPRESSION, null, msgs);
			msgs = basicSetDupKeyDesignExpression(newDupKeyDesignExpression, msgs);
			if (msgs != null)
				msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, ExtensionsPackage.CHECKPOINT__DUP_KEY_DESIGN_EXPRESSION, newDupKeyDesignExpression, newDupKeyDesignExpression));
	}

	public org.eclipse.bpel.model.Expression getActivityTimeoutExpression() {
		return activityTimeoutExpression;
	}

	/**
	 * Same contract as basicSetDupKeyExpression, for the activityTimeout expression.
	 */
	public NotificationChain basicSetActivityTimeoutExpression(org.eclipse.bpel.model.Expression newActivityTimeoutExpression, NotificationChain msgs) {
		org.eclipse.bpel.model.Expression oldActivityTimeoutExpression = activityTimeoutExpression;
		activityTimeoutExpression = newActivityTimeoutExpression;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET, ExtensionsPackage.CHECKPOINT__ACTIVITY_TIMEOUT_EXPRESSION, oldActivityTimeoutExpression, newActivityTimeoutExpression);
			if (msgs == null)
				msgs = notification;
			else
				msgs.add(notification);
		}
		return msgs;
	}

	/**
	 * Same detach, attach, assign and dispatch order as setDupKeyExpression, for the
	 * activityTimeout expression.
	 */
	public void setActivityTimeoutExpression(org.eclipse.bpel.model.Expression newActivityTimeoutExpression) {
		if (newActivityTimeoutExpression != activityTimeoutExpression) {
			NotificationChain msgs = null;
			if (activityTimeoutExpression != null)
				msgs = ((InternalEObject) activityTimeoutExpression).eInverseRemove(this, EOPPOSITE_FEATURE_BASE - ExtensionsPackage.CHECKPOINT__ACTIVITY_TIMEOUT_EXPRESSION, null, msgs);
			if (newActivityTimeoutExpression != null)
				msgs = ((InternalEObject) newActivityTimeoutExpression).eInverseAdd(this, EOPPOSITE_FEATURE_BASE - ExtensionsPackage.CHECKPOINT__ACTIVITY_TIMEOUT_EXPRESSION, null, msgs);
			msgs = basicSetActivityTimeoutExpression(newActivityTimeoutExpression, msgs);
			if (msgs != null)
				msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, ExtensionsPackage.CHECKPOINT__ACTIVITY_TIMEOUT_EXPRESSION, newActivityTimeoutExpression, newActivityTimeoutExpression));
	}

	public DesignExpression getActivityTimeoutDesignExpression() {
		return activityTimeoutDesignExpression;
	}

	/**
	 * Same contract as basicSetDupKeyExpression, for the activityTimeout DesignExpression.
	 */
	public NotificationChain basicSetActivityTimeoutDesignExpression(DesignExpression newActivityTimeoutDesignExpression, NotificationChain msgs) {
		DesignExpression oldActivityTimeoutDesignExpression = activityTimeoutDesignExpression;
		activityTimeoutDesignExpression = newActivityTimeoutDesignExpression;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET, ExtensionsPackage.CHECKPOINT__ACTIVITY_TIMEOUT_DESIGN_EXPRESSION, oldActivityTimeoutDesignExpression, newActivityTimeoutDesignExpression);
			if (msgs == null)
				msgs = notification;
			else
				msgs.add(notification);
		}
		return msgs;
	}

	/**
	 * Same order as the other setters; passing null detaches the current child and leaves the
	 * field empty.
	 */
	public void setActivityTimeoutDesignExpression(DesignExpression newActivityTimeoutDesignExpression) {
		if (newActivityTimeoutDesignExpression != activityTimeoutDesignExpression) {
			NotificationChain msgs = null;
			if (activityTimeoutDesignExpression != null)
				msgs = ((InternalEObject) activityTimeoutDesignExpression).eInverseRemove(this, EOPPOSITE_FEATURE_BASE - ExtensionsPackage.CHECKPOINT__ACTIVITY_TIMEOUT_DESIGN_EXPRESSION, null, msgs);
			if (newActivityTimeoutDesignExpression != null)
				msgs = ((InternalEObject) newActivityTimeoutDesignExpression).eInverseAdd(this, EOPPOSITE_FEATURE_BASE - ExtensionsPackage.CHECKPOINT__ACTIVITY_TIMEOUT_DESIGN_EXPRESSION, null, msgs);
			msgs = basicSetActivityTimeoutDesignExpression(newActivityTimeoutDesignExpression, msgs);
			if (msgs != null)
				msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, ExtensionsPackage.CHECKPOINT__ACTIVITY_TIMEOUT_DESIGN_EXPRESSION, newActivityTimeoutDesignExpression, newActivityTimeoutDesignExpression));
	}

	/**
	 * Called from a child's side while it is being moved to another container. Nulling the field
	 * via basicSet avoids a second inverse call back to the child, and whoever started the move
	 * dispatches the returned chain.
	 */
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case ExtensionsPackage.CHECKPOINT__DUP_KEY_EXPRESSION:
				return basicSetDupKeyExpression(null, msgs);
			case ExtensionsPackage.CHECKPOINT__DUP_KEY_DESIGN_EXPRESSION:
				return basicSetDupKeyDesignExpression(null, msgs);
			case ExtensionsPackage.CHECKPOINT__ACTIVITY_TIMEOUT_EXPRESSION:
				return basicSetActivityTimeoutExpression(null, msgs);
			case ExtensionsPackage.CHECKPOINT__ACTIVITY_TIMEOUT_DESIGN_EXPRESSION:
				return basicSetActivityTimeoutDesignExpression(null, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	/**
	 * resolve and coreType are only passed on to the superclass; these four features return the
	 * field as stored.
	 */
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case ExtensionsPackage.CHECKPOINT__DUP_KEY_EXPRESSION:
				return getDupKeyExpression();
			case ExtensionsPackage.CHECKPOINT__DUP_KEY_DESIGN_EXPRESSION:
				return getDupKeyDesignExpression();
			case ExtensionsPackage.CHECKPOINT__ACTIVITY_TIMEOUT_EXPRESSION:
				return getActivityTimeoutExpression();
			case ExtensionsPackage.CHECKPOINT__ACTIVITY_TIMEOUT_DESIGN_EXPRESSION:
				return getActivityTimeoutDesignExpression();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	/**
	 * Reflective writes use the full setters, so containment moves and notifications match direct
	 * calls; a value of the wrong type throws ClassCastException.
	 */
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case ExtensionsPackage.CHECKPOINT__DUP_KEY_EXPRESSION:
				setDupKeyExpression((org.eclipse.bpel.model.Expression) newValue);
				return;
			case ExtensionsPackage.CHECKPOINT__DUP_KEY_DESIGN_EXPRESSION:
				setDupKeyDesignExpression((DesignExpression) newValue);
				return;
			case ExtensionsPackage.CHECKPOINT__ACTIVITY_TIMEOUT_EXPRESSION:
				setActivityTimeoutExpression((org.eclipse.bpel.model.Expression) newValue);
				return;
			case ExtensionsPackage.CHECKPOINT__ACTIVITY_TIMEOUT_DESIGN_EXPRESSION:
				setActivityTimeoutDesignExpression((DesignExpression) newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	/**
	 * Unsetting is a set to null: the current child is detached and its container cleared.
	 */
	public void eUnset(int featureID) {
		switch (featureID) {
			case ExtensionsPackage.CHECKPOINT__DUP_KEY_EXPRESSION:
				setDupKeyExpression((org.eclipse.bpel.model.Expression) null);
				return;
			case ExtensionsPackage.CHECKPOINT__DUP_KEY_DESIGN_EXPRESSION:
				setDupKeyDesignExpression((DesignExpression) null);
				return;
			case ExtensionsPackage.CHECKPOINT__ACTIVITY_TIMEOUT_EXPRESSION:
				setActivityTimeoutExpression((org.eclipse.bpel.model.Expression) null);
				return;
			case ExtensionsPackage.CHECKPOINT__ACTIVITY_TIMEOUT_DESIGN_EXPRESSION:
				setActivityTimeoutDesignExpression((DesignExpression) null);
				return;
		}
		super.eUnset(featureID);
	}

	/**
	 * A feature counts as set exactly while a child is attached, so eUnset turns each of these
	 * back to false.
	 */
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case ExtensionsPackage.CHECKPOINT__DUP_KEY_EXPRESSION:
				return dupKeyExpression != null;
			case ExtensionsPackage.CHECKPOINT__DUP_KEY_DESIGN_EXPRESSION:
				return dupKeyDesignExpression != null;
			case ExtensionsPackage.CHECKPOINT__ACTIVITY_TIMEOUT_EXPRESSION:
				return activityTimeoutExpression != null;
			case ExtensionsPackage.CHECKPOINT__ACTIVITY_TIMEOUT_DESIGN_EXPRESSION:
				return activityTimeoutDesignExpression != null;
		}
		return super.eIsSet(featureID);
	}
} //CheckpointImpl
