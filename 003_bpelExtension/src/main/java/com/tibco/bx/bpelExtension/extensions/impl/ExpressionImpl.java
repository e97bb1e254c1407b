/*
 * Expression object of this extension package, holding a language string and a text string. It is
 * a separate type from the BPEL model's Expression used by DesignExpressionImpl. Both attributes
 * follow the same pattern: a field, a setter that notifies listeners, and reflective eGet, eSet,
 * eUnset and eIsSet cases that fall back to the superclass for other IDs.
 */
package com.tibco.bx.bpelExtension.extensions.impl;

import com.tibco.bx.bpelExtension.extensions.Expression;
import com.tibco.bx.bpelExtension.extensions.ExtensionsPackage;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.impl.EObjectImpl;

public class ExpressionImpl extends EObjectImpl implements Expression {
	protected static final String LANGUAGE_EDEFAULT = null;

	protected String language = LANGUAGE_EDEFAULT;

	protected static final String TEXT_EDEFAULT = null;

	protected String text = TEXT_EDEFAULT;

	protected ExpressionImpl() {
		super();
	}

	protected EClass eStaticClass() {
		return ExtensionsPackage.Literals.EXPRESSION;
	}

	public String getLanguage() {
		return language;
	}

	/**
	 * The notification carries the previous and current language. No check for an equal value is
	 * made, so re-setting the same string still notifies.
	 */
	public void setLanguage(String newLanguage) {
		String oldLanguage = language;
		language = newLanguage;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, ExtensionsPackage.EXPRESSION__LANGUAGE, oldLanguage, language));
	}

	public String getText() {
		return text;
	}

	public void setText(String newText) {
		String oldText = text;
		text = newText;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, ExtensionsPackage.EXPRESSION__TEXT, oldText, text));
	}

	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case ExtensionsPackage.EXPRESSION__LANGUAGE:
				return getLanguage();
			case ExtensionsPackage.EXPRESSION__TEXT:
				return getText();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case ExtensionsPackage.EXPRESSION__LANGUAGE:
				setLanguage((String) newValue);
				return;
			case ExtensionsPackage.EXPRESSION__TEXT:
				setText((String) newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	/**
	 * Unset restores the null defaults through the setters, so notifications match those from
	 * eSet.
	 */
	public void eUnset(int featureID) {
		switch (featureID) {
			case ExtensionsPackage.EXPRESSION__LANGUAGE:
				setLanguage(LANGUAGE_EDEFAULT);
				return;
			case ExtensionsPackage.EXPRESSION__TEXT:
				setText(TEXT_EDEFAULT);
				return;
		}
		super.eUnset(featureID);
	}

	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case ExtensionsPackage.EXPRESSION__LANGUAGE:
				// With null defaults, each feature is set exactly when its field is non-null.
				return LANGUAGE_EDEFAULT == null ? language != null : !LANGUAGE_EDEFAULT.equals(language);
			case ExtensionsPackage.EXPRESSION__TEXT:
				return TEXT_EDEFAULT == null ? text != null : !TEXT_EDEFAULT.equals(text);
		}
		return super.eIsSet(featureID);
	}

	public String toString() {
		if (eIsProxy())
			return super.toString();

		// Example: language "xpath" and text "a/b" produce the inherited text plus " (language:
		// xpath, text: a/b)".
		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (language: ");
		result.append(language);
		result.append(", text: ");
		result.append(text);
		result.append(')');
		return result.toString();
	}
} //ExpressionImpl
