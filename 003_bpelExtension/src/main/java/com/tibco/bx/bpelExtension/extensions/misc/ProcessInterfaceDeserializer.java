/*
 * Reads a process-interface element from a BPEL DOM back into a ProcessInterface model object,
 * reversing what the matching serializer writes. The BPEL-reader overload forwards to
 * unmarshall(Node). That method checks the node name and copies the name, input, output and
 * context attributes through getNodeValue. It then adds one ProcessError for each error child it
 * finds under an optional error-list child. The WSDL-definition overload always returns null.
 */
package com.tibco.bx.bpelExtension.extensions.misc;

import com.tibco.bx.bpelExtension.extensions.ExtensionsFactory;
import com.tibco.bx.bpelExtension.extensions.ExtensionsPackage;
import com.tibco.bx.bpelExtension.extensions.ProcessError;
import com.tibco.bx.bpelExtension.extensions.ProcessInterface;

import java.util.List;
import java.util.Map;

import javax.wsdl.Definition;
import javax.wsdl.WSDLException;
import javax.wsdl.extensions.ExtensibilityElement;
import javax.wsdl.extensions.ExtensionRegistry;
import javax.xml.namespace.QName;

import org.eclipse.bpel.model.Process;
import org.eclipse.bpel.model.extensions.BPELExtensionDeserializer;
import org.eclipse.bpel.model.resource.BPELReader;
import org.eclipse.emf.common.util.URI;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ProcessInterfaceDeserializer implements BPELExtensionDeserializer {

	/**
	 * One shared instance is enough because the class keeps no instance fields.
	 */
	public static ProcessInterfaceDeserializer INSTANCE = new ProcessInterfaceDeserializer();

	public ExtensibilityElement unmarshall(Class parentType,QName elementType, Node node, Process process,
			Map nsMap, ExtensionRegistry extReg, URI uri, BPELReader bpelReader) throws WSDLException {
		
		// Only the node is needed; the process, namespace map and reader are not used.
		return unmarshall(node);
	}
	
	public ExtensibilityElement unmarshall(Class parentType,QName elementType, Element element,
			Definition definition, ExtensionRegistry extReg)
			throws WSDLException {
		
		return null;
	}
	
	protected ExtensibilityElement unmarshall(Node node) {

		// The match is on the exact prefixed node name, so the same element under another prefix
		// is not recognised and null is returned.
		if (node.getNodeName().equals("tibex:" + ModelUtil.PROCESS_INTERFACE_ATTRIBUTE)) { 
			ProcessInterface inf = ExtensionsFactory.eINSTANCE.createProcessInterface();
			// Attributes that are absent become empty strings rather than null, through
			// getNodeValue.
			inf.setName(getNodeValue(node, ExtensionsPackage.Literals.PROCESS_INTERFACE__NAME.getName()));
			inf.setInput(getNodeValue(node, ExtensionsPackage.Literals.PROCESS_INTERFACE__INPUT.getName()));
			inf.setOutput(getNodeValue(node, ExtensionsPackage.Literals.PROCESS_INTERFACE__OUTPUT.getName()));
			inf.setContext(getNodeValue(node, ExtensionsPackage.Literals.PROCESS_INTERFACE__CONTEXT.getName()));
			
			// The error list is optional; without it the interface keeps an empty error
			// collection.
			Element errorListElement = ModelUtil.getChildElement((Element)node, ModelUtil.PROCESS_INTERFACE_ERROR_LIST_ELEMENT);
			if (errorListElement != null) {
				List<Element> errorChildrenElements = ModelUtil.getChildElements(errorListElement, ModelUtil.PROCESS_INTERFACE_ERROR_ELEMENT);				
				for (Element e:errorChildrenElements) {
					ProcessError errorElement = ExtensionsFactory.eINSTANCE.createProcessError();
					// DOM getAttribute returns an empty string for a missing attribute, so error
					// entries never get a null name or error.
					errorElement.setName(e.getAttribute(ModelUtil.PROCESS_ERROR_NAME_ATTRIBUTE));
					errorElement.setError(e.getAttribute(ModelUtil.PROCESS_ERROR_ERROR_ATTRIBUTE));
					inf.getErrors().add(errorElement);
				}
				return inf;
				
			} else {
				return inf;
			}
		}
		return null;
	}
	
	/**
	 * Looks up an attribute by name on the node; returns its text, or an empty string when the
	 * attribute is absent.
	 */
	private String getNodeValue(Node node, String attribute) {
		Node value = node.getAttributes().getNamedItem(attribute);
		if (value != null) {
			return value.getNodeValue();
		} else {
			return "";
		}
	}
}
