/*
 * Adds a single string attribute, eventId, to the event-source model it extends. The reflective
 * eGet, eSet, eUnset and eIsSet methods handle that attribute's feature id and pass all other ids
 * to EventSourceImpl.
 */
package com.tibco.bx.bpelExtension.extensions.impl;

import com.tibco.bx.bpelExtension.extensions.ExtensionsPackage;
import com.tibco.bx.bpelExtension.extensions.IntermediateEvent;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;

public class IntermediateEventImpl extends EventSourceImpl implements IntermediateEvent {
	/**
	 * The default is null, so unsetting eventId stores null.
	 */
	protected static final String EVENT_ID_EDEFAULT = null;

	protected String eventId = EVENT_ID_EDEFAULT;

	protected IntermediateEventImpl() {
		super();
	}

	protected EClass eStaticClass() {
		return ExtensionsPackage.Literals.INTERMEDIATE_EVENT;
	}

	public String getEventId() {
		return eventId;
	}

	/**
	 * Stores the value and notifies listeners without comparing it to the old one, so setting the
	 * same id twice still sends a SET notice each time.
	 */
	public void setEventId(String newEventId) {
		String oldEventId = eventId;
		eventId = newEventId;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, ExtensionsPackage.INTERMEDIATE_EVENT__EVENT_ID, oldEventId, eventId));
	}

	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case ExtensionsPackage.INTERMEDIATE_EVENT__EVENT_ID:
				return getEventId();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case ExtensionsPackage.INTERMEDIATE_EVENT__EVENT_ID:
				setEventId((String) newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	public void eUnset(int featureID) {
		switch (featureID) {
			case ExtensionsPackage.INTERMEDIATE_EVENT__EVENT_ID:
				setEventId(EVENT_ID_EDEFAULT);
				return;
		}
		super.eUnset(featureID);
	}

	/**
	 * With a null default this reduces to eventId != null. For example, after setEventId("start")
	 * this returns true, and after eUnset it returns false.
	 */
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case ExtensionsPackage.INTERMEDIATE_EVENT__EVENT_ID:
				return EVENT_ID_EDEFAULT == null ? eventId != null : !EVENT_ID_EDEFAULT.equals(eventId);
		}
		return super.eIsSet(featureID);
	}

	/**
	 * Proxies print only the superclass form. Other instances append the event id, which prints as
	 * null when it is unset.
	 */
	public String toString() {
		if (eIsProxy())
			return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (eventId: ");
		result.append(eventId);
		result.append(')');
		return result.toString();
	}
} //IntermediateEventImpl
