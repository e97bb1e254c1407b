/*
 * Holds the settings of a critical-section extension element, built on the WSDL extensibility
 * element base. It has two boolean flags, a variable name, and a contained activityTimeout
 * expression kept both as an org.eclipse.bpel.model.Expression and as a DesignExpression.
 * Attribute setters store and notify in one step. The two expression setters detach the old child,
 * attach the new one, update the field through basicSet and dispatch the collected notifications.
 * The reflective methods route feature IDs to these accessors and pass any other ID to
 * ExtensibilityElementImpl.
 */
package com.tibco.bx.bpelExtension.extensions.impl;

import com.tibco.bx.bpelExtension.extensions.CriticalSection;
import com.tibco.bx.bpelExtension.extensions.DesignExpression;
import com.tibco.bx.bpelExtension.extensions.ExtensionsPackage;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.wst.wsdl.internal.impl.ExtensibilityElementImpl;

public class CriticalSectionImpl extends ExtensibilityElementImpl implements CriticalSection {
	/**
	 * Both boolean defaults are false, so eIsSet reports sharedLock or inline as set only while it
	 * is true, and eUnset turns them back to false.
	 */
	protected static final boolean SHARED_LOCK_EDEFAULT = false;

	protected boolean sharedLock = SHARED_LOCK_EDEFAULT;

	/**
	 * Null default, so variableName counts as set whenever it is non-null.
	 */
	protected static final String VARIABLE_NAME_EDEFAULT = null;

	protected String variableName = VARIABLE_NAME_EDEFAULT;

	protected static final boolean INLINE_EDEFAULT = false;

	protected boolean inline = INLINE_EDEFAULT;

	/**
	 * Containment references with no default; changed only through the set and basicSet methods so
	 * the child's container matches the field.
	 */
	protected org.eclipse.bpel.model.Expression activityTimeoutExpression;

	protected DesignExpression activityTimeoutDesignExpression;

	protected CriticalSectionImpl() {
		super();
	}

	protected EClass eStaticClass() {
		return ExtensionsPackage.Literals.CRITICAL_SECTION;
	}

	public boolean isSharedLock() {
		return sharedLock;
	}

	public void setSharedLock(boolean newSharedLock) {
		boolean oldSharedLock = sharedLock;
		// The SET is sent even when the flag does not change: setSharedLock(false) on a fresh
		// object still notifies with old and new both false.
		sharedLock = newSharedLock;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, ExtensionsPackage.CRITICAL_SECTION__SHARED_LOCK, oldSharedLock, sharedLock));
	}

	public String getVariableName() {
		return variableName;
	}

	public void setVariableName(String newVariableName) {
		String oldVariableName = variableName;
		variableName = newVariableName;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, ExtensionsPackage.CRITICAL_SECTION__VARIABLE_NAME, oldVariableName, variableName));
	}

	public boolean isInline() {
		return inline;
	}

	public void setInline(boolean newInline) {
		boolean oldInline = inline;
		inline = newInline;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, ExtensionsPackage.CRITICAL_SECTION__INLINE, oldInline, inline));
	}

	public org.eclipse.bpel.model.Expression getActivityTimeoutExpression() {
		return activityTimeoutExpression;
	}

	/**
	 * Swaps the field and appends its SET to msgs without dispatching; the caller owns the
	 * returned chain and must dispatch it.
	 */
	public NotificationChain basicSetActivityTimeoutExpression(org.eclipse.bpel.model.Expression newActivityTimeoutExpression, NotificationChain msgs) {
		org.eclipse.bpel.model.Expression oldActivityTimeoutExpression = activityTimeoutExpression;
		activityTimeoutExpression = newActivityTimeoutExpression;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET, ExtensionsPackage.CRITICAL_SECTION__ACTIVITY_TIMEOUT_EXPRESSION, oldActivityTimeoutExpression, newActivityTimeoutExpression);
			if (msgs == null)
				msgs = notification;
			else
				msgs.add(notification);
		}
		return msgs;
	}

	/**
	 * Detaches the old child, attaches the new one (taking it out of any previous container),
	 * assigns through basicSet and dispatches once. Passing the current instance only sends a SET
	 * with equal old and new values.
	 */
	public void setActivityTimeoutExpression(org.eclipse.bpel.model.Expression newActivityTimeoutExpression) {
		if (newActivityTimeoutExpression != activityTimeoutExpression) {
			NotificationChain msgs = null;
			if (activityTimeoutExpression != null)
				msgs = ((InternalEObject) activityTimeoutExpression).eInverseRemove(this, EOPPOSITE_FEATURE_BASE - ExtensionsPackage.CRITICAL_SECTION__ACTIVITY_TIMEOUT_EXPRESSION, null, msgs);
			if (newActivityTimeoutExpression != null)
				msgs = ((InternalEObject) newActivityTimeoutExpression).eInverseAdd(this, EOPPOSITE_FEATURE_BASE - ExtensionsPackage.CRITICAL_SECTION__ACTIVITY_TIMEOUT_EXPRESSION, null, msgs);
			msgs = basicSetActivityTimeoutExpression(newActivityTimeoutExpression, msgs);
			if (msgs != null)
				msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, ExtensionsPackage.CRITICAL_SECTION__ACTIVITY_TIMEOUT_EXPRESSION, newActivityTimeoutExpression, newActivityTimeoutExpression));
	}

	public DesignExpression getActivityTimeoutDesignExpression() {
		return activityTimeoutDesignExpression;
	}

	/**
	 * Same contract as basicSetActivityTimeoutExpression, for the DesignExpression field.
	 */
	public NotificationChain basicSetActivityTimeoutDesignExpression(DesignExpression newActivityTimeoutDesignExpression, NotificationChain msgs) {
		DesignExpression oldActivityTimeoutDesignExpression = activityTimeoutDesignExpression;
		activityTimeoutDesignExpression = newActivityTimeoutDesignExpression;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET, ExtensionsPackage.CRITICAL_SECTION__ACTIVITY_TIMEOUT_DESIGN_EXPRESSION, oldActivityTimeoutDesignExpression, newActivityTimeoutDesignExpression);
			if (msgs == null)
				msgs = notification;
			else
				msgs.add(notification);
		}
		return msgs;
	}

	/**
	 * Same detach, attach, assign and dispatch order as setActivityTimeoutExpression.
	 */
	public void setActivityTimeoutDesignExpression(DesignExpression newActivityTimeoutDesignExpression) {
		if (newActivityTimeoutDesignExpression != activityTimeoutDesignExpression) {
			NotificationChain msgs = null;
			if (activityTimeoutDesignExpression != null)
				msgs = ((InternalEObject) activityTimeoutDesignExpression).eInverseRemove(this, EOPPOSITE_FEATURE_BASE - ExtensionsPackage.CRITICAL_SECTION__ACTIVITY_TIMEOUT_DESIGN_EXPRESSION, null, msgs);
			if (newActivityTimeoutDesignExpression != null)
				msgs = ((InternalEObject) newActivityTimeoutDesignExpression).eInverseAdd(this, EOPPOSITE_FEATURE_BASE - ExtensionsPackage.CRITICAL_SECTION__ACTIVITY_TIMEOUT_DESIGN_EXPRESSION, null, msgs);
			msgs = basicSetActivityTimeoutDesignExpression(newActivityTimeoutDesignExpression, msgs);
			if (msgs != null)
				msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, ExtensionsPackage.CRITICAL_SECTION__ACTIVITY_TIMEOUT_DESIGN_EXPRESSION, newActivityTimeoutDesignExpression, newActivityTimeoutDesignExpression));
	}

	/**
	 * Reached when a contained expression moves to another container: the field is nulled through
	 * basicSet so no second inverse call reaches the child.
	 */
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case ExtensionsPackage.CRITICAL_SECTION__ACTIVITY_TIMEOUT_EXPRESSION:
				return basicSetActivityTimeoutExpression(null, msgs);
			case ExtensionsPackage.CRITICAL_SECTION__ACTIVITY_TIMEOUT_DESIGN_EXPRESSION:
				return basicSetActivityTimeoutDesignExpression(null, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case ExtensionsPackage.CRITICAL_SECTION__SHARED_LOCK:
				// Booleans are boxed for the reflective API as the shared Boolean.TRUE or
				// Boolean.FALSE constants.
				return isSharedLock() ? Boolean.TRUE : Boolean.FALSE;
			case ExtensionsPackage.CRITICAL_SECTION__VARIABLE_NAME:
				return getVariableName();
			case ExtensionsPackage.CRITICAL_SECTION__INLINE:
				return isInline() ? Boolean.TRUE : Boolean.FALSE;
			case ExtensionsPackage.CRITICAL_SECTION__ACTIVITY_TIMEOUT_EXPRESSION:
				return getActivityTimeoutExpression();
			case ExtensionsPackage.CRITICAL_SECTION__ACTIVITY_TIMEOUT_DESIGN_EXPRESSION:
				return getActivityTimeoutDesignExpression();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case ExtensionsPackage.CRITICAL_SECTION__SHARED_LOCK:
				// Unboxing means a null newValue throws NullPointerException and a value that is
				// not a Boolean throws ClassCastException.
				setSharedLock(((Boolean) newValue).booleanValue());
				return;
			case ExtensionsPackage.CRITICAL_SECTION__VARIABLE_NAME:
				setVariableName((String) newValue);
				return;
			case ExtensionsPackage.CRITICAL_SECTION__INLINE:
				setInline(((Boolean) newValue).booleanValue());
				return;
			case ExtensionsPackage.CRITICAL_SECTION__ACTIVITY_TIMEOUT_EXPRESSION:
				// Uses the full setter, so reflective writes also move containment and send
				// notifications.
				setActivityTimeoutExpression((org.eclipse.bpel.model.Expression) newValue);
				return;
			case ExtensionsPackage.CRITICAL_SECTION__ACTIVITY_TIMEOUT_DESIGN_EXPRESSION:
				setActivityTimeoutDesignExpression((DesignExpression) newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	public void eUnset(int featureID) {
		switch (featureID) {
			case ExtensionsPackage.CRITICAL_SECTION__SHARED_LOCK:
				// Restores defaults through the public setters, so unsetting sends the same
				// notifications as an explicit set.
				setSharedLock(SHARED_LOCK_EDEFAULT);
				return;
			case ExtensionsPackage.CRITICAL_SECTION__VARIABLE_NAME:
				setVariableName(VARIABLE_NAME_EDEFAULT);
				return;
			case ExtensionsPackage.CRITICAL_SECTION__INLINE:
				setInline(INLINE_EDEFAULT);
				return;
			case ExtensionsPackage.CRITICAL_SECTION__ACTIVITY_TIMEOUT_EXPRESSION:
				setActivityTimeoutExpression((org.eclipse.bpel.model.Expression) null);
				return;
			case ExtensionsPackage.CRITICAL_SECTION__ACTIVITY_TIMEOUT_DESIGN_EXPRESSION:
				setActivityTimeoutDesignExpression((DesignExpression) null);
				return;
		}
		super.eUnset(featureID);
	}

	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case ExtensionsPackage.CRITICAL_SECTION__SHARED_LOCK:
				return sharedLock != SHARED_LOCK_EDEFAULT;
			case ExtensionsPackage.CRITICAL_SECTION__VARIABLE_NAME:
				// With VARIABLE_NAME_EDEFAULT null only the first branch runs:
				// setVariableName("x") makes this true until eUnset sets it back to null.
				return VARIABLE_NAME_EDEFAULT == null ? variableName != null : !VARIABLE_NAME_EDEFAULT.equals(variableName);
			case ExtensionsPackage.CRITICAL_SECTION__INLINE:
				return inline != INLINE_EDEFAULT;
			case ExtensionsPackage.CRITICAL_SECTION__ACTIVITY_TIMEOUT_EXPRESSION:
				return activityTimeoutExpression != null;
			case ExtensionsPackage.CRITICAL_SECTION__ACTIVITY_TIMEOUT_DESIGN_EXPRESSION:
				return activityTimeoutDesignExpression != null;
		}
		return super.eIsSet(featureID);
	}

	public String toString() {
		// For an unresolved proxy only the base text is returned.
		if (eIsProxy())
			return super.toString();

		// Lists only the three attribute values and leaves out both expressions; a fresh object
		// ends with " (sharedLock: false, variableName: null, inline: false)".
		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (sharedLock: ");
		result.append(sharedLock);
		result.append(", variableName: ");
		result.append(variableName);
		result.append(", inline: ");
		result.append(inline);
		result.append(')');
		return result.toString();
	}
} //CriticalSectionImpl
