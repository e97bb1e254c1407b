/*
 * Holds the settings of a process-call extension as an EMF object: six plain attributes
 * (subProcessName, moduleRef, spawn, version, priority, context) and two contained expression
 * objects used for a dynamic name. Each attribute setter stores the value and, when listeners are
 * attached, fires one SET notification with the old and new values. The two expression setters
 * also move containment, collecting the container changes and the SET into one chain that is
 * dispatched at the end. eGet, eSet, eUnset and eIsSet map ExtensionsPackage feature IDs onto
 * these accessors and fall back to EObjectImpl for any other ID.
 */
package com.tibco.bx.bpelExtension.extensions.impl;

import com.tibco.bx.bpelExtension.extensions.CallProcess;
import com.tibco.bx.bpelExtension.extensions.DesignExpression;
import com.tibco.bx.bpelExtension.extensions.ExtensionsPackage;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.impl.EObjectImpl;

public class CallProcessImpl extends EObjectImpl implements CallProcess {
	/**
	 * Each *_EDEFAULT constant is the value eUnset restores and eIsSet compares against; for the
	 * String features it is null, so such a feature counts as set exactly when its field is
	 * non-null.
	 */
	protected static final String SUB_PROCESS_NAME_EDEFAULT = null;

	protected String subProcessName = SUB_PROCESS_NAME_EDEFAULT;

	protected static final String MODULE_REF_EDEFAULT = null;

	protected String moduleRef = MODULE_REF_EDEFAULT;

	/**
	 * Default false, so eIsSet reports spawn as set only while it is true.
	 */
	protected static final boolean SPAWN_EDEFAULT = false;

	protected boolean spawn = SPAWN_EDEFAULT;

	protected static final String VERSION_EDEFAULT = null;

	protected String version = VERSION_EDEFAULT;

	protected static final String PRIORITY_EDEFAULT = null;

	protected String priority = PRIORITY_EDEFAULT;

	protected static final String CONTEXT_EDEFAULT = null;

	protected String context = CONTEXT_EDEFAULT;

	/**
	 * Containment reference: an expression assigned here gets this object as its container, so it
	 * should only be changed through setDynamicNameExpression or basicSetDynamicNameExpression.
	 */
	protected org.eclipse.bpel.model.Expression dynamicNameExpression;

	protected DesignExpression dynamicNameDesignExpression;

	protected CallProcessImpl() {
		super();
	}

	protected EClass eStaticClass() {
		return ExtensionsPackage.Literals.CALL_PROCESS;
	}

	public String getSubProcessName() {
		return subProcessName;
	}

	public void setSubProcessName(String newSubProcessName) {
		String oldSubProcessName = subProcessName;
		subProcessName = newSubProcessName;
		// eNotificationRequired is false when no adapter listens or delivery is off, so the
		// notification object is only built when someone will receive it; the SET goes out even
		// when the new value equals the old one.
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, ExtensionsPackage.CALL_PROCESS__SUB_PROCESS_NAME, oldSubProcessName, subProcessName));
	}

	public String getModuleRef() {
		return moduleRef;
	}

	public void setModuleRef(String newModuleRef) {
		String oldModuleRef = moduleRef;
		moduleRef = newModuleRef;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, ExtensionsPackage.CALL_PROCESS__MODULE_REF, oldModuleRef, moduleRef));
	}

	public boolean isSpawn() {
		return spawn;
	}

	public void setSpawn(boolean newSpawn) {
		boolean oldSpawn = spawn;
		spawn = newSpawn;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, ExtensionsPackage.CALL_PROCESS__SPAWN, oldSpawn, spawn));
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String newVersion) {
		String oldVersion = version;
		version = newVersion;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, ExtensionsPackage.CALL_PROCESS__VERSION, oldVersion, version));
	}

	public String getPriority() {
		return priority;
	}

	public void setPriority(String newPriority) {
		String oldPriority = priority;
		priority = newPriority;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, ExtensionsPackage.CALL_PROCESS__PRIORITY, oldPriority, priority));
	}

	public String getContext() {
		return context;
	}

	public void setContext(String newContext) {
		String oldContext = context;
		context = newContext;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, ExtensionsPackage.CALL_PROCESS__CONTEXT, oldContext, context));
	}

	public org.eclipse.bpel.model.Expression getDynamicNameExpression() {
		return dynamicNameExpression;
	}

	/**
	 * Low-level half of the setter: it swaps the field and queues a SET on msgs, but leaves
	 * containment and dispatch to the caller. If msgs is null, the new notification itself becomes
	 * the returned chain.
	 */
	public NotificationChain basicSetDynamicNameExpression(org.eclipse.bpel.model.Expression newDynamicNameExpression, NotificationChain msgs) {
		org.eclipse.bpel.model.Expression oldDynamicNameExpression = dynamicNameExpression;
		dynamicNameExpression = newDynamicNameExpression;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET, ExtensionsPackage.CALL_PROCESS__DYNAMIC_NAME_EXPRESSION, oldDynamicNameExpression, newDynamicNameExpression);
			if (msgs == null)
				msgs = notification;
			else
				msgs.add(notification);
		}
		return msgs;
	}

	/**
	 * Order matters here: the old child is detached first, then the new one is attached, then the
	 * field changes through basicSet, and only then is the whole chain dispatched, so listeners
	 * see the model after every part of the change.
	 */
	public void setDynamicNameExpression(org.eclipse.bpel.model.Expression newDynamicNameExpression) {
		if (newDynamicNameExpression != dynamicNameExpression) {
			NotificationChain msgs = null;
			if (dynamicNameExpression != null)
				msgs = ((InternalEObject) dynamicNameExpression).eInverseRemove(this, EOPPOSITE_FEATURE_BASE - ExtensionsPackage.CALL_PROCESS__DYNAMIC_NAME_EXPRESSION, null, msgs);
			if (newDynamicNameExpression != null)
				msgs = ((InternalEObject) newDynamicNameExpression).eInverseAdd(this, EOPPOSITE_FEATURE_BASE - ExtensionsPackage.CALL_PROCESS__DYNAMIC_NAME_EXPRESSION, null, msgs);
			msgs = basicSetDynamicNameExpression(newDynamicNameExpression, msgs);
			if (msgs != null)
				msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, ExtensionsPackage.CALL_PROCESS__DYNAMIC_NAME_EXPRESSION, newDynamicNameExpression, newDynamicNameExpression));
	}

	public DesignExpression getDynamicNameDesignExpression() {
		return dynamicNameDesignExpression;
	}

	/**
	 * Mirrors basicSetDynamicNameExpression for the DesignExpression field; eInverseRemove calls
	 * it with null.
	 */
	public NotificationChain basicSetDynamicNameDesignExpression(DesignExpression newDynamicNameDesignExpression, NotificationChain msgs) {
		DesignExpression oldDynamicNameDesignExpression = dynamicNameDesignExpression;
		dynamicNameDesignExpression = newDynamicNameDesignExpression;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET, ExtensionsPackage.CALL_PROCESS__DYNAMIC_NAME_DESIGN_EXPRESSION, oldDynamicNameDesignExpression, newDynamicNameDesignExpression);
			if (msgs == null)
				msgs = notification;
			else
				msgs.add(notification);
		}
		return msgs;
	}

	/**
	 * Same detach, attach, assign and dispatch order as setDynamicNameExpression, applied to the
	 * DesignExpression field.
	 */
	public void setDynamicNameDesignExpression(DesignExpression newDynamicNameDesignExpression) {
		if (newDynamicNameDesignExpression != dynamicNameDesignExpression) {
			NotificationChain msgs = null;
			if (dynamicNameDesignExpression != null)
				msgs = ((InternalEObject) dynamicNameDesignExpression).eInverseRemove(this, EOPPOSITE_FEATURE_BASE - ExtensionsPackage.CALL_PROCESS__DYNAMIC_NAME_DESIGN_EXPRESSION, null, msgs);
			if (newDynamicNameDesignExpression != null)
				msgs = ((InternalEObject) newDynamicNameDesignExpression).eInverseAdd(this, EOPPOSITE_FEATURE_BASE - ExtensionsPackage.CALL_PROCESS__DYNAMIC_NAME_DESIGN_EXPRESSION, null, msgs);
			msgs = basicSetDynamicNameDesignExpression(newDynamicNameDesignExpression, msgs);
			if (msgs != null)
				msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, ExtensionsPackage.CALL_PROCESS__DYNAMIC_NAME_DESIGN_EXPRESSION, newDynamicNameDesignExpression, newDynamicNameDesignExpression));
	}

	/**
	 * Reached from a child's side when it is moved to another container. The matching field is
	 * nulled through basicSet, so no second inverse call is made, and the notification joins the
	 * caller's chain.
	 */
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case ExtensionsPackage.CALL_PROCESS__DYNAMIC_NAME_EXPRESSION:
				return basicSetDynamicNameExpression(null, msgs);
			case ExtensionsPackage.CALL_PROCESS__DYNAMIC_NAME_DESIGN_EXPRESSION:
				return basicSetDynamicNameDesignExpression(null, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case ExtensionsPackage.CALL_PROCESS__SUB_PROCESS_NAME:
				return getSubProcessName();
			case ExtensionsPackage.CALL_PROCESS__MODULE_REF:
				return getModuleRef();
			case ExtensionsPackage.CALL_PROCESS__SPAWN:
				// The primitive is boxed for the reflective API by returning the shared
				// Boolean.TRUE or Boolean.FALSE constants.
				return isSpawn() ? Boolean.TRUE : Boolean.FALSE;
			case ExtensionsPackage.CALL_PROCESS__VERSION:
				return getVersion();
			case ExtensionsPackage.CALL_PROCESS__PRIORITY:
				return getPriority();
			case ExtensionsPackage.CALL_PROCESS__CONTEXT:
				return getContext();
			case ExtensionsPackage.CALL_PROCESS__DYNAMIC_NAME_EXPRESSION:
				return getDynamicNameExpression();
			case ExtensionsPackage.CALL_PROCESS__DYNAMIC_NAME_DESIGN_EXPRESSION:
				return getDynamicNameDesignExpression();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case ExtensionsPackage.CALL_PROCESS__SUB_PROCESS_NAME:
				setSubProcessName((String) newValue);
				return;
			case ExtensionsPackage.CALL_PROCESS__MODULE_REF:
				setModuleRef((String) newValue);
				return;
			case ExtensionsPackage.CALL_PROCESS__SPAWN:
				// Unboxing means a null newValue throws NullPointerException and a value that is
				// not a Boolean throws ClassCastException.
				setSpawn(((Boolean) newValue).booleanValue());
				return;
			case ExtensionsPackage.CALL_PROCESS__VERSION:
				setVersion((String) newValue);
				return;
			case ExtensionsPackage.CALL_PROCESS__PRIORITY:
				setPriority((String) newValue);
				return;
			case ExtensionsPackage.CALL_PROCESS__CONTEXT:
				setContext((String) newValue);
				return;
			case ExtensionsPackage.CALL_PROCESS__DYNAMIC_NAME_EXPRESSION:
				// Goes through the full setter, so reflective writes also move containment and
				// send notifications, just like direct calls.
				setDynamicNameExpression((org.eclipse.bpel.model.Expression) newValue);
				return;
			case ExtensionsPackage.CALL_PROCESS__DYNAMIC_NAME_DESIGN_EXPRESSION:
				setDynamicNameDesignExpression((DesignExpression) newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	public void eUnset(int featureID) {
		switch (featureID) {
			case ExtensionsPackage.CALL_PROCESS__SUB_PROCESS_NAME:
				// Each feature is restored through its public setter, so unsetting sends the same
				// notifications as an explicit set to the default.
				setSubProcessName(SUB_PROCESS_NAME_EDEFAULT);
				return;
			case ExtensionsPackage.CALL_PROCESS__MODULE_REF:
				setModuleRef(MODULE_REF_EDEFAULT);
				return;
			case ExtensionsPackage.CALL_PROCESS__SPAWN:
				setSpawn(SPAWN_EDEFAULT);
				return;
			case ExtensionsPackage.CALL_PROCESS__VERSION:
				setVersion(VERSION_EDEFAULT);
				return;
			case ExtensionsPackage.CALL_PROCESS__PRIORITY:
				setPriority(PRIORITY_EDEFAULT);
				return;
			case ExtensionsPackage.CALL_PROCESS__CONTEXT:
				setContext(CONTEXT_EDEFAULT);
				return;
			case ExtensionsPackage.CALL_PROCESS__DYNAMIC_NAME_EXPRESSION:
				setDynamicNameExpression((org.eclipse.bpel.model.Expression) null);
				return;
			case ExtensionsPackage.CALL_PROCESS__DYNAMIC_NAME_DESIGN_EXPRESSION:
				setDynamicNameDesignExpression((DesignExpression) null);
				return;
		}
		super.eUnset(featureID);
	}

	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case ExtensionsPackage.CALL_PROCESS__SUB_PROCESS_NAME:
				// With a null default only the first branch runs: after setSubProcessName("Order")
				// this returns true, and after eUnset it returns false again.
				return SUB_PROCESS_NAME_EDEFAULT == null ? subProcessName != null : !SUB_PROCESS_NAME_EDEFAULT.equals(subProcessName);
			case ExtensionsPackage.CALL_PROCESS__MODULE_REF:
				return MODULE_REF_EDEFAULT == null ? moduleRef != null : !MODULE_REF_EDEFAULT.equals(moduleRef);
			case ExtensionsPackage.CALL_PROCESS__SPAWN:
				return spawn != SPAWN_EDEFAULT;
			case ExtensionsPackage.CALL_PROCESS__VERSION:
				return VERSION_EDEFAULT == null ? version != null : !VERSION_EDEFAULT.equals(version);
			case ExtensionsPackage.CALL_PROCESS__PRIORITY:
				return PRIORITY_EDEFAULT == null ? priority != null : !PRIORITY_EDEFAULT.equals(priority);
			case ExtensionsPackage.CALL_PROCESS__CONTEXT:
				return CONTEXT_EDEFAULT == null ? context != null : !CONTEXT_EDEFAULT.equals(context);
			case ExtensionsPackage.CALL_PROCESS__DYNAMIC_NAME_EXPRESSION:
				// References have no default constant, so any attached expression counts as set.
				return dynamicNameExpression != null;
			case ExtensionsPackage.CALL_PROCESS__DYNAMIC_NAME_DESIGN_EXPRESSION:
				return dynamicNameDesignExpression != null;
		}
		return super.eIsSet(featureID);
	}

	public String toString() {
		// For an unresolved proxy only the base text is returned and the attribute values are left
		// out.
		if (eIsProxy())
			return super.toString();

		// Appends the six attribute values in declaration order and leaves out both expression
		// references, for example " (subProcessName: Order, moduleRef: null, spawn: true, version:
		// null, priority: null, context: null)".
		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (subProcessName: ");
		result.append(subProcessName);
		result.append(", moduleRef: ");
		result.append(moduleRef);
		result.append(", spawn: ");
		result.append(spawn);
		result.append(", version: ");
		result.append(version);
		result.append(", priority: ");
		result.append(priority);
		result.append(", context: ");
		result.append(context);
		result.append(')');
		return result.toString();
	}
} //CallProcessImpl
