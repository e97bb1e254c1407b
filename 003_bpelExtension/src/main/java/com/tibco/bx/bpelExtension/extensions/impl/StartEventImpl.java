/*
 * Holds the start-event kind for an event source as an EMF model object, adding one enumerated
 * attribute to what EventSourceImpl already stores. Typed access goes through getEventType and
 * setEventType. The reflective eGet, eSet, eUnset and eIsSet methods send the
 * START_EVENT__EVENT_TYPE feature ID to those same accessors and pass any other ID up to the
 * superclass.
 */
package com.tibco.bx.bpelExtension.extensions.impl;

import com.tibco.bx.bpelExtension.extensions.ExtensionsPackage;
import com.tibco.bx.bpelExtension.extensions.StartEvent;
import com.tibco.bx.bpelExtension.extensions.StartEventType;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;

public class StartEventImpl extends EventSourceImpl implements StartEvent {
	/**
	 * Default literal used when the attribute is unset or set to null; eIsSet treats only this
	 * exact literal as not set.
	 */
	protected static final StartEventType EVENT_TYPE_EDEFAULT = StartEventType.DEFAULT_LITERAL;

	protected StartEventType eventType = EVENT_TYPE_EDEFAULT;

	protected StartEventImpl() {
		super();
	}

	protected EClass eStaticClass() {
		return ExtensionsPackage.Literals.START_EVENT;
	}

	public StartEventType getEventType() {
		return eventType;
	}

	public void setEventType(StartEventType newEventType) {
		StartEventType oldEventType = eventType;
		// A null argument is replaced by the default, so getEventType never returns null, and the
		// notification carries the stored value rather than the argument.
		eventType = newEventType == null ? EVENT_TYPE_EDEFAULT : newEventType;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, ExtensionsPackage.START_EVENT__EVENT_TYPE, oldEventType, eventType));
	}

	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case ExtensionsPackage.START_EVENT__EVENT_TYPE:
				return getEventType();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case ExtensionsPackage.START_EVENT__EVENT_TYPE:
				setEventType((StartEventType) newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	public void eUnset(int featureID) {
		switch (featureID) {
			case ExtensionsPackage.START_EVENT__EVENT_TYPE:
				setEventType(EVENT_TYPE_EDEFAULT);
				return;
		}
		super.eUnset(featureID);
	}

	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case ExtensionsPackage.START_EVENT__EVENT_TYPE:
				// Identity comparison works because the enumeration literals are shared instances,
				// so explicitly setting DEFAULT_LITERAL still reads as unset.
				return eventType != EVENT_TYPE_EDEFAULT;
		}
		return super.eIsSet(featureID);
	}

	public String toString() {
		if (eIsProxy())
			return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (eventType: ");
		result.append(eventType);
		result.append(')');
		return result.toString();
	}
} //StartEventImpl
