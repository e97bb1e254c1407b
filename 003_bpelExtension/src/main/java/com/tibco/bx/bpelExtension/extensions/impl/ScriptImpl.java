/*
 * Holds a script as two strings: the expression text and the language it is written in, on a plain
 * EObjectImpl. The typed setters store a value and notify listeners with the old and new values.
 * The reflective methods dispatch the two SCRIPT feature IDs to those accessors and leave any
 * other ID to EObjectImpl. Both defaults are null, so unset means null.
 */
package com.tibco.bx.bpelExtension.extensions.impl;

import com.tibco.bx.bpelExtension.extensions.ExtensionsPackage;
import com.tibco.bx.bpelExtension.extensions.Script;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.impl.EObjectImpl;

public class ScriptImpl extends EObjectImpl implements Script {
	protected static final String EXPRESSION_LANGUAGE_EDEFAULT = null;

	protected String expressionLanguage = EXPRESSION_LANGUAGE_EDEFAULT;

	protected static final String EXPRESSION_EDEFAULT = null;

	protected String expression = EXPRESSION_EDEFAULT;

	protected ScriptImpl() {
		super();
	}

	protected EClass eStaticClass() {
		return ExtensionsPackage.Literals.SCRIPT;
	}

	public String getExpressionLanguage() {
		return expressionLanguage;
	}

	/**
	 * Sends a SET notification only when eNotificationRequired reports listening adapters. The
	 * value is stored either way, and setting the same string again still notifies.
	 */
	public void setExpressionLanguage(String newExpressionLanguage) {
		String oldExpressionLanguage = expressionLanguage;
		expressionLanguage = newExpressionLanguage;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, ExtensionsPackage.SCRIPT__EXPRESSION_LANGUAGE, oldExpressionLanguage, expressionLanguage));
	}

	public String getExpression() {
		return expression;
	}

	public void setExpression(String newExpression) {
		String oldExpression = expression;
		expression = newExpression;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, ExtensionsPackage.SCRIPT__EXPRESSION, oldExpression, expression));
	}

	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case ExtensionsPackage.SCRIPT__EXPRESSION_LANGUAGE:
				return getExpressionLanguage();
			case ExtensionsPackage.SCRIPT__EXPRESSION:
				return getExpression();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	/**
	 * newValue is cast to String, so a value of another type throws ClassCastException before the
	 * setter runs.
	 */
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case ExtensionsPackage.SCRIPT__EXPRESSION_LANGUAGE:
				setExpressionLanguage((String) newValue);
				return;
			case ExtensionsPackage.SCRIPT__EXPRESSION:
				setExpression((String) newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	/**
	 * Resets through the setters, so listeners are told of the change back to null.
	 */
	public void eUnset(int featureID) {
		switch (featureID) {
			case ExtensionsPackage.SCRIPT__EXPRESSION_LANGUAGE:
				setExpressionLanguage(EXPRESSION_LANGUAGE_EDEFAULT);
				return;
			case ExtensionsPackage.SCRIPT__EXPRESSION:
				setExpression(EXPRESSION_EDEFAULT);
				return;
		}
		super.eUnset(featureID);
	}

	/**
	 * With null defaults both checks reduce to non-null, so an empty expression still counts as
	 * set.
	 */
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case ExtensionsPackage.SCRIPT__EXPRESSION_LANGUAGE:
				return EXPRESSION_LANGUAGE_EDEFAULT == null ? expressionLanguage != null : !EXPRESSION_LANGUAGE_EDEFAULT.equals(expressionLanguage);
			case ExtensionsPackage.SCRIPT__EXPRESSION:
				return EXPRESSION_EDEFAULT == null ? expression != null : !EXPRESSION_EDEFAULT.equals(expression);
		}
		return super.eIsSet(featureID);
	}

	/**
	 * A proxy prints only the superclass form. Otherwise both fields are appended, with null
	 * showing as "null", e.g. " (expressionLanguage: null, expression: x)".
	 */
	public String toString() {
		if (eIsProxy())
			return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (expressionLanguage: ");
		result.append(expressionLanguage);
		result.append(", expression: ");
		result.append(expression);
		result.append(')');
		return result.toString();
	}
} //ScriptImpl
