/*
 * Describes a milestone constraint as an EMF model element. It has three plain strings: a name, a
 * trigger milestone and a completion milestone. It also has three pairs of contained children,
 * each pairing a BPEL model Expression with a DesignExpression: trigger, duration and completion.
 * Each string setter stores its value and notifies listeners. Each child uses a setter that calls
 * eInverseRemove on the old child and eInverseAdd on the new one. The setter then calls the
 * matching basicSet, which swaps the field and queues a notice, and finally dispatches one chain.
 * The reflective methods switch on ExtensionsPackage feature ids and route to these accessors,
 * passing any other id to the superclass.
 */
package com.tibco.bx.bpelExtension.extensions.impl;

import com.tibco.bx.bpelExtension.extensions.DesignExpression;
import com.tibco.bx.bpelExtension.extensions.ExtensionsPackage;
import com.tibco.bx.bpelExtension.extensions.MilestoneConstraint;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.wst.wsdl.internal.impl.ExtensibilityElementImpl;

public class MilestoneConstraintImpl extends ExtensibilityElementImpl implements MilestoneConstraint {
	/**
	 * All three string attributes default to null, which is what eUnset restores for each of them.
	 */
	protected static final String NAME_EDEFAULT = null;

	protected String name = NAME_EDEFAULT;

	protected static final String TRIGGER_MILESTONE_EDEFAULT = null;

	protected String triggerMilestone = TRIGGER_MILESTONE_EDEFAULT;

	/**
	 * Fully qualified because the extensions package also declares its own Expression type. All
	 * three BPEL expressions in this class use the fully qualified name.
	 */
	protected org.eclipse.bpel.model.Expression triggerExpression;

	/**
	 * Contained child that sits beside triggerExpression. The two are stored and replaced
	 * independently, and nothing here keeps them in step.
	 */
	protected DesignExpression triggerDesignExpression;

	/**
	 * Holds the duration as a contained BPEL expression. Like the trigger and completion
	 * expressions, it has a DesignExpression partner in the next field.
	 */
	protected org.eclipse.bpel.model.Expression duration;

	protected DesignExpression durationDesignExpression;

	protected static final String COMPLETION_MILESTONE_EDEFAULT = null;

	/**
	 * Plain string, not a child object. It is included in toString, while the expression children
	 * are not.
	 */
	protected String completionMilestone = COMPLETION_MILESTONE_EDEFAULT;

	protected org.eclipse.bpel.model.Expression completionExpression;

	protected DesignExpression completionDesignExpression;

	protected MilestoneConstraintImpl() {
		super();
	}

	protected EClass eStaticClass() {
		return ExtensionsPackage.Literals.MILESTONE_CONSTRAINT;
	}

	public String getName() {
		return name;
	}

	/**
	 * Assigns the value and then notifies, whether or not the name changed. The notice carries the
	 * previous and the new name.
	 */
	public void setName(String newName) {
		String oldName = name;
		name = newName;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, ExtensionsPackage.MILESTONE_CONSTRAINT__NAME, oldName, name));
	}

	public String getTriggerMilestone() {
		return triggerMilestone;
	}

	/**
	 * Unlike the expression setters, this setter has no identity check and no inverse bookkeeping,
	 * because a string is not a contained child.
	 */
	public void setTriggerMilestone(String newTriggerMilestone) {
		String oldTriggerMilestone = triggerMilestone;
		triggerMilestone = newTriggerMilestone;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, ExtensionsPackage.MILESTONE_CONSTRAINT__TRIGGER_MILESTONE, oldTriggerMilestone, triggerMilestone));
	}

	public org.eclipse.bpel.model.Expression getTriggerExpression() {
		return triggerExpression;
	}

	/**
	 * Only swaps the field and records a notice. No container link is touched, so callers other
	 * than setTriggerExpression and eInverseRemove would leave the old child still pointing at
	 * this object.
	 */
	public NotificationChain basicSetTriggerExpression(org.eclipse.bpel.model.Expression newTriggerExpression, NotificationChain msgs) {
		org.eclipse.bpel.model.Expression oldTriggerExpression = triggerExpression;
		triggerExpression = newTriggerExpression;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET, ExtensionsPackage.MILESTONE_CONSTRAINT__TRIGGER_EXPRESSION, oldTriggerExpression, newTriggerExpression);
			if (msgs == null)
				msgs = notification;
			else
				msgs.add(notification);
		}
		return msgs;
	}

	/**
	 * Replacing a trigger expression takes up to three notices, all carried in msgs and dispatched
	 * together once the field holds the new value.
	 */
	public void setTriggerExpression(org.eclipse.bpel.model.Expression newTriggerExpression) {
		if (newTriggerExpression != triggerExpression) {
			NotificationChain msgs = null;
			// Told first, so the old child drops its container link before the new child takes the
			// slot.
			if (triggerExpression != null)
				msgs = ((InternalEObject) triggerExpression).eInverseRemove(this, EOPPOSITE_FEATURE_BASE - ExtensionsPackage.MILESTONE_CONSTRAINT__TRIGGER_EXPRESSION, null, msgs);
			// Makes this object the new child's container. In EMF this also removes the child from
			// any previous container, which may add notices to msgs.
			if (newTriggerExpression != null)
				msgs = ((InternalEObject) newTriggerExpression).eInverseAdd(this, EOPPOSITE_FEATURE_BASE - ExtensionsPackage.MILESTONE_CONSTRAINT__TRIGGER_EXPRESSION, null, msgs);
			// Stores the field last. The notice for this object's own change is appended after any
			// notices from the two children.
			msgs = basicSetTriggerExpression(newTriggerExpression, msgs);
			// msgs stays null when no listener anywhere required a notice, so there is nothing to
			// dispatch.
			if (msgs != null)
				msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, ExtensionsPackage.MILESTONE_CONSTRAINT__TRIGGER_EXPRESSION, newTriggerExpression, newTriggerExpression));
	}

	public DesignExpression getTriggerDesignExpression() {
		return triggerDesignExpression;
	}

	/**
	 * Same contract as basicSetTriggerExpression, but for the DesignExpression partner: no inverse
	 * calls, and the caller dispatches the result.
	 */
	public NotificationChain basicSetTriggerDesignExpression(DesignExpression newTriggerDesignExpression, NotificationChain msgs) {
		DesignExpression oldTriggerDesignExpression = triggerDesignExpression;
		triggerDesignExpression = newTriggerDesignExpression;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET, ExtensionsPackage.MILESTONE_CONSTRAINT__TRIGGER_DESIGN_EXPRESSION, oldTriggerDesignExpression, newTriggerDesignExpression);
			if (msgs == null)
				msgs = notification;
			else
				msgs.add(notification);
		}
		return msgs;
	}

	/**
	 * Checks identity, not equality. Passing the held object only emits a SET notice whose old and
	 * new values are the same, and only when listeners are attached.
	 */
	public void setTriggerDesignExpression(DesignExpression newTriggerDesignExpression) {
		if (newTriggerDesignExpression != triggerDesignExpression) {
			NotificationChain msgs = null;
			if (triggerDesignExpression != null)
				msgs = ((InternalEObject) triggerDesignExpression).eInverseRemove(this, EOPPOSITE_FEATURE_BASE - ExtensionsPackage.MILESTONE_CONSTRAINT__TRIGGER_DESIGN_EXPRESSION, null, msgs);
			if (newTriggerDesignExpression != null)
				msgs = ((InternalEObject) newTriggerDesignExpression).eInverseAdd(this, EOPPOSITE_FEATURE_BASE - ExtensionsPackage.MILESTONE_CONSTRAINT__TRIGGER_DESIGN_EXPRESSION, null, msgs);
			msgs = basicSetTriggerDesignExpression(newTriggerDesignExpression, msgs);
			if (msgs != null)
				msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, ExtensionsPackage.MILESTONE_CONSTRAINT__TRIGGER_DESIGN_EXPRESSION, newTriggerDesignExpression, newTriggerDesignExpression));
	}

	public org.eclipse.bpel.model.Expression getDuration() {
		return duration;
	}

	/**
	 * Swaps the duration field and appends its notice to the chain, or starts a new chain when
	 * msgs is null.
	 */
	public NotificationChain basicSetDuration(org.eclipse.bpel.model.Expression newDuration, NotificationChain msgs) {
		org.eclipse.bpel.model.Expression oldDuration = duration;
		duration = newDuration;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET, ExtensionsPackage.MILESTONE_CONSTRAINT__DURATION, oldDuration, newDuration);
			if (msgs == null)
				msgs = notification;
			else
				msgs.add(notification);
		}
		return msgs;
	}

	/**
	 * Follows the same detach, attach, store, dispatch order as the other contained-child setters.
	 * Setting null detaches the current duration and leaves the slot empty.
	 */
	public void setDuration(org.eclipse.bpel.model.Expression newDuration) {
		if (newDuration != duration) {
			NotificationChain msgs = null;
			if (duration != null)
				msgs = ((InternalEObject) duration).eInverseRemove(this, EOPPOSITE_FEATURE_BASE - ExtensionsPackage.MILESTONE_CONSTRAINT__DURATION, null, msgs);
			if (newDuration != null)
				msgs = ((InternalEObject) newDuration).eInverseAdd(this, EOPPOSITE_FEATURE_BASE - ExtensionsPackage.MILESTONE_CONSTRAINT__DURATION, null, msgs);
			msgs = basicSetDuration(newDuration, msgs);
			if (msgs != null)
				msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, ExtensionsPackage.MILESTONE_CONSTRAINT__DURATION, newDuration, newDuration));
	}

	public DesignExpression getDurationDesignExpression() {
		return durationDesignExpression;
	}

	public NotificationChain basicSetDurationDesignExpression(DesignExpression newDurationDesignExpression, NotificationChain msgs) {
		DesignExpression oldDurationDesignExpression = durationDesignExpression;
		durationDesignExpression = newDurationDesignExpression;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET, ExtensionsPackage.MILESTONE_CONSTRAINT__DURATION_DESIGN_EXPRESSION, oldDurationDesignExpression, newDurationDesignExpression);
			if (msgs == null)
				msgs = notification;
			else
				msgs.add(notification);
		}
		return msgs;
	}

	/**
	 * Changes only the DesignExpression side of the duration. The duration Expression itself is
	 * left as it is.
	 */
	public void setDurationDesignExpression(DesignExpression newDurationDesignExpression) {
		if (newDurationDesignExpression != durationDesignExpression) {
			NotificationChain msgs = null;
			if (durationDesignExpression != null)
				msgs = ((InternalEObject) durationDesignExpression).eInverseRemove(this, EOPPOSITE_FEATURE_BASE - ExtensionsPackage.MILESTONE_CONSTRAINT__DURATION_DESIGN_EXPRESSION, null, msgs);
			if (newDurationDesignExpression != null)
				msgs = ((InternalEObject) newDurationDesignExpression).eInverseAdd(this, EOPPOSITE_FEATURE_BASE - ExtensionsPackage.MILESTONE_CONSTRAINT__DURATION_DESIGN_EXPRESSION, null, msgs);
			msgs = basicSetDurationDesignExpression(newDurationDesignExpression, msgs);
			if (msgs != null)
				msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, ExtensionsPackage.MILESTONE_CONSTRAINT__DURATION_DESIGN_EXPRESSION, newDurationDesignExpression, newDurationDesignExpression));
	}

	public String getCompletionMilestone() {
		return completionMilestone;
	}

	/**
	 * Sends a notice on every call, with the previous completion milestone as the old value.
	 */
	public void setCompletionMilestone(String newCompletionMilestone) {
		String oldCompletionMilestone = completionMilestone;
		completionMilestone = newCompletionMilestone;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, ExtensionsPackage.MILESTONE_CONSTRAINT__COMPLETION_MILESTONE, oldCompletionMilestone, completionMilestone));
	}

	public org.eclipse.bpel.model.Expression getCompletionExpression() {
		return completionExpression;
	}

	/**
	 * Low-level swap for the completion expression. It is used by setCompletionExpression and by
	 * eInverseRemove when the child leaves.
	 */
	public NotificationChain basicSetCompletionExpression(org.eclipse.bpel.model.Expression newCompletionExpression, NotificationChain msgs) {
		org.eclipse.bpel.model.Expression oldCompletionExpression = completionExpression;
		completionExpression = newCompletionExpression;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET, ExtensionsPackage.MILESTONE_CONSTRAINT__COMPLETION_EXPRESSION, oldCompletionExpression, newCompletionExpression);
			if (msgs == null)
				msgs = notification;
			else
				msgs.add(notification);
		}
		return msgs;
	}

	/**
	 * The identity test decides between a full replacement and a notice whose old and new values
	 * are the same. Both paths notify only when listeners are attached.
	 */
	public void setCompletionExpression(org.eclipse.bpel.model.Expression newCompletionExpression) {
		if (newCompletionExpression != completionExpression) {
			NotificationChain msgs = null;
			if (completionExpression != null)
				msgs = ((InternalEObject) completionExpression).eInverseRemove(this, EOPPOSITE_FEATURE_BASE - ExtensionsPackage.MILESTONE_CONSTRAINT__COMPLETION_EXPRESSION, null, msgs);
			if (newCompletionExpression != null)
				msgs = ((InternalEObject) newCompletionExpression).eInverseAdd(this, EOPPOSITE_FEATURE_BASE - ExtensionsPackage.MILESTONE_CONSTRAINT__COMPLETION_EXPRESSION, null, msgs);
			msgs = basicSetCompletionExpression(newCompletionExpression, msgs);
			if (msgs != null)
				msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, ExtensionsPackage.MILESTONE_CONSTRAINT__COMPLETION_EXPRESSION, newCompletionExpression, newCompletionExpression));
	}

	public DesignExpression getCompletionDesignExpression() {
		return completionDesignExpression;
	}

	public NotificationChain basicSetCompletionDesignExpression(DesignExpression newCompletionDesignExpression, NotificationChain msgs) {
		DesignExpression oldCompletionDesignExpression = completionDesignExpression;
		completionDesignExpression = newCompletionDesignExpression;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET, ExtensionsPackage.MILESTONE_CONSTRAINT__COMPLETION_DESIGN_EXPRESSION, oldCompletionDesignExpression, newCompletionDesignExpression);
			if (msgs == null)
				msgs = notification;
			else
				msgs.add(notification);
		}
		return msgs;
	}

	/**
	 * Replaces the completion DesignExpression using the same container bookkeeping as the other
	 * five child setters.
	 */
	public void setCompletionDesignExpression(DesignExpression newCompletionDesignExpression) {
		if (newCompletionDesignExpression != completionDesignExpression) {
			NotificationChain msgs = null;
			if (completionDesignExpression != null)
				msgs = ((InternalEObject) completionDesignExpression).eInverseRemove(this, EOPPOSITE_FEATURE_BASE - ExtensionsPackage.MILESTONE_CONSTRAINT__COMPLETION_DESIGN_EXPRESSION, null, msgs);
			if (newCompletionDesignExpression != null)
				msgs = ((InternalEObject) newCompletionDesignExpression).eInverseAdd(this, EOPPOSITE_FEATURE_BASE - ExtensionsPackage.MILESTONE_CONSTRAINT__COMPLETION_DESIGN_EXPRESSION, null, msgs);
			msgs = basicSetCompletionDesignExpression(newCompletionDesignExpression, msgs);
			if (msgs != null)
				msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, ExtensionsPackage.MILESTONE_CONSTRAINT__COMPLETION_DESIGN_EXPRESSION, newCompletionDesignExpression, newCompletionDesignExpression));
	}

	/**
	 * Handles the six child features: a child leaving this container clears the matching field
	 * through its basicSet method, without calling the child back. The string features have no
	 * inverse, so their ids fall through to the superclass.
	 */
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case ExtensionsPackage.MILESTONE_CONSTRAINT__TRIGGER_EXPRESSION:
				return basicSetTriggerExpression(null, msgs);
			case ExtensionsPackage.MILESTONE_CONSTRAINT__TRIGGER_DESIGN_EXPRESSION:
				return basicSetTriggerDesignExpression(null, msgs);
			case ExtensionsPackage.MILESTONE_CONSTRAINT__DURATION:
				return basicSetDuration(null, msgs);
			case ExtensionsPackage.MILESTONE_CONSTRAINT__DURATION_DESIGN_EXPRESSION:
				return basicSetDurationDesignExpression(null, msgs);
			case ExtensionsPackage.MILESTONE_CONSTRAINT__COMPLETION_EXPRESSION:
				return basicSetCompletionExpression(null, msgs);
			case ExtensionsPackage.MILESTONE_CONSTRAINT__COMPLETION_DESIGN_EXPRESSION:
				return basicSetCompletionDesignExpression(null, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	/**
	 * Returns stored values as they are, so resolve and coreType only matter for ids handled by
	 * the superclass.
	 */
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case ExtensionsPackage.MILESTONE_CONSTRAINT__NAME:
				return getName();
			case ExtensionsPackage.MILESTONE_CONSTRAINT__TRIGGER_MILESTONE:
				return getTriggerMilestone();
			case ExtensionsPackage.MILESTONE_CONSTRAINT__TRIGGER_EXPRESSION:
				return getTriggerExpression();
			case ExtensionsPackage.MILESTONE_CONSTRAINT__TRIGGER_DESIGN_EXPRESSION:
				return getTriggerDesignExpression();
			case ExtensionsPackage.MILESTONE_CONSTRAINT__DURATION:
				return getDuration();
			case ExtensionsPackage.MILESTONE_CONSTRAINT__DURATION_DESIGN_EXPRESSION:
				return getDurationDesignExpression();
			case ExtensionsPackage.MILESTONE_CONSTRAINT__COMPLETION_MILESTONE:
				return getCompletionMilestone();
			case ExtensionsPackage.MILESTONE_CONSTRAINT__COMPLETION_EXPRESSION:
				return getCompletionExpression();
			case ExtensionsPackage.MILESTONE_CONSTRAINT__COMPLETION_DESIGN_EXPRESSION:
				return getCompletionDesignExpression();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	/**
	 * Casts newValue to the feature's type before calling the typed setter. A value of the wrong
	 * type throws ClassCastException, and null is accepted for every feature handled here.
	 */
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case ExtensionsPackage.MILESTONE_CONSTRAINT__NAME:
				setName((String) newValue);
				return;
			case ExtensionsPackage.MILESTONE_CONSTRAINT__TRIGGER_MILESTONE:
				setTriggerMilestone((String) newValue);
				return;
			case ExtensionsPackage.MILESTONE_CONSTRAINT__TRIGGER_EXPRESSION:
				setTriggerExpression((org.eclipse.bpel.model.Expression) newValue);
				return;
			case ExtensionsPackage.MILESTONE_CONSTRAINT__TRIGGER_DESIGN_EXPRESSION:
				setTriggerDesignExpression((DesignExpression) newValue);
				return;
			case ExtensionsPackage.MILESTONE_CONSTRAINT__DURATION:
				setDuration((org.eclipse.bpel.model.Expression) newValue);
				return;
			case ExtensionsPackage.MILESTONE_CONSTRAINT__DURATION_DESIGN_EXPRESSION:
				setDurationDesignExpression((DesignExpression) newValue);
				return;
			case ExtensionsPackage.MILESTONE_CONSTRAINT__COMPLETION_MILESTONE:
				setCompletionMilestone((String) newValue);
				return;
			case ExtensionsPackage.MILESTONE_CONSTRAINT__COMPLETION_EXPRESSION:
				setCompletionExpression((org.eclipse.bpel.model.Expression) newValue);
				return;
			case ExtensionsPackage.MILESTONE_CONSTRAINT__COMPLETION_DESIGN_EXPRESSION:
				setCompletionDesignExpression((DesignExpression) newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	/**
	 * Restores each feature's default through its public setter, so listeners are notified and
	 * contained children are properly detached.
	 */
	public void eUnset(int featureID) {
		switch (featureID) {
			case ExtensionsPackage.MILESTONE_CONSTRAINT__NAME:
				setName(NAME_EDEFAULT);
				return;
			case ExtensionsPackage.MILESTONE_CONSTRAINT__TRIGGER_MILESTONE:
				setTriggerMilestone(TRIGGER_MILESTONE_EDEFAULT);
				return;
			// Expression features have no declared default, so unsetting them stores null, which
			// also detaches the current child.
			case ExtensionsPackage.MILESTONE_CONSTRAINT__TRIGGER_EXPRESSION:
				setTriggerExpression((org.eclipse.bpel.model.Expression) null);
				return;
			case ExtensionsPackage.MILESTONE_CONSTRAINT__TRIGGER_DESIGN_EXPRESSION:
				setTriggerDesignExpression((DesignExpression) null);
				return;
			case ExtensionsPackage.MILESTONE_CONSTRAINT__DURATION:
				setDuration((org.eclipse.bpel.model.Expression) null);
				return;
			case ExtensionsPackage.MILESTONE_CONSTRAINT__DURATION_DESIGN_EXPRESSION:
				setDurationDesignExpression((DesignExpression) null);
				return;
			case ExtensionsPackage.MILESTONE_CONSTRAINT__COMPLETION_MILESTONE:
				setCompletionMilestone(COMPLETION_MILESTONE_EDEFAULT);
				return;
			case ExtensionsPackage.MILESTONE_CONSTRAINT__COMPLETION_EXPRESSION:
				setCompletionExpression((org.eclipse.bpel.model.Expression) null);
				return;
			case ExtensionsPackage.MILESTONE_CONSTRAINT__COMPLETION_DESIGN_EXPRESSION:
				setCompletionDesignExpression((DesignExpression) null);
				return;
		}
		super.eUnset(featureID);
	}

	/**
	 * Every feature here defaults to null, so each case reduces to a non-null test.
	 */
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case ExtensionsPackage.MILESTONE_CONSTRAINT__NAME:
				// With NAME_EDEFAULT null this is name != null. For example, setName("review")
				// makes it true, and eUnset makes it false again.
				return NAME_EDEFAULT == null ? name != null : !NAME_EDEFAULT.equals(name);
			case ExtensionsPackage.MILESTONE_CONSTRAINT__TRIGGER_MILESTONE:
				return TRIGGER_MILESTONE_EDEFAULT == null ? triggerMilestone != null : !TRIGGER_MILESTONE_EDEFAULT.equals(triggerMilestone);
			case ExtensionsPackage.MILESTONE_CONSTRAINT__TRIGGER_EXPRESSION:
				// A contained child counts as set whenever one is present, whatever its contents.
				return triggerExpression != null;
			case ExtensionsPackage.MILESTONE_CONSTRAINT__TRIGGER_DESIGN_EXPRESSION:
				return triggerDesignExpression != null;
			case ExtensionsPackage.MILESTONE_CONSTRAINT__DURATION:
				return duration != null;
			case ExtensionsPackage.MILESTONE_CONSTRAINT__DURATION_DESIGN_EXPRESSION:
				return durationDesignExpression != null;
			case ExtensionsPackage.MILESTONE_CONSTRAINT__COMPLETION_MILESTONE:
				return COMPLETION_MILESTONE_EDEFAULT == null ? completionMilestone != null : !COMPLETION_MILESTONE_EDEFAULT.equals(completionMilestone);
			case ExtensionsPackage.MILESTONE_CONSTRAINT__COMPLETION_EXPRESSION:
				return completionExpression != null;
			case ExtensionsPackage.MILESTONE_CONSTRAINT__COMPLETION_DESIGN_EXPRESSION:
				return completionDesignExpression != null;
		}
		return super.eIsSet(featureID);
	}

	/**
	 * Proxies print only the superclass form. Otherwise the three string attributes are appended,
	 * and the six expression children are left out.
	 */
	public String toString() {
		if (eIsProxy())
			return super.toString();

		// Starts from the superclass text and appends the attributes inside parentheses, with
		// unset strings printed as null.
		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (name: ");
		result.append(name);
		result.append(", triggerMilestone: ");
		result.append(triggerMilestone);
		result.append(", completionMilestone: ");
		result.append(completionMilestone);
		result.append(')');
		return result.toString();
	}
} //MilestoneConstraintImpl
