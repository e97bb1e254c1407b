/*
 * Turns an AuditDescriptor extension into a DOM element under the parent node of a BPEL document
 * being written. The element gets one child per AuditAttribute, carrying that attribute's name,
 * type literal and value as attributes. Of the two marshall entry points, only the DOM one
 * produces output; the PrintWriter one writes nothing. The XML attribute names are taken from the
 * EMF feature names in ExtensionsPackage, so they follow the model.
 */
package com.tibco.bx.bpelExtension.extensions.misc;

import com.tibco.bx.bpelExtension.extensions.AuditAttribute;
import com.tibco.bx.bpelExtension.extensions.AuditDescriptor;
import com.tibco.bx.bpelExtension.extensions.ExtensionsPackage;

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

public class AuditDescriptorSerializer implements BPELExtensionSerializer {

	@Override
	@SuppressWarnings("unchecked")
	public void marshall(Class parentType, QName elementType, ExtensibilityElement extension,
			PrintWriter writer, Definition definition, ExtensionRegistry extensionRegistry)
			throws WSDLException {
		
		// Only the DOM based variant below writes the audit descriptor.
        
	}

	@Override
	public void marshall(Class parentType, QName elementType, ExtensibilityElement extension, Node parentNode,
			org.eclipse.bpel.model.Process process, ExtensionRegistry extReg, BPELWriter bpelWriter) throws WSDLException {
		
		// If the extension isn't our type, then don't handle it.
		if (extension == null || !(extension instanceof AuditDescriptor)) return;
		
		// Elements are made by the parent's own document so they can be appended to parentNode
		// directly, since DOM rejects nodes owned by another document.
		Document document = parentNode.getOwnerDocument();
		AuditDescriptor descriptor = (AuditDescriptor) extension;
		
		// Build up our element.
		Element auditDescriptor = document.createElement("tibex:" + ModelUtil.AUDIT_DESCRIPTOR);
		// The tibex prefix is part of the qualified name passed to createElement, so the element
		// carries no namespace URI of its own. Entries in the attribute list that are not
		// AuditAttribute are skipped silently.
		for (Object auditObject : descriptor.getAttributes()) {
			if (auditObject instanceof AuditAttribute) {
				// Construct the audit attribute
				AuditAttribute auditAttribute = (AuditAttribute) auditObject;
				Element auditAttributeElement = document.createElement(ModelUtil.AUDIT_ATTRIBUTE_ELEMENT);
				auditAttributeElement.setAttribute(ExtensionsPackage.Literals.AUDIT_ATTRIBUTE__NAME.getName(), auditAttribute.getName());
				auditAttributeElement.setAttribute(ExtensionsPackage.Literals.AUDIT_ATTRIBUTE__TYPE.getName(), auditAttribute.getType().getLiteral());
				auditAttributeElement.setAttribute(ExtensionsPackage.Literals.AUDIT_ATTRIBUTE__VALUE.getName(), auditAttribute.getValue());
				
				// Add the attribute.
				auditDescriptor.appendChild(auditAttributeElement);
			}
		}
		// The descriptor is appended even when no attribute was added, which gives an empty
		// descriptor element.
		parentNode.appendChild(auditDescriptor);
		
	}

}
