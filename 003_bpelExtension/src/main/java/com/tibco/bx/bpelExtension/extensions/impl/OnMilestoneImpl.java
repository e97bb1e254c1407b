/*
 * Model object for an event source triggered on a milestone, built on the event source base. It
 * owns a list of milestone constraints plus one constraint expression in runtime form and one in
 * design form. The constraint list is a lazily created containment list. The two expressions use
 * the setX/basicSetX pair: setX moves the container links and basicSetX stores the field and
 * queues a notification, and the whole chain is sent in one dispatch. EMF calls eInverseRemove
 * when a contained child leaves, clearing the matching list entry or field. The reflective
 * switches cover these three feature IDs and pass any other ID to the event source superclass.
 */
package com.tibco.bx.bpelExtension.extensions.impl;

import com.tibco.bx.bpelExtension.extensions.DesignExpression;
import com.tibco.bx.bpelExtension.extensions.ExtensionsPackage;
import com.tibco.bx.bpelExtension.extensions.MilestoneConstraint;
import com.tibco.bx.bpelExtension.extensions.OnMilestone;
import java.util.Collection;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.util.EObjectContainmentEList;
import org.eclipse.emf.ecore.util.InternalEList;

public class OnMilestoneImpl extends EventSourceImpl implements OnMilestone {
	/**
	 * Null until getConstraints is first called; eIsSet treats a null list and an empty one alike.
	 */
	protected EList constraints;

	protected org.eclipse.bpel.model.Expression constraintExpression;

	protected DesignExpression constraintDesignExpression;

	protected OnMilestoneImpl() {
		super();
	}

	protected EClass eStaticClass() {
		return ExtensionsPackage.Literals.ON_MILESTONE;
	}

	public EList getConstraints() {
		if (constraints == null) {
			// Only MilestoneConstraint instances are accepted. Adding one makes this object its
			// container and detaches it from any previous owner.
			constraints = new EObjectContainmentEList(MilestoneConstraint.class, this, ExtensionsPackage.ON_MILESTONE__CONSTRAINTS);
		}
		return constraints;
	}

	public org.eclipse.bpel.model.Expression getConstraintExpression() {
		return constraintExpression;
	}

	/**
	 * Stores the expression and appends a SET notification to msgs, or starts the chain when msgs
	 * is null, without dispatching it; the caller owns the dispatch.
	 */
	public NotificationChain basicSetConstraintExpression(org.eclipse.bpel.model.Expression newConstraintExpression, NotificationChain msgs) {
		org.eclipse.bpel.model.Expression oldConstraintExpression = constraintExpression;
		constraintExpression = newConstraintExpression;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET, ExtensionsPackage.ON_MILESTONE__CONSTRAINT_EXPRESSION, oldConstraintExpression, newConstraintExpression);
			if (msgs == null)
				msgs = notification;
			else
				msgs.add(notification);
		}
		return msgs;
	}

	public void setConstraintExpression(org.eclipse.bpel.model.Expression newConstraintExpression) {
		// Identity check: a different object is re-parented and stored, while the same object only
		// raises a touch notification with equal old and new values.
		if (newConstraintExpression != constraintExpression) {
			NotificationChain msgs = null;
			if (constraintExpression != null)
				msgs = ((InternalEObject) constraintExpression).eInverseRemove(this, EOPPOSITE_FEATURE_BASE - ExtensionsPackage.ON_MILESTONE__CONSTRAINT_EXPRESSION, null, msgs);
			if (newConstraintExpression != null)
				msgs = ((InternalEObject) newConstraintExpression).eInverseAdd(this, EOPPOSITE_FEATURE_BASE - ExtensionsPackage.ON_MILESTONE__CONSTRAINT_EXPRESSION, null, msgs);
			msgs = basicSetConstraintExpression(newConstraintExpression, msgs);
			// One dispatch for the whole chain, after the field has changed.
			if (msgs != null)
				msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, ExtensionsPackage.ON_MILESTONE__CONSTRAINT_EXPRESSION, newConstraintExpression, newConstraintExpression));
	}

	public DesignExpression getConstraintDesignExpression() {
		return constraintDesignExpression;
	}

	/**
	 * Same contract as basicSetConstraintExpression, for the design form.
	 */
	public NotificationChain basicSetConstraintDesignExpression(DesignExpression newConstraintDesignExpression, NotificationChain msgs) {
		DesignExpression oldConstraintDesignExpression = constraintDesignExpression;
		constraintDesignExpression = newConstraintDesignExpression;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET, ExtensionsPackage.ON_MILESTONE__CONSTRAINT_DESIGN_EXPRESSION, oldConstraintDesignExpression, newConstraintDesignExpression);
			if (msgs == null)
				msgs = notification;
			else
				msgs.add(notification);
		}
		return msgs;
	}

	/**
	 * Same detach, attach, store and dispatch sequence as setConstraintExpression, keyed on the
	 * design-expression feature ID.
	 */
	public void setConstraintDesignExpression(DesignExpression newConstraintDesignExpression) {
		if (newConstraintDesignExpression != constraintDesignExpression) {
			NotificationChain msgs = null;
			if (constraintDesignExpression != null)
				msgs = ((InternalEObject) constraintDesignExpression).eInverseRemove(this, EOPPOSITE_FEATURE_BASE - ExtensionsPackage.ON_MILESTONE__CONSTRAINT_DESIGN_EXPRESSION, null, msgs);
			if (newConstraintDesignExpression != null)
				msgs = ((InternalEObject) newConstraintDesignExpression).eInverseAdd(this, EOPPOSITE_FEATURE_BASE - ExtensionsPackage.ON_MILESTONE__CONSTRAINT_DESIGN_EXPRESSION, null, msgs);
			msgs = basicSetConstraintDesignExpression(newConstraintDesignExpression, msgs);
			if (msgs != null)
				msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, ExtensionsPackage.ON_MILESTONE__CONSTRAINT_DESIGN_EXPRESSION, newConstraintDesignExpression, newConstraintDesignExpression));
	}

	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case ExtensionsPackage.ON_MILESTONE__CONSTRAINTS:
				// basicRemove drops the constraint without calling back into it, since the move is
				// already under way.
				return ((InternalEList) getConstraints()).basicRemove(otherEnd, msgs);
			case ExtensionsPackage.ON_MILESTONE__CONSTRAINT_EXPRESSION:
				// Clears only the field; setConstraintExpression would attempt the detach again.
				return basicSetConstraintExpression(null, msgs);
			case ExtensionsPackage.ON_MILESTONE__CONSTRAINT_DESIGN_EXPRESSION:
				return basicSetConstraintDesignExpression(null, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case ExtensionsPackage.ON_MILESTONE__CONSTRAINTS:
				return getConstraints();
			case ExtensionsPackage.ON_MILESTONE__CONSTRAINT_EXPRESSION:
				return getConstraintExpression();
			case ExtensionsPackage.ON_MILESTONE__CONSTRAINT_DESIGN_EXPRESSION:
				return getConstraintDesignExpression();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case ExtensionsPackage.ON_MILESTONE__CONSTRAINTS:
				// Replace semantics: the list is emptied before the constraints of newValue are
				// added. A non-Collection value throws ClassCastException only after the clear has
				// already happened.
				getConstraints().clear();
				getConstraints().addAll((Collection) newValue);
				return;
			case ExtensionsPackage.ON_MILESTONE__CONSTRAINT_EXPRESSION:
				// The full setter is used so that container links and notifications stay
				// consistent with typed access.
				setConstraintExpression((org.eclipse.bpel.model.Expression) newValue);
				return;
			case ExtensionsPackage.ON_MILESTONE__CONSTRAINT_DESIGN_EXPRESSION:
				setConstraintDesignExpression((DesignExpression) newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	public void eUnset(int featureID) {
		switch (featureID) {
			case ExtensionsPackage.ON_MILESTONE__CONSTRAINTS:
				// Unsetting empties the list but keeps the list object itself.
				getConstraints().clear();
				return;
			case ExtensionsPackage.ON_MILESTONE__CONSTRAINT_EXPRESSION:
				// Setting null detaches the current expression from this object.
				setConstraintExpression((org.eclipse.bpel.model.Expression) null);
				return;
			case ExtensionsPackage.ON_MILESTONE__CONSTRAINT_DESIGN_EXPRESSION:
				setConstraintDesignExpression((DesignExpression) null);
				return;
		}
		super.eUnset(featureID);
	}

	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case ExtensionsPackage.ON_MILESTONE__CONSTRAINTS:
				// An empty list counts as unset.
				return constraints != null && !constraints.isEmpty();
			case ExtensionsPackage.ON_MILESTONE__CONSTRAINT_EXPRESSION:
				return constraintExpression != null;
			case ExtensionsPackage.ON_MILESTONE__CONSTRAINT_DESIGN_EXPRESSION:
				return constraintDesignExpression != null;
		}
		// Other IDs, including the event source's own features, are answered by the superclass.
		return super.eIsSet(featureID);
	}
} //OnMilestoneImpl
