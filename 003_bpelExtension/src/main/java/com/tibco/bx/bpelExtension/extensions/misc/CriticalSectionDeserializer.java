/*
 * Turns a critical-section element into a CriticalSection object. Two boolean flags and an
 * optional variable name come from attributes, and one pass over the child nodes picks up the
 * timeout expression and its design-time form.
 */
package com.tibco.bx.bpelExtension.extensions.misc;

import com.tibco.bx.bpelExtension.extensions.CriticalSection;
import com.tibco.bx.bpelExtension.extensions.DesignExpression;
import com.tibco.bx.bpelExtension.extensions.ExtensionsFactory;
import com.tibco.bx.bpelExtension.extensions.ExtensionsPackage;

import java.util.Map;

import javax.wsdl.Definition;
import javax.wsdl.WSDLException;
import javax.wsdl.extensions.ExtensibilityElement;
import javax.wsdl.extensions.ExtensionRegistry;
import javax.xml.namespace.QName;

import org.eclipse.bpel.model.BPELFactory;
import org.eclipse.bpel.model.Expression;
import org.eclipse.bpel.model.extensions.BPELExtensionDeserializer;
import org.eclipse.bpel.model.resource.BPELReader;
import org.eclipse.emf.common.util.URI;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Reads the tibex:criticalSection element of a scope: the sharedLock, variableName and inline
 * attributes and the activityTimeout and activityTimeoutDesign elements.
 */
public class CriticalSectionDeserializer implements BPELExtensionDeserializer {

	public ExtensibilityElement unmarshall(Class parentType, QName elementType,
			Node node, org.eclipse.bpel.model.Process process, Map nsMap,
			ExtensionRegistry extReg, URI uri, BPELReader bpelReader)
			throws WSDLException {
		Element element = (Element) node;
		CriticalSection criticalSection = ExtensionsFactory.eINSTANCE.createCriticalSection();
		// Boolean.parseBoolean gives true only for "true" in any letter case, so an absent or
		// malformed attribute reads as false.
		criticalSection.setSharedLock(Boolean.parseBoolean(element.getAttribute(ExtensionsPackage.Literals.CRITICAL_SECTION__SHARED_LOCK.getName())));
		criticalSection.setInline(Boolean.parseBoolean(element.getAttribute(ExtensionsPackage.Literals.CRITICAL_SECTION__INLINE.getName())));
		String variableName = element.getAttribute(ExtensionsPackage.Literals.CRITICAL_SECTION__VARIABLE_NAME.getName());
		// An empty value, which is also what DOM returns for an absent attribute, leaves the
		// variable name at its model default.
		if (variableName != null && variableName.length() > 0) {
			criticalSection.setVariableName(variableName);
		}
		// Children match on local name only, ignoring namespace, and text nodes have no local name
		// so they never match. A repeated element overwrites the one before it, so the last
		// occurrence wins.
		for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (ModelUtil.ACTIVITY_TIMEOUT_ELEMENT.equals(child.getLocalName())) {
				Expression expression = BPELFactory.eINSTANCE.createExpression();
				// The runtime form carries the expression in the element's text content.
				expression.setBody(child.getTextContent());
				expression.setExpressionLanguage(((Element) child).getAttribute(ModelUtil.EXPRESION_LANGUAGE_ATTRIBUTE));
				criticalSection.setActivityTimeoutExpression(expression);
			} else if (ModelUtil.ACTIVITY_TIMEOUT_DESIGN_ELEMENT.equals(child.getLocalName())) {
				Expression expression = BPELFactory.eINSTANCE.createExpression();
				expression.setExpressionLanguage(((Element) child).getAttribute(ModelUtil.EXPRESION_LANGUAGE_ATTRIBUTE));
				// The design form carries the expression in an attribute instead, and is wrapped
				// in a DesignExpression before being stored.
				expression.setBody(((Element) child).getAttribute(ModelUtil.EXPRESSION_ATTRIBUTE));
				DesignExpression designExpression = ExtensionsFactory.eINSTANCE.createDesignExpression();
				designExpression.setExpression(expression);
				criticalSection.setActivityTimeoutDesignExpression(designExpression);
			}
		}
		return criticalSection;
	}

	public ExtensibilityElement unmarshall(Class parentType, QName elementType,
			Element element, Definition definition, ExtensionRegistry extReg)
			throws WSDLException {
		return null;
	}
}
