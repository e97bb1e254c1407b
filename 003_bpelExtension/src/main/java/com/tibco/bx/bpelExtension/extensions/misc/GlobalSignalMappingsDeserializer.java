/*
 * Builds a GlobalSignalMappings object by walking the element's direct children once and
 * dispatching on local name. One child supplies the signal variables, and two others each
 * contribute a list of copy rules parsed by the reader.
 */
package com.tibco.bx.bpelExtension.extensions.misc;

import com.tibco.bx.bpelExtension.extensions.ExtensionsFactory;
import com.tibco.bx.bpelExtension.extensions.ExtensionsPackage;
import com.tibco.bx.bpelExtension.extensions.GlobalSignalMappings;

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
 * Reads a tibex:GlobalSignalMappings element: the signal's variables in a tibex:signalVariables
 * element (bpel:variable elements) and the bpel:copy elements of tibex:correlationCopy and
 * tibex:variableCopy.
 */
public class GlobalSignalMappingsDeserializer implements BPELExtensionDeserializer {

	public ExtensibilityElement unmarshall(Class parentType, QName elementType,
			Node node, org.eclipse.bpel.model.Process process, Map nsMap,
			ExtensionRegistry extReg, URI uri, BPELReader bpelReader)
			throws WSDLException {
		GlobalSignalMappings mappings = ExtensionsFactory.eINSTANCE.createGlobalSignalMappings();
		// Parsing needs BxBPELReader for its copy parser. With any other reader, the mappings come
		// back empty.
		if (bpelReader instanceof BxBPELReader) {
			for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
				// Children match on local name alone, without a namespace check. A repeated
				// signal-variables child replaces the earlier variables rather than adding to
				// them.
				if (ModelUtil.SIGNAL_VARIABLES_ELEMENT.equals(child.getLocalName())) {
					mappings.setSignalVariables(bpelReader.xml2Variables((Element) child));
				} else if (ExtensionsPackage.Literals.GLOBAL_SIGNAL_MAPPINGS__CORRELATION_COPY.getName().equals(child.getLocalName())) {
					// Each copy element the reader selects is parsed and appended, keeping
					// document order.
					for (Element copyElement : bpelReader.getBPELChildElementsByLocalName((Element) child, ModelUtil.COPY_ELEMENT)) {
						mappings.getCorrelationCopy().add(((BxBPELReader) bpelReader).xml2Copy(copyElement));
					}
				} else if (ExtensionsPackage.Literals.GLOBAL_SIGNAL_MAPPINGS__VARIABLE_COPY.getName().equals(child.getLocalName())) {
					// Same as the correlation copies, but into the separate variable-copy list.
					for (Element copyElement : bpelReader.getBPELChildElementsByLocalName((Element) child, ModelUtil.COPY_ELEMENT)) {
						mappings.getVariableCopy().add(((BxBPELReader) bpelReader).xml2Copy(copyElement));
					}
				}
			}
		}
		return mappings;
	}

	public ExtensibilityElement unmarshall(Class parentType, QName elementType,
			Element element, Definition definition, ExtensionRegistry extReg)
			throws WSDLException {
		return null;
	}
}
