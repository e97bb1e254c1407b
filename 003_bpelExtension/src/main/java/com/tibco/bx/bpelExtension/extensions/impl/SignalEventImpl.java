/*
 * Describes a signal event by three strings (the event, a variable and a scope), layered on
 * EventSourceImpl. Each typed setter stores its value and then, if adapters are listening, sends a
 * SET notification with old and new values. The reflective methods handle only these three feature
 * IDs and pass any other to EventSourceImpl, so features inherited from there keep that class's
 * handling.
 */
package com.tibco.bx.bpelExtension.extensions.impl;

import com.tibco.bx.bpelExtension.extensions.ExtensionsPackage;
import com.tibco.bx.bpelExtension.extensions.SignalEvent;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;

public class SignalEventImpl extends EventSourceImpl implements SignalEvent {
	/**
	 * All three defaults are null, so eUnset puts a field back to null and eIsSet is a plain
	 * non-null test.
	 */
	protected static final String EVENT_EDEFAULT = null;

	protected String event = EVENT_EDEFAULT;

	protected static final String VARIABLE_EDEFAULT = null;

	protected String variable = VARIABLE_EDEFAULT;

	protected static final String SCOPE_EDEFAULT = null;

	protected String scope = SCOPE_EDEFAULT;

	protected SignalEventImpl() {
		super();
	}

	protected EClass eStaticClass() {
		return ExtensionsPackage.Literals.SIGNAL_EVENT;
	}

	public String getEvent() {
		return event;
	}

	/**
	 * Setting the value already held still sends a notification whose old and new values are
	 * equal.
	 */
	public void setEvent(String newEvent) {
		String oldEvent = event;
		event = newEvent;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, ExtensionsPackage.SIGNAL_EVENT__EVENT, oldEvent, event));
	}

	public String getVariable() {
		return variable;
	}

	public void setVariable(String newVariable) {
		String oldVariable = variable;
		variable = newVariable;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, ExtensionsPackage.SIGNAL_EVENT__VARIABLE, oldVariable, variable));
	}

	public String getScope() {
		return scope;
	}

	public void setScope(String newScope) {
		String oldScope = scope;
		scope = newScope;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, ExtensionsPackage.SIGNAL_EVENT__SCOPE, oldScope, scope));
	}

	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case ExtensionsPackage.SIGNAL_EVENT__EVENT:
				return getEvent();
			case ExtensionsPackage.SIGNAL_EVENT__VARIABLE:
				return getVariable();
			case ExtensionsPackage.SIGNAL_EVENT__SCOPE:
				return getScope();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	/**
	 * Every value is cast to String. Another type throws ClassCastException before the setter runs
	 * and leaves the field unchanged.
	 */
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case ExtensionsPackage.SIGNAL_EVENT__EVENT:
				setEvent((String) newValue);
				return;
			case ExtensionsPackage.SIGNAL_EVENT__VARIABLE:
				setVariable((String) newValue);
				return;
			case ExtensionsPackage.SIGNAL_EVENT__SCOPE:
				setScope((String) newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	public void eUnset(int featureID) {
		switch (featureID) {
			case ExtensionsPackage.SIGNAL_EVENT__EVENT:
				setEvent(EVENT_EDEFAULT);
				return;
			case ExtensionsPackage.SIGNAL_EVENT__VARIABLE:
				setVariable(VARIABLE_EDEFAULT);
				return;
			case ExtensionsPackage.SIGNAL_EVENT__SCOPE:
				setScope(SCOPE_EDEFAULT);
				return;
		}
		super.eUnset(featureID);
	}

	/**
	 * An empty string counts as set; only null is unset.
	 */
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case ExtensionsPackage.SIGNAL_EVENT__EVENT:
				return EVENT_EDEFAULT == null ? event != null : !EVENT_EDEFAULT.equals(event);
			case ExtensionsPackage.SIGNAL_EVENT__VARIABLE:
				return VARIABLE_EDEFAULT == null ? variable != null : !VARIABLE_EDEFAULT.equals(variable);
			case ExtensionsPackage.SIGNAL_EVENT__SCOPE:
				return SCOPE_EDEFAULT == null ? scope != null : !SCOPE_EDEFAULT.equals(scope);
		}
		return super.eIsSet(featureID);
	}

	/**
	 * Unless this is a proxy, appends event, variable and scope to the superclass text, with nulls
	 * printed as "null".
	 */
	public String toString() {
		if (eIsProxy())
			return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (event: ");
		result.append(event);
		result.append(", variable: ");
		result.append(variable);
		result.append(", scope: ");
		result.append(scope);
		result.append(')');
		return result.toString();
	}
} //SignalEventImpl
