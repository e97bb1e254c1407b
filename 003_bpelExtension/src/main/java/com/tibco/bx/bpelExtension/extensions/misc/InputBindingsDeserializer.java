/*
 * Turns an inputBindings DOM element into an InputBindings model. It adds one Expression per
 * matching child element, in document order, and takes both the language and the text from
 * attributes.
 */
package com.tibco.bx.bpelExtension.extensions.misc;

import com.tibco.bx.bpelExtension.extensions.Expression;
import com.tibco.bx.bpelExtension.extensions.ExtensionsFactory;
import com.tibco.bx.bpelExtension.extensions.InputBindings;

import java.util.Map;

import javax.wsdl.Definition;
import javax.wsdl.WSDLException;
import javax.wsdl.extensions.ExtensibilityElement;
import javax.wsdl.extensions.ExtensionRegistry;
import javax.xml.namespace.QName;

import org.eclipse.bpel.model.extensions.BPELExtensionDeserializer;
import org.eclipse.bpel.model.resource.BPELReader;
import org.eclipse.emf.common.util.URI;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Reads a tibex:inputBindings element as ActivityExtensionSerializer writes it: tibex:inputBinding
 * elements with expressionLanguage and expression attributes.
 */
public class InputBindingsDeserializer implements BPELExtensionDeserializer {

	public ExtensibilityElement unmarshall(Class parentType, QName elementType,
			Node node, org.eclipse.bpel.model.Process process, Map nsMap,
			ExtensionRegistry extReg, URI uri, BPELReader bpelReader)
			throws WSDLException {
		InputBindings inputBindings = ExtensionsFactory.eINSTANCE.createInputBindings();
		// ModelUtil.getChildElements filters the children by name. The node is cast to Element, so
		// a non-element node throws ClassCastException here.
		for (Element ibElement : ModelUtil.getChildElements((Element) node, ModelUtil.INPUT_BINDING_ELEMENT)) {
			Expression inputBinding = ExtensionsFactory.eINSTANCE.createExpression();
			// getAttribute gives an empty string for a missing attribute, so an expression may
			// carry an empty language or text rather than null.
			inputBinding.setLanguage(ibElement.getAttribute(ModelUtil.EXPRESION_LANGUAGE_ATTRIBUTE));
			inputBinding.setText(ibElement.getAttribute(ModelUtil.EXPRESSION_ATTRIBUTE));
			inputBindings.getInputBinding().add(inputBinding);
		}
		return inputBindings;
	}

	public ExtensibilityElement unmarshall(Class parentType, QName elementType,
			Element element, Definition definition, ExtensionRegistry extReg)
			throws WSDLException {
		// This WSDL-definition variant builds nothing and returns null.
		return null;
	}
}
