/*
 * Turns a tibex:extensibilityAttributes element met while reading BPEL into a model attribute that
 * simply holds the DOM element. Its contents are not parsed at this point. The BPEL reader
 * overload narrows its arguments and forwards to the WSDL-style overload, which does the work.
 * Each call creates a new attribute through the BPEL model factory.
 */
package com.tibco.bx.bpel.converter;

import java.util.Map;

import javax.wsdl.Definition;
import javax.wsdl.WSDLException;
import javax.wsdl.extensions.ExtensibilityElement;
import javax.wsdl.extensions.ExtensionRegistry;
import javax.xml.namespace.QName;

import org.eclipse.bpel.model.BPELFactory;
import org.eclipse.bpel.model.UnknownExtensibilityAttribute;
import org.eclipse.bpel.model.extensions.BPELExtensionDeserializer;
import org.eclipse.bpel.model.resource.BPELReader;
import org.eclipse.emf.common.util.URI;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Reads a tibex:extensibilityAttributes element, the holder of the tibex attributes
 * of a BPEL element, into an unknown extensibility attribute that keeps the element.
 */
public class BxExtensibilityAttributesDeserializer implements BPELExtensionDeserializer {

	/**
	 * Casts the node to Element, so a node of another kind throws ClassCastException. It passes no
	 * WSDL definition and does not forward the process, namespace map, URI or reader.
	 */
	public ExtensibilityElement unmarshall(Class parentType, QName elementType,
			Node node, org.eclipse.bpel.model.Process process, Map nsMap,
			ExtensionRegistry extReg, URI uri, BPELReader bpelReader)
			throws WSDLException {
		return unmarshall(parentType, elementType, (Element) node, null, extReg);
	}

	/**
	 * Only the element is used; the attribute keeps the DOM element itself rather than a copy of
	 * its attributes.
	 */
	public ExtensibilityElement unmarshall(Class parentType, QName elementType,
			Element element, Definition definition,
			ExtensionRegistry extensionRegistry) throws WSDLException {
		UnknownExtensibilityAttribute attribute = BPELFactory.eINSTANCE.createUnknownExtensibilityAttribute();
		attribute.setElement(element);
		return attribute;
	}
}
