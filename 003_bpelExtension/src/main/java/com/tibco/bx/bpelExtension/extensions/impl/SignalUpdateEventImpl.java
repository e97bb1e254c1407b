/*
 * Models a signal update as an extensibility element. It holds an event name, a contained list of
 * Copy elements, two contained Variables groups, a contained Expression and a list of Short timer
 * values. Each contained single reference follows one protocol: the public setter detaches the old
 * child and attaches the new one, a basicSet method assigns the field and queues a notification,
 * and the queued chain is dispatched once at the end. eInverseRemove reuses the basicSet methods
 * when a child leaves. Both lists are created on first access, and the reflective methods route
 * the six feature IDs to these accessors and pass others to ExtensibilityElementImpl.
 */
package com.tibco.bx.bpelExtension.extensions.impl;

import com.tibco.bx.bpelExtension.extensions.ExtensionsPackage;
import com.tibco.bx.bpelExtension.extensions.SignalUpdateEvent;
import java.util.Collection;
import org.eclipse.bpel.model.Copy;
import org.eclipse.bpel.model.Variables;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.util.EDataTypeEList;
import org.eclipse.emf.ecore.util.EObjectContainmentEList;
import org.eclipse.emf.ecore.util.InternalEList;
import org.eclipse.wst.wsdl.internal.impl.ExtensibilityElementImpl;

public class SignalUpdateEventImpl extends ExtensibilityElementImpl implements SignalUpdateEvent {
	protected static final String EVENT_EDEFAULT = null;

	protected String event = EVENT_EDEFAULT;

	/**
	 * Containment list of Copy elements, created lazily and null until getCopy runs.
	 */
	protected EList copy;

	/**
	 * Contained child: while it is assigned, this object is its container.
	 */
	protected Variables signalVariables;

	protected Variables updateVariables;

	/**
	 * Contained BPEL model expression, changed through setCompletedScript.
	 */
	protected org.eclipse.bpel.model.Expression completedScript;

	/**
	 * Lazily created list of Short values. It is not a unique list, so repeated values are kept.
	 */
	protected EList timersToReschedule;

	protected SignalUpdateEventImpl() {
		super();
	}

	protected EClass eStaticClass() {
		return ExtensionsPackage.Literals.SIGNAL_UPDATE_EVENT;
	}

	public String getEvent() {
		return event;
	}

	/**
	 * Stores the event name, then sends a SET with old and new values only if adapters are
	 * listening.
	 */
	public void setEvent(String newEvent) {
		String oldEvent = event;
		event = newEvent;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, ExtensionsPackage.SIGNAL_UPDATE_EVENT__EVENT, oldEvent, event));
	}

	/**
	 * Containment list: adding a Copy makes this element its container, and removing one releases
	 * it.
	 */
	public EList getCopy() {
		if (copy == null) {
			copy = new EObjectContainmentEList(Copy.class, this, ExtensionsPackage.SIGNAL_UPDATE_EVENT__COPY);
		}
		return copy;
	}

	public Variables getSignalVariables() {
		return signalVariables;
	}

	/**
	 * Assigns the field and queues a SET notification in msgs, starting a chain when msgs is null,
	 * without dispatching. It does not change the child's container link, so callers must do that
	 * first.
	 */
	public NotificationChain basicSetSignalVariables(Variables newSignalVariables, NotificationChain msgs) {
		Variables oldSignalVariables = signalVariables;
		signalVariables = newSignalVariables;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET, ExtensionsPackage.SIGNAL_UPDATE_EVENT__SIGNAL_VARIABLES, oldSignalVariables, newSignalVariables);
			if (msgs == null)
				msgs = notification;
			else
				msgs.add(notification);
		}
		return msgs;
	}

	/**
	 * When the value changes, the old group is detached through eInverseRemove and the new one
	 * attached through eInverseAdd, which takes it from any previous container.
	 * basicSetSignalVariables then records it, and the whole chain is dispatched at once. Passing
	 * the current value again sends a SET whose old and new values are the same object.
	 */
	public void setSignalVariables(Variables newSignalVariables) {
		if (newSignalVariables != signalVariables) {
			NotificationChain msgs = null;
			if (signalVariables != null)
				msgs = ((InternalEObject) signalVariables).eInverseRemove(this, EOPPOSITE_FEATURE_BASE - ExtensionsPackage.SIGNAL_UPDATE_EVENT__SIGNAL_VARIABLES, null, msgs);
			if (newSignalVariables != null)
				msgs = ((InternalEObject) newSignalVariables).eInverseAdd(this, EOPPOSITE_FEATURE_BASE - ExtensionsPackage.SIGNAL_UPDATE_EVENT__SIGNAL_VARIABLES, null, msgs);
			msgs = basicSetSignalVariables(newSignalVariables, msgs);
			if (msgs != null)
				msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, ExtensionsPackage.SIGNAL_UPDATE_EVENT__SIGNAL_VARIABLES, newSignalVariables, newSignalVariables));
	}

	public Variables getUpdateVariables() {
		return updateVariables;
	}

	public NotificationChain basicSetUpdateVariables(Variables newUpdateVariables, NotificationChain msgs) {
		Variables oldUpdateVariables = updateVariables;
		updateVariables = newUpdateVariables;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET, ExtensionsPackage.SIGNAL_UPDATE_EVENT__UPDATE_VARIABLES, oldUpdateVariables, newUpdateVariables);
			if (msgs == null)
				msgs = notification;
			else
				msgs.add(notification);
		}
		return msgs;
	}

	/**
	 * Same detach, attach, assign and dispatch order as setSignalVariables, applied to the update
	 * group.
	 */
	public void setUpdateVariables(Variables newUpdateVariables) {
		if (newUpdateVariables != updateVariables) {
			NotificationChain msgs = null;
			if (updateVariables != null)
				msgs = ((InternalEObject) updateVariables).eInverseRemove(this, EOPPOSITE_FEATURE_BASE - ExtensionsPackage.SIGNAL_UPDATE_EVENT__UPDATE_VARIABLES, null, msgs);
			if (newUpdateVariables != null)
				msgs = ((InternalEObject) newUpdateVariables).eInverseAdd(this, EOPPOSITE_FEATURE_BASE - ExtensionsPackage.SIGNAL_UPDATE_EVENT__UPDATE_VARIABLES, null, msgs);
			msgs = basicSetUpdateVariables(newUpdateVariables, msgs);
			if (msgs != null)
				msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, ExtensionsPackage.SIGNAL_UPDATE_EVENT__UPDATE_VARIABLES, newUpdateVariables, newUpdateVariables));
	}

	public org.eclipse.bpel.model.Expression getCompletedScript() {
		return completedScript;
	}

	public NotificationChain basicSetCompletedScript(org.eclipse.bpel.model.Expression newCompletedScript, NotificationChain msgs) {
		org.eclipse.bpel.model.Expression oldCompletedScript = completedScript;
		completedScript = newCompletedScript;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET, ExtensionsPackage.SIGNAL_UPDATE_EVENT__COMPLETED_SCRIPT, oldCompletedScript, newCompletedScript);
			if (msgs == null)
				msgs = notification;
			else
				msgs.add(notification);
		}
		return msgs;
	}

	/**
	 * Same protocol for the completed script. Setting null detaches the current expression and
	 * clears the field.
	 */
	public void setCompletedScript(org.eclipse.bpel.model.Expression newCompletedScript) {
		if (newCompletedScript != completedScript) {
			NotificationChain msgs = null;
			if (completedScript != null)
				msgs = ((InternalEObject) completedScript).eInverseRemove(this, EOPPOSITE_FEATURE_BASE - ExtensionsPackage.SIGNAL_UPDATE_EVENT__COMPLETED_SCRIPT, null, msgs);
			if (newCompletedScript != null)
				msgs = ((InternalEObject) newCompletedScript).eInverseAdd(this, EOPPOSITE_FEATURE_BASE - ExtensionsPackage.SIGNAL_UPDATE_EVENT__COMPLETED_SCRIPT, null, msgs);
			msgs = basicSetCompletedScript(newCompletedScript, msgs);
			if (msgs != null)
				msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, ExtensionsPackage.SIGNAL_UPDATE_EVENT__COMPLETED_SCRIPT, newCompletedScript, newCompletedScript));
	}

	/**
	 * EDataTypeEList of Short bound to TIMERS_TO_RESCHEDULE, so list changes notify through this
	 * object.
	 */
	public EList getTimersToReschedule() {
		if (timersToReschedule == null) {
			timersToReschedule = new EDataTypeEList(Short.class, this, ExtensionsPackage.SIGNAL_UPDATE_EVENT__TIMERS_TO_RESCHEDULE);
		}
		return timersToReschedule;
	}

	/**
	 * Called from the child side when a contained object moves away or is removed. A Copy is
	 * dropped from the list, and single references are cleared with the basicSet methods, which
	 * avoids calling back into the child.
	 */
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case ExtensionsPackage.SIGNAL_UPDATE_EVENT__COPY:
				return ((InternalEList) getCopy()).basicRemove(otherEnd, msgs);
			case ExtensionsPackage.SIGNAL_UPDATE_EVENT__SIGNAL_VARIABLES:
				return basicSetSignalVariables(null, msgs);
			case ExtensionsPackage.SIGNAL_UPDATE_EVENT__UPDATE_VARIABLES:
				return basicSetUpdateVariables(null, msgs);
			case ExtensionsPackage.SIGNAL_UPDATE_EVENT__COMPLETED_SCRIPT:
				return basicSetCompletedScript(null, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case ExtensionsPackage.SIGNAL_UPDATE_EVENT__EVENT:
				return getEvent();
			case ExtensionsPackage.SIGNAL_UPDATE_EVENT__COPY:
				return getCopy();
			case ExtensionsPackage.SIGNAL_UPDATE_EVENT__SIGNAL_VARIABLES:
				return getSignalVariables();
			case ExtensionsPackage.SIGNAL_UPDATE_EVENT__UPDATE_VARIABLES:
				return getUpdateVariables();
			case ExtensionsPackage.SIGNAL_UPDATE_EVENT__COMPLETED_SCRIPT:
				return getCompletedScript();
			case ExtensionsPackage.SIGNAL_UPDATE_EVENT__TIMERS_TO_RESCHEDULE:
				return getTimersToReschedule();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	/**
	 * Lists are replaced wholesale by clear and then addAll. Single references go through their
	 * setters so container links stay consistent. The timer collection is expected to hold Short
	 * values.
	 */
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case ExtensionsPackage.SIGNAL_UPDATE_EVENT__EVENT:
				setEvent((String) newValue);
				return;
			case ExtensionsPackage.SIGNAL_UPDATE_EVENT__COPY:
				getCopy().clear();
				getCopy().addAll((Collection) newValue);
				return;
			case ExtensionsPackage.SIGNAL_UPDATE_EVENT__SIGNAL_VARIABLES:
				setSignalVariables((Variables) newValue);
				return;
			case ExtensionsPackage.SIGNAL_UPDATE_EVENT__UPDATE_VARIABLES:
				setUpdateVariables((Variables) newValue);
				return;
			case ExtensionsPackage.SIGNAL_UPDATE_EVENT__COMPLETED_SCRIPT:
				setCompletedScript((org.eclipse.bpel.model.Expression) newValue);
				return;
			case ExtensionsPackage.SIGNAL_UPDATE_EVENT__TIMERS_TO_RESCHEDULE:
				getTimersToReschedule().clear();
				getTimersToReschedule().addAll((Collection) newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	/**
	 * Unset clears lists in place and nulls contained references through their setters, which
	 * detaches each child.
	 */
	public void eUnset(int featureID) {
		switch (featureID) {
			case ExtensionsPackage.SIGNAL_UPDATE_EVENT__EVENT:
				setEvent(EVENT_EDEFAULT);
				return;
			case ExtensionsPackage.SIGNAL_UPDATE_EVENT__COPY:
				getCopy().clear();
				return;
			case ExtensionsPackage.SIGNAL_UPDATE_EVENT__SIGNAL_VARIABLES:
				setSignalVariables((Variables) null);
				return;
			case ExtensionsPackage.SIGNAL_UPDATE_EVENT__UPDATE_VARIABLES:
				setUpdateVariables((Variables) null);
				return;
			case ExtensionsPackage.SIGNAL_UPDATE_EVENT__COMPLETED_SCRIPT:
				setCompletedScript((org.eclipse.bpel.model.Expression) null);
				return;
			case ExtensionsPackage.SIGNAL_UPDATE_EVENT__TIMERS_TO_RESCHEDULE:
				getTimersToReschedule().clear();
				return;
		}
		super.eUnset(featureID);
	}

	/**
	 * Lists count as set only when created and non-empty, and references only when non-null. The
	 * event counts as set when non-null, so an empty string counts.
	 */
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case ExtensionsPackage.SIGNAL_UPDATE_EVENT__EVENT:
				return EVENT_EDEFAULT == null ? event != null : !EVENT_EDEFAULT.equals(event);
			case ExtensionsPackage.SIGNAL_UPDATE_EVENT__COPY:
				return copy != null && !copy.isEmpty();
			case ExtensionsPackage.SIGNAL_UPDATE_EVENT__SIGNAL_VARIABLES:
				return signalVariables != null;
			case ExtensionsPackage.SIGNAL_UPDATE_EVENT__UPDATE_VARIABLES:
				return updateVariables != null;
			case ExtensionsPackage.SIGNAL_UPDATE_EVENT__COMPLETED_SCRIPT:
				return completedScript != null;
			case ExtensionsPackage.SIGNAL_UPDATE_EVENT__TIMERS_TO_RESCHEDULE:
				return timersToReschedule != null && !timersToReschedule.isEmpty();
		}
		return super.eIsSet(featureID);
	}

	/**
	 * Only event and timersToReschedule are printed; the Copy list, variable groups and script are
	 * left out. A timer list that was never accessed prints as "null".
	 */
	public String toString() {
		if (eIsProxy())
			return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (event: ");
		result.append(event);
		result.append(", timersToReschedule: ");
		result.append(timersToReschedule);
		result.append(')');
		return result.toString();
	}
} //SignalUpdateEventImpl
