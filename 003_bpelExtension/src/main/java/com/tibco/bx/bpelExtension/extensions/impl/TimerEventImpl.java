/*
 * Describes a timer event source by three contained expressions: duration, deadline and
 * repeatEveryDuration. All three follow one pattern. The setter releases the old child and adopts
 * the new one through eInverseRemove and eInverseAdd, then calls basicSet, which swaps the field
 * and gathers notifications into one chain that is dispatched last. eInverseRemove sends a child's
 * departure back to the matching basicSet with null. The reflective eGet, eSet, eUnset and eIsSet
 * methods map feature IDs onto the same accessors.
 */
package com.tibco.bx.bpelExtension.extensions.impl;

import com.tibco.bx.bpelExtension.extensions.Expression;
import com.tibco.bx.bpelExtension.extensions.ExtensionsPackage;
import com.tibco.bx.bpelExtension.extensions.TimerEvent;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;

public class TimerEventImpl extends EventSourceImpl implements TimerEvent {
	/**
	 * The three expression fields are independent and each may be null; eIsSet treats null as
	 * unset.
	 */
	protected Expression duration;

	protected Expression deadline;

	protected Expression repeatEveryDuration;

	protected TimerEventImpl() {
		super();
	}

	protected EClass eStaticClass() {
		return ExtensionsPackage.Literals.TIMER_EVENT;
	}

	public Expression getDuration() {
		return duration;
	}

	/**
	 * Stores the field without touching the child's container and appends a SET notification onto
	 * msgs, starting a new chain when msgs is null; the caller must dispatch the returned chain.
	 */
	public NotificationChain basicSetDuration(Expression newDuration, NotificationChain msgs) {
		Expression oldDuration = duration;
		duration = newDuration;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET, ExtensionsPackage.TIMER_EVENT__DURATION, oldDuration, newDuration);
			if (msgs == null)
				msgs = notification;
			else
				msgs.add(notification);
		}
		return msgs;
	}

	public void setDuration(Expression newDuration) {
		// Passing the current instance again leaves containment alone and only sends a
		// notification with equal old and new values.
		if (newDuration != duration) {
			NotificationChain msgs = null;
			// Subtracting the feature ID from EOPPOSITE_FEATURE_BASE marks a containment with no
			// declared opposite; the old child is released before the new one is adopted, and both
			// steps add to the same chain.
			if (duration != null)
				msgs = ((InternalEObject) duration).eInverseRemove(this, EOPPOSITE_FEATURE_BASE - ExtensionsPackage.TIMER_EVENT__DURATION, null, msgs);
			if (newDuration != null)
				msgs = ((InternalEObject) newDuration).eInverseAdd(this, EOPPOSITE_FEATURE_BASE - ExtensionsPackage.TIMER_EVENT__DURATION, null, msgs);
			msgs = basicSetDuration(newDuration, msgs);
			// Listeners see the change only after the field and both children's container links
			// are updated.
			if (msgs != null)
				msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, ExtensionsPackage.TIMER_EVENT__DURATION, newDuration, newDuration));
	}

	public Expression getDeadline() {
		return deadline;
	}

	public NotificationChain basicSetDeadline(Expression newDeadline, NotificationChain msgs) {
		Expression oldDeadline = deadline;
		deadline = newDeadline;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET, ExtensionsPackage.TIMER_EVENT__DEADLINE, oldDeadline, newDeadline);
			if (msgs == null)
				msgs = notification;
			else
				msgs.add(notification);
		}
		return msgs;
	}

	/**
	 * Same release, adopt, store and dispatch sequence as setDuration, applied to the deadline
	 * expression.
	 */
	public void setDeadline(Expression newDeadline) {
		if (newDeadline != deadline) {
			NotificationChain msgs = null;
			if (deadline != null)
				msgs = ((InternalEObject) deadline).eInverseRemove(this, EOPPOSITE_FEATURE_BASE - ExtensionsPackage.TIMER_EVENT__DEADLINE, null, msgs);
			if (newDeadline != null)
				msgs = ((InternalEObject) newDeadline).eInverseAdd(this, EOPPOSITE_FEATURE_BASE - ExtensionsPackage.TIMER_EVENT__DEADLINE, null, msgs);
			msgs = basicSetDeadline(newDeadline, msgs);
			if (msgs != null)
				msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, ExtensionsPackage.TIMER_EVENT__DEADLINE, newDeadline, newDeadline));
	}

	public Expression getRepeatEveryDuration() {
		return repeatEveryDuration;
	}

	public NotificationChain basicSetRepeatEveryDuration(Expression newRepeatEveryDuration, NotificationChain msgs) {
		Expression oldRepeatEveryDuration = repeatEveryDuration;
		repeatEveryDuration = newRepeatEveryDuration;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET, ExtensionsPackage.TIMER_EVENT__REPEAT_EVERY_DURATION, oldRepeatEveryDuration, newRepeatEveryDuration);
			if (msgs == null)
				msgs = notification;
			else
				msgs.add(notification);
		}
		return msgs;
	}

	/**
	 * Same sequence for the repeat interval: replacing expression A with B first detaches A, then
	 * attaches B, then stores B and dispatches the SET notification from A to B.
	 */
	public void setRepeatEveryDuration(Expression newRepeatEveryDuration) {
		if (newRepeatEveryDuration != repeatEveryDuration) {
			NotificationChain msgs = null;
			if (repeatEveryDuration != null)
				msgs = ((InternalEObject) repeatEveryDuration).eInverseRemove(this, EOPPOSITE_FEATURE_BASE - ExtensionsPackage.TIMER_EVENT__REPEAT_EVERY_DURATION, null, msgs);
			if (newRepeatEveryDuration != null)
				msgs = ((InternalEObject) newRepeatEveryDuration).eInverseAdd(this, EOPPOSITE_FEATURE_BASE - ExtensionsPackage.TIMER_EVENT__REPEAT_EVERY_DURATION, null, msgs);
			msgs = basicSetRepeatEveryDuration(newRepeatEveryDuration, msgs);
			if (msgs != null)
				msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, ExtensionsPackage.TIMER_EVENT__REPEAT_EVERY_DURATION, newRepeatEveryDuration, newRepeatEveryDuration));
	}

	/**
	 * Invoked when a contained expression moves to another owner; basicSet with null clears the
	 * field without calling back into the child.
	 */
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case ExtensionsPackage.TIMER_EVENT__DURATION:
				return basicSetDuration(null, msgs);
			case ExtensionsPackage.TIMER_EVENT__DEADLINE:
				return basicSetDeadline(null, msgs);
			case ExtensionsPackage.TIMER_EVENT__REPEAT_EVERY_DURATION:
				return basicSetRepeatEveryDuration(null, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case ExtensionsPackage.TIMER_EVENT__DURATION:
				return getDuration();
			case ExtensionsPackage.TIMER_EVENT__DEADLINE:
				return getDeadline();
			case ExtensionsPackage.TIMER_EVENT__REPEAT_EVERY_DURATION:
				return getRepeatEveryDuration();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case ExtensionsPackage.TIMER_EVENT__DURATION:
				setDuration((Expression) newValue);
				return;
			case ExtensionsPackage.TIMER_EVENT__DEADLINE:
				setDeadline((Expression) newValue);
				return;
			case ExtensionsPackage.TIMER_EVENT__REPEAT_EVERY_DURATION:
				setRepeatEveryDuration((Expression) newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	public void eUnset(int featureID) {
		switch (featureID) {
			case ExtensionsPackage.TIMER_EVENT__DURATION:
				// Unsetting goes through the public setter, so the removed child is also detached
				// from this event.
				setDuration((Expression) null);
				return;
			case ExtensionsPackage.TIMER_EVENT__DEADLINE:
				setDeadline((Expression) null);
				return;
			case ExtensionsPackage.TIMER_EVENT__REPEAT_EVERY_DURATION:
				setRepeatEveryDuration((Expression) null);
				return;
		}
		super.eUnset(featureID);
	}

	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case ExtensionsPackage.TIMER_EVENT__DURATION:
				// A contained reference counts as set only while it is non-null.
				return duration != null;
			case ExtensionsPackage.TIMER_EVENT__DEADLINE:
				return deadline != null;
			case ExtensionsPackage.TIMER_EVENT__REPEAT_EVERY_DURATION:
				return repeatEveryDuration != null;
		}
		return super.eIsSet(featureID);
	}
} //TimerEventImpl
