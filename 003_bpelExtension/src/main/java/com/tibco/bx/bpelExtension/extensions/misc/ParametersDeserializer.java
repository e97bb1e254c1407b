/*
 * Creates a Parameters model from a DOM element, adding one ParameterDescription per matching
 * child in document order. Each description's name, mode and mandatory flag are read from
 * attributes named after the EMF features. The mode is mapped through the ParameterMode literal
 * lookup.
 */
package com.tibco.bx.bpelExtension.extensions.misc;

import com.tibco.bx.bpelExtension.extensions.ExtensionsFactory;
import com.tibco.bx.bpelExtension.extensions.ExtensionsPackage;
import com.tibco.bx.bpelExtension.extensions.ParameterDescription;
import com.tibco.bx.bpelExtension.extensions.ParameterMode;
import com.tibco.bx.bpelExtension.extensions.Parameters;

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
 * Reads a tibex:parameters element: tibex:parameterDescription elements with name, mode (the
 * literal of a parameter mode) and mandatory attributes.
 */
public class ParametersDeserializer implements BPELExtensionDeserializer {

	public ExtensibilityElement unmarshall(Class parentType, QName elementType,
			Node node, org.eclipse.bpel.model.Process process, Map nsMap,
			ExtensionRegistry extReg, URI uri, BPELReader bpelReader)
			throws WSDLException {
		Parameters parameters = ExtensionsFactory.eINSTANCE.createParameters();
		for (Element element : ModelUtil.getChildElements((Element) node, ModelUtil.PARAMETER_DESCRIPTION_TYPE)) {
			ParameterDescription parameter = ExtensionsFactory.eINSTANCE.createParameterDescription();
			// A missing name becomes the empty string, not null.
			parameter.setName(element.getAttribute(ExtensionsPackage.Literals.PARAMETER_DESCRIPTION__NAME.getName()));
			String mode = element.getAttribute(ExtensionsPackage.Literals.PARAMETER_DESCRIPTION__MODE.getName());
			// getAttribute does not return null, so the length check is the one that matters: an
			// empty or missing mode keeps the default.
			if (mode != null && mode.length() > 0) {
				parameter.setMode(ParameterMode.get(mode));
			}
			// parseBoolean is true only for "true" in any case; "yes", an empty value or a missing
			// attribute read as false.
			parameter.setMandatory(Boolean.parseBoolean(element.getAttribute(ExtensionsPackage.Literals.PARAMETER_DESCRIPTION__MANDATORY.getName())));
			parameters.getParameters().add(parameter);
		}
		return parameters;
	}

	public ExtensibilityElement unmarshall(Class parentType, QName elementType,
			Element element, Definition definition, ExtensionRegistry extReg)
			throws WSDLException {
		return null;
	}
}
