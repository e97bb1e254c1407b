/*
 * Context parameter that adds one qualified-name attribute, contextElement, to the features
 * handled by AbstractContextParameterImpl. Its setter records the value and fires a SET
 * notification when listeners exist. The reflective methods handle only the contextElement feature
 * ID and pass all others to the superclass, so inherited features keep working.
 */
package com.tibco.bx.bpelExtension.extensions.impl;

import com.tibco.bx.bpelExtension.extensions.ElementContextParameter;
import com.tibco.bx.bpelExtension.extensions.ExtensionsPackage;
import javax.xml.namespace.QName;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;

public class ElementContextParameterImpl extends AbstractContextParameterImpl implements ElementContextParameter {
	protected static final QName CONTEXT_ELEMENT_EDEFAULT = null;

	protected QName contextElement = CONTEXT_ELEMENT_EDEFAULT;

	protected ElementContextParameterImpl() {
		super();
	}

	protected EClass eStaticClass() {
		return ExtensionsPackage.Literals.ELEMENT_CONTEXT_PARAMETER;
	}

	public QName getContextElement() {
		return contextElement;
	}

	/**
	 * No equality check is made, so assigning the same QName still produces a notification whose
	 * old and new values are equal.
	 */
	public void setContextElement(QName newContextElement) {
		QName oldContextElement = contextElement;
		contextElement = newContextElement;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, ExtensionsPackage.ELEMENT_CONTEXT_PARAMETER__CONTEXT_ELEMENT, oldContextElement, contextElement));
	}

	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case ExtensionsPackage.ELEMENT_CONTEXT_PARAMETER__CONTEXT_ELEMENT:
				return getContextElement();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case ExtensionsPackage.ELEMENT_CONTEXT_PARAMETER__CONTEXT_ELEMENT:
				setContextElement((QName) newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	public void eUnset(int featureID) {
		switch (featureID) {
			case ExtensionsPackage.ELEMENT_CONTEXT_PARAMETER__CONTEXT_ELEMENT:
				// Unsetting writes the null default back through the setter, so listeners are told
				// of the change.
				setContextElement(CONTEXT_ELEMENT_EDEFAULT);
				return;
		}
		super.eUnset(featureID);
	}

	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case ExtensionsPackage.ELEMENT_CONTEXT_PARAMETER__CONTEXT_ELEMENT:
				// The default is null, so the feature counts as set whenever contextElement is
				// non-null.
				return CONTEXT_ELEMENT_EDEFAULT == null ? contextElement != null : !CONTEXT_ELEMENT_EDEFAULT.equals(contextElement);
		}
		return super.eIsSet(featureID);
	}

	public String toString() {
		if (eIsProxy())
			return super.toString();

		// The inherited string comes first, then " (contextElement: " and the QName's own toString
		// form, which puts any namespace in braces before the local part.
		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (contextElement: ");
		result.append(contextElement);
		result.append(')');
		return result.toString();
	}
} //ElementContextParameterImpl
