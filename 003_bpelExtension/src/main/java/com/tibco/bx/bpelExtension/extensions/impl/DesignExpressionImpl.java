/*
 * Model object that pairs a name string with one contained BPEL expression, and extends the WSDL
 * extensibility element so it can sit among such elements. Setting the expression moves the child
 * into this object's containment: the old child is detached, the new one is attached, the field is
 * written, and all resulting change notifications are gathered in one chain and sent together. The
 * reflective eGet, eSet, eUnset and eIsSet methods route the expression and name feature IDs to
 * these accessors and pass every other ID to the superclass.
 */
package com.tibco.bx.bpelExtension.extensions.impl;

import com.tibco.bx.bpelExtension.extensions.DesignExpression;
import com.tibco.bx.bpelExtension.extensions.ExtensionsPackage;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.wst.wsdl.internal.impl.ExtensibilityElementImpl;

public class DesignExpressionImpl extends ExtensibilityElementImpl implements DesignExpression {
	/**
	 * Contained child: while it is set, its container is this object. It is cleared without
	 * callbacks through eInverseRemove when the child is moved under another owner.
	 */
	protected org.eclipse.bpel.model.Expression expression;

	protected static final String NAME_EDEFAULT = null;

	protected String name = NAME_EDEFAULT;

	protected DesignExpressionImpl() {
		super();
	}

	protected EClass eStaticClass() {
		return ExtensionsPackage.Literals.DESIGN_EXPRESSION;
	}

	public org.eclipse.bpel.model.Expression getExpression() {
		return expression;
	}

	/**
	 * Stores the new value without touching either child's container. When listeners are present
	 * it appends a SET notification to msgs, and the caller must dispatch the returned chain.
	 */
	public NotificationChain basicSetExpression(org.eclipse.bpel.model.Expression newExpression, NotificationChain msgs) {
		org.eclipse.bpel.model.Expression oldExpression = expression;
		expression = newExpression;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET, ExtensionsPackage.DESIGN_EXPRESSION__EXPRESSION, oldExpression, newExpression);
			if (msgs == null)
				msgs = notification;
			else
				msgs.add(notification);
		}
		return msgs;
	}

	public void setExpression(org.eclipse.bpel.model.Expression newExpression) {
		// Assigning the same object skips the detach and attach work but still sends a SET
		// notification whose old and new values are equal.
		if (newExpression != expression) {
			NotificationChain msgs = null;
			// Negative IDs built from EOPPOSITE_FEATURE_BASE mark a containment with no declared
			// opposite, and tell the child which feature of this object holds it.
			if (expression != null)
				msgs = ((InternalEObject) expression).eInverseRemove(this, EOPPOSITE_FEATURE_BASE - ExtensionsPackage.DESIGN_EXPRESSION__EXPRESSION, null, msgs);
			if (newExpression != null)
				msgs = ((InternalEObject) newExpression).eInverseAdd(this, EOPPOSITE_FEATURE_BASE - ExtensionsPackage.DESIGN_EXPRESSION__EXPRESSION, null, msgs);
			msgs = basicSetExpression(newExpression, msgs);
			if (msgs != null)
				msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, ExtensionsPackage.DESIGN_EXPRESSION__EXPRESSION, newExpression, newExpression));
	}

	public String getName() {
		return name;
	}

	public void setName(String newName) {
		String oldName = name;
		name = newName;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, ExtensionsPackage.DESIGN_EXPRESSION__NAME, oldName, name));
	}

	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case ExtensionsPackage.DESIGN_EXPRESSION__EXPRESSION:
				// The child is already leaving this container, so only the field is cleared.
				// Calling setExpression here would call back into the child a second time.
				return basicSetExpression(null, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case ExtensionsPackage.DESIGN_EXPRESSION__EXPRESSION:
				return getExpression();
			case ExtensionsPackage.DESIGN_EXPRESSION__NAME:
				return getName();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case ExtensionsPackage.DESIGN_EXPRESSION__EXPRESSION:
				setExpression((org.eclipse.bpel.model.Expression) newValue);
				return;
			case ExtensionsPackage.DESIGN_EXPRESSION__NAME:
				setName((String) newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	public void eUnset(int featureID) {
		switch (featureID) {
			case ExtensionsPackage.DESIGN_EXPRESSION__EXPRESSION:
				setExpression((org.eclipse.bpel.model.Expression) null);
				return;
			case ExtensionsPackage.DESIGN_EXPRESSION__NAME:
				setName(NAME_EDEFAULT);
				return;
		}
		super.eUnset(featureID);
	}

	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case ExtensionsPackage.DESIGN_EXPRESSION__EXPRESSION:
				return expression != null;
			case ExtensionsPackage.DESIGN_EXPRESSION__NAME:
				// With a null default this reduces to name != null, so a name of "x" reports set
				// and a null name reports unset.
				return NAME_EDEFAULT == null ? name != null : !NAME_EDEFAULT.equals(name);
		}
		return super.eIsSet(featureID);
	}

	public String toString() {
		// Proxies print only the inherited form.
		if (eIsProxy())
			return super.toString();

		// For name "total" the result is the inherited text followed by " (name: total)". A null
		// name prints as null.
		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (name: ");
		result.append(name);
		result.append(')');
		return result.toString();
	}
} //DesignExpressionImpl
