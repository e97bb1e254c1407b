/*
 * Holds the state of an on-receive event in an EMF model: flags, strings, a QName, a timeout, and
 * three single-valued object references (activity, event source, correlations). Each setter stores
 * the value and then, when adapters are attached, sends an EMF SET notification. The reference
 * setters also detach the old object and attach the new one before sending one batched
 * notification chain. The reflective eGet, eSet, eUnset and eIsSet methods route feature IDs to
 * these accessors. The ID-mapping methods tie required and elementType to the WSDL
 * ExtensibilityElement features. updateElement writes the object to its DOM element and then to
 * its WSDL child elements.
 */
package com.tibco.bx.bpelExtension.extensions.impl;

import com.tibco.bx.bpelExtension.extensions.ExtensionsPackage;
import com.tibco.bx.bpelExtension.extensions.OnReceiveEvent;

import java.util.Collection;
import java.util.Iterator;

import javax.wsdl.extensions.ExtensibilityElement;
import javax.xml.namespace.QName;

import org.eclipse.bpel.model.Activity;
import org.eclipse.bpel.model.Correlations;
import org.eclipse.bpel.model.impl.ExtensibleElementImpl;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.wst.wsdl.WSDLElement;
import org.eclipse.wst.wsdl.WSDLPackage;
import org.eclipse.wst.wsdl.internal.impl.WSDLElementImpl;

/**
 * Extends the BPEL model's ExtensibleElementImpl and implements OnReceiveEvent, so it takes part
 * in both EMF reflection and the WSDL DOM reconciliation inherited through the superclass.
 */
public class OnReceiveEventImpl extends ExtensibleElementImpl implements
		OnReceiveEvent {

	/**
	 * Each *_EDEFAULT constant is the value its field starts with and the value eUnset restores;
	 * eIsSet reports a feature as set only when its field differs from this constant.
	 */
	protected static final boolean REQUIRED_EDEFAULT = false;
	protected boolean required = REQUIRED_EDEFAULT;
	protected static final QName ELEMENT_TYPE_EDEFAULT = null;
	protected QName elementType = ELEMENT_TYPE_EDEFAULT;
	/**
	 * The three object references have no default constant: null means unset, and eIsSet tests
	 * them against null directly.
	 */
	protected Activity activity = null;

	protected static final boolean CANCEL_EDEFAULT = false;
	protected boolean cancel = CANCEL_EDEFAULT;
	protected EObject eventSource = null;

	protected static final String VARIABLE_EDEFAULT = null;
	protected String variable = VARIABLE_EDEFAULT;
	protected static final String VARIABLE_TYPE_EDEFAULT = null;
	protected String variableType = VARIABLE_TYPE_EDEFAULT;
	protected static final String VARIABLE_ELEMENT_EDEFAULT = null;
	protected String variableElement = VARIABLE_ELEMENT_EDEFAULT;
	protected Correlations correlations = null;
	/**
	 * With a default of 0, a timeout explicitly set to 0 reads as unset in eIsSet, exactly like
	 * one never set; any other long, negative ones included, reads as set.
	 */
	protected static final long EVENT_TIMEOUT_EDEFAULT = 0L;
	protected long eventTimeout = EVENT_TIMEOUT_EDEFAULT;

	protected static final String TYPE_EDEFAULT = null;
	protected String type = TYPE_EDEFAULT;
	protected static final String XPDL_ID_EDEFAULT = null;
	protected String xpdlId = XPDL_ID_EDEFAULT;
	protected static final String NAME_EDEFAULT = null;
	protected String name = NAME_EDEFAULT;

	protected static final boolean WAIT_FOR_COMPLETION_EDEFAULT = false;
	protected boolean waitForCompletion = WAIT_FOR_COMPLETION_EDEFAULT;
	protected static final boolean PAUSE_MAIN_FLOW_EDEFAULT = false;
	protected boolean pauseMainFlow = PAUSE_MAIN_FLOW_EDEFAULT;

	protected OnReceiveEventImpl() {
		super();
	}

	/**
	 * EMF resolves feature IDs and the metaclass of this object through this value, so it must
	 * match the ON_RECEIVE_EVENT constants used throughout the switches below.
	 */
	protected EClass eStaticClass() {
		return ExtensionsPackage.Literals.ON_RECEIVE_EVENT;
	}

	public boolean isRequired() {
		return required;
	}

	/**
	 * The old value is captured before the write so the notification carries both; a notification
	 * is sent even when the new value equals the old one, and only when eNotificationRequired
	 * reports listening adapters.
	 */
	public void setRequired(boolean newRequired) {
		boolean oldRequired = required;
		required = newRequired;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET,
					ExtensionsPackage.ON_RECEIVE_EVENT__REQUIRED, oldRequired,
					required));
	}

	public QName getElementType() {
		return elementType;
	}

	public void setElementType(QName newElementType) {
		QName oldElementType = elementType;
		elementType = newElementType;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET,
					ExtensionsPackage.ON_RECEIVE_EVENT__ELEMENT_TYPE,
					oldElementType, elementType));
	}

	public Activity getActivity() {
		return activity;
	}

	/**
	 * Swaps the field without touching either object's back-link, and appends a SET notification
	 * to msgs, or makes it the chain when msgs is null, so the caller can dispatch every event of
	 * one change together. setActivity and eInverseRemove both rely on it.
	 */
	public NotificationChain basicSetActivity(Activity newActivity,
			NotificationChain msgs) {
		Activity oldActivity = activity;
		activity = newActivity;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this,
					Notification.SET,
					ExtensionsPackage.ON_RECEIVE_EVENT__ACTIVITY, oldActivity,
					newActivity);
			if (msgs == null)
				msgs = notification;
			else
				msgs.add(notification);
		}
		return msgs;
	}

	/**
	 * Identity comparison decides the path. Replacing activity A with B runs: A.eInverseRemove,
	 * then B.eInverseAdd, then basicSetActivity, then a single dispatch. Passing the current
	 * object again touches no links and only sends a SET with equal old and new values.
	 */
	public void setActivity(Activity newActivity) {
		if (newActivity != activity) {
			NotificationChain msgs = null;
			// The old object is released first so it drops its link to this object before the new
			// one takes it.
			if (activity != null)
				msgs = ((InternalEObject) activity).eInverseRemove(this,
						EOPPOSITE_FEATURE_BASE
								- ExtensionsPackage.ON_RECEIVE_EVENT__ACTIVITY,
						null, msgs);
			// EOPPOSITE_FEATURE_BASE minus the feature ID is the negative ID EMF uses for a
			// reference with no named opposite, telling the other object that this object now
			// holds it under that feature.
			if (newActivity != null)
				msgs = ((InternalEObject) newActivity).eInverseAdd(this,
						EOPPOSITE_FEATURE_BASE
								- ExtensionsPackage.ON_RECEIVE_EVENT__ACTIVITY,
						null, msgs);
			// The field is written only after both link updates, and their notifications are
			// merged into the same chain.
			msgs = basicSetActivity(newActivity, msgs);
			// msgs stays null when neither the link updates nor basicSetActivity produced a
			// notification, such as when no adapters listen, so dispatch is skipped.
			if (msgs != null)
				msgs.dispatch();
		} else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET,
					ExtensionsPackage.ON_RECEIVE_EVENT__ACTIVITY, newActivity,
					newActivity));
	}

	public boolean isCancel() {
		return cancel;
	}

	public void setCancel(boolean newCancel) {
		boolean oldCancel = cancel;
		cancel = newCancel;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET,
					ExtensionsPackage.ON_RECEIVE_EVENT__CANCEL, oldCancel,
					cancel));
	}

	public EObject getEventSource() {
		return eventSource;
	}

	/**
	 * Same batching contract as basicSetActivity, applied to the eventSource field.
	 */
	public NotificationChain basicSetEventSource(EObject newEventSource,
			NotificationChain msgs) {
		EObject oldEventSource = eventSource;
		eventSource = newEventSource;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this,
					Notification.SET,
					ExtensionsPackage.ON_RECEIVE_EVENT__EVENT_SOURCE,
					oldEventSource, newEventSource);
			if (msgs == null)
				msgs = notification;
			else
				msgs.add(notification);
		}
		return msgs;
	}

	/**
	 * Same detach, attach, set and dispatch order as setActivity; eventSource is typed only as
	 * EObject, so any model object can be attached.
	 */
	public void setEventSource(EObject newEventSource) {
		if (newEventSource != eventSource) {
			NotificationChain msgs = null;
			if (eventSource != null)
				msgs = ((InternalEObject) eventSource).eInverseRemove(this,
						EOPPOSITE_FEATURE_BASE
								- ExtensionsPackage.ON_RECEIVE_EVENT__EVENT_SOURCE,
						null, msgs);
			if (newEventSource != null)
				msgs = ((InternalEObject) newEventSource).eInverseAdd(this,
						EOPPOSITE_FEATURE_BASE
								- ExtensionsPackage.ON_RECEIVE_EVENT__EVENT_SOURCE,
						null, msgs);
			msgs = basicSetEventSource(newEventSource, msgs);
			if (msgs != null)
				msgs.dispatch();
		} else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET,
					ExtensionsPackage.ON_RECEIVE_EVENT__EVENT_SOURCE,
					newEventSource, newEventSource));
	}

	public String getVariable() {
		return variable;
	}

	public void setVariable(String newVariable) {
		String oldVariable = variable;
		variable = newVariable;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET,
					ExtensionsPackage.ON_RECEIVE_EVENT__VARIABLE, oldVariable,
					variable));
	}

	public String getVariableType() {
		return variableType;
	}

	public void setVariableType(String newVariableType) {
		String oldVariableType = variableType;
		variableType = newVariableType;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET,
					ExtensionsPackage.ON_RECEIVE_EVENT__VARIABLE_TYPE,
					oldVariableType, variableType));
	}

	public String getVariableElement() {
		return variableElement;
	}

	public void setVariableElement(String newVariableElement) {
		String oldVariableElement = variableElement;
		variableElement = newVariableElement;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET,
					ExtensionsPackage.ON_RECEIVE_EVENT__VARIABLE_ELEMENT,
					oldVariableElement, variableElement));
	}

	public Correlations getCorrelations() {
		return correlations;
	}

	/**
	 * Same batching contract as basicSetActivity, applied to the correlations field.
	 */
	public NotificationChain basicSetCorrelations(Correlations newCorrelations,
			NotificationChain msgs) {
		Correlations oldCorrelations = correlations;
		correlations = newCorrelations;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this,
					Notification.SET,
					ExtensionsPackage.ON_RECEIVE_EVENT__CORRELATIONS,
					oldCorrelations, newCorrelations);
			if (msgs == null)
				msgs = notification;
			else
				msgs.add(notification);
		}
		return msgs;
	}

	/**
	 * Same detach, attach, set and dispatch order as setActivity, applied to correlations.
	 */
	public void setCorrelations(Correlations newCorrelations) {
		if (newCorrelations != correlations) {
			NotificationChain msgs = null;
			if (correlations != null)
				msgs = ((InternalEObject) correlations).eInverseRemove(this,
						EOPPOSITE_FEATURE_BASE
								- ExtensionsPackage.ON_RECEIVE_EVENT__CORRELATIONS,
						null, msgs);
			if (newCorrelations != null)
				msgs = ((InternalEObject) newCorrelations).eInverseAdd(this,
						EOPPOSITE_FEATURE_BASE
								- ExtensionsPackage.ON_RECEIVE_EVENT__CORRELATIONS,
						null, msgs);
			msgs = basicSetCorrelations(newCorrelations, msgs);
			if (msgs != null)
				msgs.dispatch();
		} else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET,
					ExtensionsPackage.ON_RECEIVE_EVENT__CORRELATIONS,
					newCorrelations, newCorrelations));
	}

	public long getEventTimeout() {
		return eventTimeout;
	}

	public void setEventTimeout(long newEventTimeout) {
		long oldEventTimeout = eventTimeout;
		eventTimeout = newEventTimeout;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET,
					ExtensionsPackage.ON_RECEIVE_EVENT__EVENT_TIMEOUT,
					oldEventTimeout, eventTimeout));
	}

	public String getType() {
		return type;
	}

	public void setType(String newType) {
		String oldType = type;
		type = newType;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET,
					ExtensionsPackage.ON_RECEIVE_EVENT__TYPE, oldType, type));
	}

	public String getXpdlId() {
		return xpdlId;
	}

	public void setXpdlId(String newXpdlId) {
		String oldXpdlId = xpdlId;
		xpdlId = newXpdlId;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET,
					ExtensionsPackage.ON_RECEIVE_EVENT__XPDL_ID, oldXpdlId,
					xpdlId));
	}

	public String getName() {
		return name;
	}

	public void setName(String newName) {
		String oldName = name;
		name = newName;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET,
					ExtensionsPackage.ON_RECEIVE_EVENT__NAME, oldName, name));
	}

	public boolean isWaitForCompletion() {
		return waitForCompletion;
	}

	@Override
	public void setWaitForCompletion(boolean newWaitForCompletion) {
		boolean oldWaitForCompletion = waitForCompletion;
		waitForCompletion = newWaitForCompletion;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET,
					ExtensionsPackage.ON_RECEIVE_EVENT__WAIT_FOR_COMPLETION,
					oldWaitForCompletion, waitForCompletion));
	}

	@Override
	public boolean isPauseMainFlow() {
		return pauseMainFlow;
	}

	@Override
	public void setPauseMainFlow(boolean newPauseMainFlow) {
		boolean oldPauseMainFlow = pauseMainFlow;
		pauseMainFlow = newPauseMainFlow;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET,
					ExtensionsPackage.ON_RECEIVE_EVENT__PAUSE_MAIN_FLOW,
					oldPauseMainFlow, pauseMainFlow));
	}

	/**
	 * Called by a referenced object when it releases its link to this one. Only the local field is
	 * cleared, through the basicSet method, because calling the full setter would call back into
	 * the other object. IDs not handled here go to the superclass.
	 */
	public NotificationChain eInverseRemove(InternalEObject otherEnd,
			int featureID, NotificationChain msgs) {
		switch (featureID) {
		case ExtensionsPackage.ON_RECEIVE_EVENT__ACTIVITY:
			return basicSetActivity(null, msgs);
		case ExtensionsPackage.ON_RECEIVE_EVENT__EVENT_SOURCE:
			return basicSetEventSource(null, msgs);
		case ExtensionsPackage.ON_RECEIVE_EVENT__CORRELATIONS:
			return basicSetCorrelations(null, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	/**
	 * resolve and coreType have no effect on the features handled here. Booleans are returned as
	 * the shared Boolean.TRUE and Boolean.FALSE constants, and the timeout is boxed into a new
	 * Long.
	 */
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
		case ExtensionsPackage.ON_RECEIVE_EVENT__REQUIRED:
			return isRequired() ? Boolean.TRUE : Boolean.FALSE;
		case ExtensionsPackage.ON_RECEIVE_EVENT__ELEMENT_TYPE:
			return getElementType();
		case ExtensionsPackage.ON_RECEIVE_EVENT__ACTIVITY:
			return getActivity();
		case ExtensionsPackage.ON_RECEIVE_EVENT__CANCEL:
			return isCancel() ? Boolean.TRUE : Boolean.FALSE;
		case ExtensionsPackage.ON_RECEIVE_EVENT__EVENT_SOURCE:
			return getEventSource();
		case ExtensionsPackage.ON_RECEIVE_EVENT__VARIABLE:
			return getVariable();
		case ExtensionsPackage.ON_RECEIVE_EVENT__VARIABLE_TYPE:
			return getVariableType();
		case ExtensionsPackage.ON_RECEIVE_EVENT__VARIABLE_ELEMENT:
			return getVariableElement();
		case ExtensionsPackage.ON_RECEIVE_EVENT__CORRELATIONS:
			return getCorrelations();
		case ExtensionsPackage.ON_RECEIVE_EVENT__EVENT_TIMEOUT:
			return new Long(getEventTimeout());
		case ExtensionsPackage.ON_RECEIVE_EVENT__TYPE:
			return getType();
		case ExtensionsPackage.ON_RECEIVE_EVENT__XPDL_ID:
			return getXpdlId();
		case ExtensionsPackage.ON_RECEIVE_EVENT__NAME:
			return getName();
		case ExtensionsPackage.ON_RECEIVE_EVENT__WAIT_FOR_COMPLETION:
			return isWaitForCompletion() ? Boolean.TRUE : Boolean.FALSE;
		case ExtensionsPackage.ON_RECEIVE_EVENT__PAUSE_MAIN_FLOW:
			return isPauseMainFlow() ? Boolean.TRUE : Boolean.FALSE;
		}
		return super.eGet(featureID, resolve, coreType);
	}

	/**
	 * Routes through the public setters, so notifications and link updates happen exactly as for
	 * direct calls. The value is cast unchecked: a value of the wrong class raises
	 * ClassCastException.
	 */
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
		case ExtensionsPackage.ON_RECEIVE_EVENT__REQUIRED:
			// Unboxing a null Boolean here, or in the other boolean cases, throws
			// NullPointerException, so a null cannot clear a flag; eUnset does that instead.
			setRequired(((Boolean) newValue).booleanValue());
			return;
		case ExtensionsPackage.ON_RECEIVE_EVENT__ELEMENT_TYPE:
			setElementType((QName) newValue);
			return;
		case ExtensionsPackage.ON_RECEIVE_EVENT__ACTIVITY:
			setActivity((Activity) newValue);
			return;
		case ExtensionsPackage.ON_RECEIVE_EVENT__CANCEL:
			setCancel(((Boolean) newValue).booleanValue());
			return;
		case ExtensionsPackage.ON_RECEIVE_EVENT__EVENT_SOURCE:
			setEventSource((EObject) newValue);
			return;
		case ExtensionsPackage.ON_RECEIVE_EVENT__VARIABLE:
			setVariable((String) newValue);
			return;
		case ExtensionsPackage.ON_RECEIVE_EVENT__VARIABLE_TYPE:
			setVariableType((String) newValue);
			return;
		case ExtensionsPackage.ON_RECEIVE_EVENT__VARIABLE_ELEMENT:
			setVariableElement((String) newValue);
			return;
		case ExtensionsPackage.ON_RECEIVE_EVENT__CORRELATIONS:
			setCorrelations((Correlations) newValue);
			return;
		case ExtensionsPackage.ON_RECEIVE_EVENT__EVENT_TIMEOUT:
			// The value must be a Long; an Integer such as 5 fails the cast rather than being
			// widened.
			setEventTimeout(((Long) newValue).longValue());
			return;
		case ExtensionsPackage.ON_RECEIVE_EVENT__TYPE:
			setType((String) newValue);
			return;
		case ExtensionsPackage.ON_RECEIVE_EVENT__XPDL_ID:
			setXpdlId((String) newValue);
			return;
		case ExtensionsPackage.ON_RECEIVE_EVENT__NAME:
			setName((String) newValue);
			return;
		case ExtensionsPackage.ON_RECEIVE_EVENT__WAIT_FOR_COMPLETION:
			setWaitForCompletion(((Boolean) newValue).booleanValue());
			return;
		case ExtensionsPackage.ON_RECEIVE_EVENT__PAUSE_MAIN_FLOW:
			setPauseMainFlow(((Boolean) newValue).booleanValue());
			return;

		}
		super.eSet(featureID, newValue);
	}

	/**
	 * Resets through the setters rather than by assigning fields, so listeners see the change and
	 * the three object references release their back-links.
	 */
	public void eUnset(int featureID) {
		switch (featureID) {
		case ExtensionsPackage.ON_RECEIVE_EVENT__REQUIRED:
			setRequired(REQUIRED_EDEFAULT);
			return;
		case ExtensionsPackage.ON_RECEIVE_EVENT__ELEMENT_TYPE:
			setElementType(ELEMENT_TYPE_EDEFAULT);
			return;
		case ExtensionsPackage.ON_RECEIVE_EVENT__ACTIVITY:
			setActivity((Activity) null);
			return;
		case ExtensionsPackage.ON_RECEIVE_EVENT__CANCEL:
			setCancel(CANCEL_EDEFAULT);
			return;
		case ExtensionsPackage.ON_RECEIVE_EVENT__EVENT_SOURCE:
			setEventSource((EObject) null);
			return;
		case ExtensionsPackage.ON_RECEIVE_EVENT__VARIABLE:
			setVariable(VARIABLE_EDEFAULT);
			return;
		case ExtensionsPackage.ON_RECEIVE_EVENT__VARIABLE_TYPE:
			setVariableType(VARIABLE_TYPE_EDEFAULT);
			return;
		case ExtensionsPackage.ON_RECEIVE_EVENT__VARIABLE_ELEMENT:
			setVariableElement(VARIABLE_ELEMENT_EDEFAULT);
			return;
		case ExtensionsPackage.ON_RECEIVE_EVENT__CORRELATIONS:
			setCorrelations((Correlations) null);
			return;
		case ExtensionsPackage.ON_RECEIVE_EVENT__EVENT_TIMEOUT:
			setEventTimeout(EVENT_TIMEOUT_EDEFAULT);
			return;
		case ExtensionsPackage.ON_RECEIVE_EVENT__TYPE:
			setType(TYPE_EDEFAULT);
			return;
		case ExtensionsPackage.ON_RECEIVE_EVENT__XPDL_ID:
			setXpdlId(XPDL_ID_EDEFAULT);
			return;
		case ExtensionsPackage.ON_RECEIVE_EVENT__NAME:
			setName(NAME_EDEFAULT);
			return;
		case ExtensionsPackage.ON_RECEIVE_EVENT__WAIT_FOR_COMPLETION:
			setWaitForCompletion(WAIT_FOR_COMPLETION_EDEFAULT);
			return;
		case ExtensionsPackage.ON_RECEIVE_EVENT__PAUSE_MAIN_FLOW:
			setPauseMainFlow(PAUSE_MAIN_FLOW_EDEFAULT);
			return;

		}
		super.eUnset(featureID);
	}

	/**
	 * Each case compares the field with its default. For example, eventTimeout 0 gives false and 5
	 * gives true; variable null gives false and any non-null string gives true.
	 */
	public boolean eIsSet(int featureID) {
		switch (featureID) {
		case ExtensionsPackage.ON_RECEIVE_EVENT__REQUIRED:
			return required != REQUIRED_EDEFAULT;
		case ExtensionsPackage.ON_RECEIVE_EVENT__ELEMENT_TYPE:
			// Because ELEMENT_TYPE_EDEFAULT is null, the first branch is always taken; the same
			// holds for every String feature below.
			return ELEMENT_TYPE_EDEFAULT == null ? elementType != null
					: !ELEMENT_TYPE_EDEFAULT.equals(elementType);
		case ExtensionsPackage.ON_RECEIVE_EVENT__ACTIVITY:
			return activity != null;
		case ExtensionsPackage.ON_RECEIVE_EVENT__CANCEL:
			return cancel != CANCEL_EDEFAULT;
		case ExtensionsPackage.ON_RECEIVE_EVENT__EVENT_SOURCE:
			return eventSource != null;
		case ExtensionsPackage.ON_RECEIVE_EVENT__VARIABLE:
			return VARIABLE_EDEFAULT == null ? variable != null
					: !VARIABLE_EDEFAULT.equals(variable);
		case ExtensionsPackage.ON_RECEIVE_EVENT__VARIABLE_TYPE:
			return VARIABLE_TYPE_EDEFAULT == null ? variableType != null
					: !VARIABLE_TYPE_EDEFAULT.equals(variableType);
		case ExtensionsPackage.ON_RECEIVE_EVENT__VARIABLE_ELEMENT:
			return VARIABLE_ELEMENT_EDEFAULT == null ? variableElement != null
					: !VARIABLE_ELEMENT_EDEFAULT.equals(variableElement);
		case ExtensionsPackage.ON_RECEIVE_EVENT__CORRELATIONS:
			return correlations != null;
		case ExtensionsPackage.ON_RECEIVE_EVENT__EVENT_TIMEOUT:
			return eventTimeout != EVENT_TIMEOUT_EDEFAULT;
		case ExtensionsPackage.ON_RECEIVE_EVENT__TYPE:
			return TYPE_EDEFAULT == null ? type != null : !TYPE_EDEFAULT
					.equals(type);
		case ExtensionsPackage.ON_RECEIVE_EVENT__XPDL_ID:
			return XPDL_ID_EDEFAULT == null ? xpdlId != null
					: !XPDL_ID_EDEFAULT.equals(xpdlId);
		case ExtensionsPackage.ON_RECEIVE_EVENT__NAME:
			return NAME_EDEFAULT == null ? name != null : !NAME_EDEFAULT
					.equals(name);
		case ExtensionsPackage.ON_RECEIVE_EVENT__WAIT_FOR_COMPLETION:
			return waitForCompletion != WAIT_FOR_COMPLETION_EDEFAULT;
		case ExtensionsPackage.ON_RECEIVE_EVENT__PAUSE_MAIN_FLOW:
			return pauseMainFlow != PAUSE_MAIN_FLOW_EDEFAULT;

		}
		return super.eIsSet(featureID);
	}

	/**
	 * Translates one of this class's feature IDs into the ID of the same feature in a supertype.
	 * For the javax.wsdl interface no EMF features exist, so every ID gives -1. For the WSDL model
	 * ExtensibilityElement, only required and elementType have counterparts. Any other base class
	 * is left to the superclass.
	 */
	public int eBaseStructuralFeatureID(int derivedFeatureID, Class baseClass) {
		if (baseClass == ExtensibilityElement.class) {
			return -1;
		}

		if (baseClass == org.eclipse.wst.wsdl.ExtensibilityElement.class) {
			switch (derivedFeatureID) {
			case ExtensionsPackage.ON_RECEIVE_EVENT__REQUIRED:
				return WSDLPackage.EXTENSIBILITY_ELEMENT__REQUIRED;
			case ExtensionsPackage.ON_RECEIVE_EVENT__ELEMENT_TYPE:
				return WSDLPackage.EXTENSIBILITY_ELEMENT__ELEMENT_TYPE;

			default:
				return -1;
			}
		}
		return super.eBaseStructuralFeatureID(derivedFeatureID, baseClass);
	}

	/**
	 * Reverse of eBaseStructuralFeatureID. For example,
	 * WSDLPackage.EXTENSIBILITY_ELEMENT__REQUIRED becomes ON_RECEIVE_EVENT__REQUIRED, so
	 * reflective access through the WSDL interface reaches this class's required field.
	 */
	public int eDerivedStructuralFeatureID(int baseFeatureID, Class baseClass) {
		if (baseClass == ExtensibilityElement.class) {
			return -1;
		}

		if (baseClass == org.eclipse.wst.wsdl.ExtensibilityElement.class) {

			switch (baseFeatureID) {
			case WSDLPackage.EXTENSIBILITY_ELEMENT__REQUIRED:
				return ExtensionsPackage.ON_RECEIVE_EVENT__REQUIRED;
			case WSDLPackage.EXTENSIBILITY_ELEMENT__ELEMENT_TYPE:
				return ExtensionsPackage.ON_RECEIVE_EVENT__ELEMENT_TYPE;

			default:
				return -1;
			}
		}
		return super.eDerivedStructuralFeatureID(baseFeatureID, baseClass);
	}

	/**
	 * An unresolved proxy prints only the superclass form. Otherwise every attribute field is
	 * appended, but the three object references are left out.
	 */
	public String toString() {
		if (eIsProxy())
			return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (required: ");
		result.append(required);
		result.append(", elementType: ");
		result.append(elementType);
		result.append(", cancel: ");
		result.append(cancel);
		result.append(", variable: ");
		result.append(variable);
		result.append(", variableType: ");
		result.append(variableType);
		result.append(", variableElement: ");
		result.append(variableElement);
		result.append(", eventTimeout: ");
		result.append(eventTimeout);
		result.append(", type: ");
		result.append(type);
		result.append(", xpdlId: ");
		result.append(xpdlId);
		result.append(", name: ");
		result.append(name);
		result.append(", waitForCompletion: ");
		result.append(waitForCompletion);
		result.append(", pauseMainFlow: ");
		result.append(pauseMainFlow);
		result.append(')');
		return result.toString();
	}

	/**
	 * Creates the DOM element if missing, then pushes this object's state and
	 * that of its non-transient WSDL containments into the DOM.
	 */
	@Override
	public void updateElement() {

		// The inherited isReconciling flag is raised only around createElement and lowered again
		// before the attribute and child writes below.
		if (getElement() == null) {
			isReconciling = true;
			createElement();
			isReconciling = false;
		}

		Object child = null;
		// This element's own attributes and references are written before any child is visited,
		// with null passed instead of a specific feature.
		changeAttribute(null);
		changeReference(null);

		// getEAllContainments includes containment features inherited from supertypes, not only
		// those declared for this class.
		EList eContainments = eClass().getEAllContainments();
		for (Iterator iter = eContainments.iterator(); iter.hasNext();) {
			EReference elementFeature = (EReference) iter.next();
			// The XSD schema containment is skipped outright and its content is not updated from
			// here.
			if (elementFeature == WSDLPackage.Literals.XSD_SCHEMA_EXTENSIBILITY_ELEMENT__SCHEMA) {
				continue;
			}
			// Transient containments are not persisted by EMF, so they are not written to the DOM
			// either.
			if (!elementFeature.isTransient()) {
				// For a many-valued feature, only children that are WSDLElements are updated, in
				// list order; other objects in the list are passed over.
				if (elementFeature.isMany()) {
					for (Iterator iterator = ((Collection) eGet(elementFeature))
							.iterator(); iterator.hasNext();) {
						child = iterator.next();
						if (child instanceof WSDLElement && child != null) {
							WSDLElement childElement = (WSDLElement) child;
							((WSDLElementImpl) childElement).updateElement();
						}
					}
				} else {
					// For a single-valued feature, the child is updated only when it is a
					// WSDLElementImpl; a null or non-WSDL value is ignored.
					Object emfChild = eGet(elementFeature);
					if (emfChild != null) {
						if (emfChild instanceof WSDLElementImpl) {
							((WSDLElementImpl) emfChild).updateElement();
						}
					}
				}
			}

		}
	}

	@Override
	public Boolean getRequired() {
		return null;
	}

	@Override
	public void setRequired(Boolean required) {
	}
} // OnReceiveEventImpl
