/*
 * Writes a ProcessInterface model object as a prefixed element under a BPEL DOM node, with name,
 * input, output and context attributes and a nested error list. The seven-argument marshall
 * forwards to the six-argument one. That method ignores anything that is not a ProcessInterface
 * and passes the rest to buildDocument. The error-list and error elements are created with an
 * explicit namespace URI and then given the prefix. The list is attached only when it holds at
 * least one error, which fits the deserializer's handling of a missing list as no errors. The
 * PrintWriter overload writes nothing.
 */
package com.tibco.bx.bpelExtension.extensions.misc;

import com.tibco.bx.bpelExtension.extensions.ExtensionsPackage;
import com.tibco.bx.bpelExtension.extensions.ProcessError;
import com.tibco.bx.bpelExtension.extensions.ProcessInterface;

import java.io.PrintWriter;

import javax.wsdl.Definition;
import javax.wsdl.WSDLException;
import javax.wsdl.extensions.ExtensibilityElement;
import javax.wsdl.extensions.ExtensionRegistry;
import javax.xml.namespace.QName;

import org.eclipse.bpel.model.Process;
import org.eclipse.bpel.model.extensions.BPELExtensionSerializer;
import org.eclipse.bpel.model.resource.BPELWriter;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ProcessInterfaceSerializer implements BPELExtensionSerializer {
	/**
	 * One shared instance is enough because the class keeps no instance fields.
	 */
	public static ProcessInterfaceSerializer INSTANCE = new ProcessInterfaceSerializer();

	public void marshall(Class parentType, QName elementType,
			ExtensibilityElement extension, Node parentNode, Process process,
			ExtensionRegistry extReg, BPELWriter bpelWriter) throws WSDLException {

		// The BPELWriter is not used; the output depends only on the extension and the parent
		// node.
		marshall(parentType, elementType, extension,parentNode, process, extReg);
	}


	/* (non-Javadoc)
	 * @see org.eclipse.bpel.model.extensions.BPELExtensionSerializer#marshall(java.lang.Class, javax.xml.namespace.QName, javax.wsdl.extensions.ExtensibilityElement, org.w3c.dom.Node, org.eclipse.bpel.model.Process, javax.wsdl.extensions.ExtensionRegistry)
	 */
	public void marshall(Class parentType, QName elementType,
			ExtensibilityElement extension, Node parentNode,
			Process process, ExtensionRegistry extReg) throws WSDLException {
		Document document = parentNode.getOwnerDocument();
		if (extension != null) {
			// A null extension or one of another type appends nothing.
			if (extension instanceof ProcessInterface) {
				ProcessInterface interfaceExt = (ProcessInterface) extension;
				buildDocument(parentNode, document, interfaceExt);
			}
		}
	} 
	

	private void buildDocument(Node parentNode, Document document,
			ProcessInterface interfaceExt) {
		
		Element element = document.createElement("tibex:" + ModelUtil.PROCESS_INTERFACE_ATTRIBUTE);
		// The name is left out when it is null or empty; the deserializer then reads it back as an
		// empty string.
		if (interfaceExt.getName() != null && !interfaceExt.getName().isEmpty()) {
			element.setAttribute(ExtensionsPackage.Literals.PROCESS_INTERFACE__NAME.getName(), interfaceExt.getName());
		}
		// Input, output and context are always written, whatever their value.
		element.setAttribute(ExtensionsPackage.Literals.PROCESS_INTERFACE__INPUT.getName(), interfaceExt.getInput());
		element.setAttribute(ExtensionsPackage.Literals.PROCESS_INTERFACE__OUTPUT.getName(), interfaceExt.getOutput());
		element.setAttribute(ExtensionsPackage.Literals.PROCESS_INTERFACE__CONTEXT.getName(), interfaceExt.getContext());
		
		Document parentDocument = parentNode.getOwnerDocument();
		// Unlike the outer element, these child elements get a real namespace URI through
		// createElementNS, and setPrefix then gives them the prefixed form.
		Element errorListElement = parentDocument.createElementNS("http://www.tibco.com/bpel/2007/extensions", ModelUtil.PROCESS_INTERFACE_ERROR_LIST_ELEMENT);
		errorListElement.setPrefix("tibex");
		for (Object e:interfaceExt.getErrors()) {
			// getErrors is iterated as raw objects, so each entry is cast; the cast assumes the
			// list holds only ProcessError entries.
			ProcessError error = (ProcessError)e;			
			Element errorElement = parentDocument.createElementNS("http://www.tibco.com/bpel/2007/extensions", ModelUtil.PROCESS_INTERFACE_ERROR_ELEMENT);
			errorElement.setPrefix("tibex");
			errorElement.setAttribute(ModelUtil.PROCESS_ERROR_NAME_ATTRIBUTE, error.getName());
			errorElement.setAttribute(ModelUtil.PROCESS_ERROR_ERROR_ATTRIBUTE, error.getError());
			errorListElement.appendChild(errorElement);
		}		
		// The list is built first and attached only if the loop added errors, so an interface with
		// no errors gets no empty list element.
		if (errorListElement.hasChildNodes()) {
			element.appendChild(errorListElement);
		}
		// The interface element is appended only after its children are in place.
		parentNode.appendChild(element);
	}	
	
	
	
	/* (non-Javadoc)
	 * @see org.eclipse.bpel.model.extensions.BPELExtensionSerializer#marshall(java.lang.Class, javax.xml.namespace.QName, javax.wsdl.extensions.ExtensibilityElement, java.io.PrintWriter, javax.wsdl.Definition, javax.wsdl.extensions.ExtensionRegistry)
	 */
	public void marshall(Class parentType, QName elementType,
			ExtensibilityElement extension, PrintWriter printWriter,
			Definition definition, ExtensionRegistry extReg)
			throws WSDLException {
		
	}	
	
}
