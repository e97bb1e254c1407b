/*
 * Builds an InterfaceContext from a DOM element, with one ElementContextParameter per child whose
 * name matches the EMF class name. Each attribute is read by the name of the matching EMF feature,
 * so the XML names follow the model. Direction is mapped through the enum literal lookup, and
 * fault and operation names are split on spaces. contextElement is resolved to a QName against the
 * namespace declarations in scope at that element.
 */
package com.tibco.bx.bpelExtension.extensions.misc;

import com.tibco.bx.bpelExtension.extensions.ContextDirection;
import com.tibco.bx.bpelExtension.extensions.ElementContextParameter;
import com.tibco.bx.bpelExtension.extensions.ExtensionsFactory;
import com.tibco.bx.bpelExtension.extensions.ExtensionsPackage;
import com.tibco.bx.bpelExtension.extensions.InterfaceContext;

import java.util.Map;
import java.util.StringTokenizer;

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
 * Reads the tibex:InterfaceContext element of a process: one tibex:ElementContextParameter element
 * per context parameter, with name, direction (a literal), faultNames and operationNames (space
 * separated) and contextElement (a prefixed name) attributes.
 */
public class InterfaceContextDeserializer implements BPELExtensionDeserializer {

	public ExtensibilityElement unmarshall(Class parentType, QName elementType,
			Node node, org.eclipse.bpel.model.Process process, Map nsMap,
			ExtensionRegistry extReg, URI uri, BPELReader bpelReader)
			throws WSDLException {
		InterfaceContext interfaceContext = ExtensionsFactory.eINSTANCE.createInterfaceContext();
		// Element and attribute names come from the Ecore metadata, so renaming a model class or
		// feature changes the XML this reads.
		String parameterName = ExtensionsPackage.Literals.ELEMENT_CONTEXT_PARAMETER.getName();
		for (Element element : ModelUtil.getChildElements((Element) node, parameterName)) {
			ElementContextParameter parameter = ExtensionsFactory.eINSTANCE.createElementContextParameter();
			parameter.setName(element.getAttribute(ExtensionsPackage.Literals.ABSTRACT_CONTEXT_PARAMETER__NAME.getName()));
			String direction = element.getAttribute(ExtensionsPackage.Literals.ABSTRACT_CONTEXT_PARAMETER__DIRECTION.getName());
			// An absent direction reads as an empty string and leaves the parameter's default
			// direction in place.
			if (direction.length() > 0) {
				parameter.setDirection(ContextDirection.get(direction));
			}
			// StringTokenizer treats runs of spaces as one separator, so "a  b" gives two names
			// and an empty or missing attribute gives none.
			StringTokenizer st = new StringTokenizer(element.getAttribute(ExtensionsPackage.Literals.ABSTRACT_CONTEXT_PARAMETER__FAULT_NAMES.getName()), " ");
			while (st.hasMoreTokens()) {
				parameter.getFaultNames().add(st.nextToken());
			}
			st = new StringTokenizer(element.getAttribute(ExtensionsPackage.Literals.ABSTRACT_CONTEXT_PARAMETER__OPERATION_NAMES.getName()), " ");
			while (st.hasMoreTokens()) {
				parameter.getOperationNames().add(st.nextToken());
			}
			String contextElement = element.getAttribute(ExtensionsPackage.Literals.ELEMENT_CONTEXT_PARAMETER__CONTEXT_ELEMENT.getName());
			// For "ns1:Order", colon is 3, prefix "ns1" is looked up in scope and the local part
			// is "Order". For "Order", colon is -1, so the prefix is null,
			// lookupNamespaceURI(null) gives the default namespace, and substring(0) keeps the
			// whole string.
			int colon = contextElement.indexOf(':');
			if (contextElement.length() > 0) {
				String prefix = colon < 0 ? null : contextElement.substring(0, colon);
				// QName rejects a null prefix, hence the empty string when the value had no colon.
				parameter.setContextElement(new QName(element.lookupNamespaceURI(prefix), contextElement.substring(colon + 1),
						prefix == null ? "" : prefix));
			}
			interfaceContext.getParameters().add(parameter);
		}
		return interfaceContext;
	}

	public ExtensibilityElement unmarshall(Class parentType, QName elementType,
			Element element, Definition definition, ExtensionRegistry extReg)
			throws WSDLException {
		return null;
	}
}
