/*
 * Writes a ReplyImmediate model object as a namespaced tibex element under the given parent node.
 * The variable's name becomes an attribute. When the writer is a BxBPELWriter, each copy in the
 * model is turned into XML by that writer's copy2XML and appended in list order; with any other
 * writer the copies are left out. The PrintWriter overload writes nothing.
 */
package com.tibco.bx.bpelExtension.extensions.misc;

import com.tibco.bx.bpelExtension.extensions.ReplyImmediate;

import java.io.PrintWriter;
import java.util.List;

import javax.wsdl.Definition;
import javax.wsdl.WSDLException;
import javax.wsdl.extensions.ExtensibilityElement;
import javax.wsdl.extensions.ExtensionRegistry;
import javax.xml.namespace.QName;

import org.eclipse.bpel.model.Copy;
import org.eclipse.bpel.model.extensions.BPELExtensionSerializer;
import org.eclipse.bpel.model.resource.BPELWriter;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ReplyImmediateSerializer implements BPELExtensionSerializer{
	
	public ReplyImmediateSerializer(){
		
	}
	
	public void marshall(Class parentType, QName elementType,
			ExtensibilityElement extension, PrintWriter pw, Definition def,
			ExtensionRegistry extReg) throws WSDLException {

	}

	public void marshall(Class parentType, QName elementType,
			ExtensibilityElement extension, Node parentNode, org.eclipse.bpel.model.Process process,
			ExtensionRegistry extReg, BPELWriter bpelWriter)
			throws WSDLException {
		// The extension is cast without a check, so anything other than a ReplyImmediate raises
		// ClassCastException.
		ReplyImmediate replyImmediate = (ReplyImmediate)extension;
		Document parentDocument = parentNode.getOwnerDocument();
        // Created in the extensions namespace and then given the tibex prefix, so the element
        // serialises as tibex: plus the type name.
        Element replyImmediateElement = parentDocument.createElementNS("http://www.tibco.com/bpel/2007/extensions", ModelUtil.REPLY_IMMEDIATE_TYPE);
        replyImmediateElement.setPrefix("tibex");
        
        //Create the variable attribute
        if (replyImmediate.getVariable() != null) {
        	// Only the variable's name is stored; the deserializer later rebuilds a proxy from
        	// that name.
        	replyImmediateElement.setAttribute(ModelUtil.VARIABLE_ATTRIBUTE, replyImmediate.getVariable().getName());
        }
        if(bpelWriter instanceof BxBPELWriter) {
        	BxBPELWriter tibcoWriter = (BxBPELWriter)bpelWriter;
			List<Copy> copies = replyImmediate.getCopy();
			if (copies != null && copies.size() > 0) {
				for (Copy copy: copies) {
					replyImmediateElement.appendChild(tibcoWriter.copy2XML(copy));
				}
			}
        }       
        // Appended last, after the attribute and copy children are in place.
        parentNode.appendChild(replyImmediateElement);

	}

}
