/*
 * Writes a ReferenceWire model object into the DOM as one tibex-prefixed element whose five
 * attributes mirror the fields ReferenceWireDeserializer reads back. The writer-aware marshall
 * forwards to the six-argument marshall. That overload ignores anything that is not a
 * ReferenceWire and hands the rest to buildDocument. The PrintWriter variant writes nothing. The
 * element is created in the parent node's own document and appended as its last child.
 */
package com.tibco.bx.bpelExtension.extensions.misc;

import com.tibco.bx.bpelExtension.extensions.ExtensionsPackage;
import com.tibco.bx.bpelExtension.extensions.ReferenceWire;

import java.io.PrintWriter;

import javax.wsdl.Definition;
import javax.wsdl.WSDLException;
import javax.wsdl.extensions.ExtensibilityElement;
import javax.wsdl.extensions.ExtensionRegistry;
import javax.xml.namespace.QName;

import org.eclipse.bpel.model.extensions.BPELExtensionSerializer;
import org.eclipse.bpel.model.resource.BPELWriter;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ReferenceWireSerializer implements BPELExtensionSerializer {

	public static ReferenceWireSerializer INSTANCE = new ReferenceWireSerializer();
	
	/* (non-Javadoc)
	 * @see org.eclipse.bpel.model.extensions.BPELExtensionSerializer#marshall(java.lang.Class, javax.xml.namespace.QName, javax.wsdl.extensions.ExtensibilityElement, org.w3c.dom.Node, org.eclipse.bpel.model.Process, javax.wsdl.extensions.ExtensionRegistry, org.eclipse.bpel.model.resource.BPELWriter)
	 */
	public void marshall(Class parentType, QName elementType,
			ExtensibilityElement extension, Node parentNode,
			org.eclipse.bpel.model.Process process, ExtensionRegistry extReg, BPELWriter bpelWriter)
			throws WSDLException {
		// The writer is not needed, so the call drops it and reuses the DOM-based overload.
		marshall(parentType, elementType, extension, parentNode, process, extReg);
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.bpel.model.extensions.BPELExtensionSerializer#marshall(java.lang.Class, javax.xml.namespace.QName, javax.wsdl.extensions.ExtensibilityElement, org.w3c.dom.Node, org.eclipse.bpel.model.Process, javax.wsdl.extensions.ExtensionRegistry)
	 */
	public void marshall(Class parentType, QName elementType,
			ExtensibilityElement extension, Node parentNode,
			org.eclipse.bpel.model.Process process, ExtensionRegistry extReg)
			throws WSDLException {

		// add the extension under the parentNode
		Document ownerDocument = parentNode.getOwnerDocument();
		// A null extension, or one of another type, leaves the parent node unchanged and raises no
		// error.
		if ( extension != null ) {
			if ( extension instanceof ReferenceWire ) {
				ReferenceWire infoExt = (ReferenceWire) extension;
				buildDocument(parentNode, ownerDocument, infoExt);
			}
		}
		
	}

	public void buildDocument(Node parentNode, Document ownerDocument,
			ReferenceWire infoExt) {
		// The name is built as a plain prefixed string rather than through a namespace-aware call,
		// matching the literal name the deserializer compares against.
		Element infoElm = ownerDocument.createElement(
				"tibex:"+ModelUtil.REFERENCE_WIRE_ATTRIBUTE);
		infoElm.setAttribute(ExtensionsPackage.Literals.REFERENCE_WIRE__PROCESS_NAME.getName(), infoExt.getProcessName());
		infoElm.setAttribute(ExtensionsPackage.Literals.REFERENCE_WIRE__PROCESS_CONFIGURATION_NAME.getName(), infoExt.getProcessConfigurationName());
		infoElm.setAttribute(ExtensionsPackage.Literals.REFERENCE_WIRE__SERVICE_NAME.getName(), infoExt.getServiceName());
		// Flags are written as "true" or "false", which Boolean.valueOf in the deserializer turns
		// back into the same values.
		infoElm.setAttribute(ExtensionsPackage.Literals.REFERENCE_WIRE__INLINE.getName(), String.valueOf(infoExt.isInline()));
		infoElm.setAttribute(ExtensionsPackage.Literals.REFERENCE_WIRE__DYNAMIC.getName(), String.valueOf(infoExt.isDynamic()));
		// Appending to the parent is the last step, so the element joins the tree only once all
		// attributes are set.
		parentNode.appendChild(infoElm);
	}
	/* (non-Javadoc)
	 * @see org.eclipse.bpel.model.extensions.BPELExtensionSerializer#marshall(java.lang.Class, javax.xml.namespace.QName, javax.wsdl.extensions.ExtensibilityElement, java.io.PrintWriter, javax.wsdl.Definition, javax.wsdl.extensions.ExtensionRegistry)
	 */
	public void marshall(Class parentType, QName elementType,
			ExtensibilityElement extension, PrintWriter pw,
			Definition def, ExtensionRegistry extReg)
			throws WSDLException {
	}


}
