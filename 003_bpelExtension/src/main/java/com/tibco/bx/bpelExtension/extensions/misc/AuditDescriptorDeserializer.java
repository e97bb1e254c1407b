/*
 * Builds an AuditDescriptor from an audit descriptor node by turning each child named
 * ModelUtil.AUDIT_ATTRIBUTE_ELEMENT into an AuditAttribute, with name, type and value read from
 * its attributes. Only the overload taking a BPEL process and reader builds anything; the WSDL
 * overload returns null.
 */
package com.tibco.bx.bpelExtension.extensions.misc;

import com.tibco.bx.bpelExtension.extensions.AuditAttribute;
import com.tibco.bx.bpelExtension.extensions.AuditAttributeType;
import com.tibco.bx.bpelExtension.extensions.AuditDescriptor;
import com.tibco.bx.bpelExtension.extensions.ExtensionsFactory;
import com.tibco.bx.bpelExtension.extensions.ExtensionsPackage;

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
import org.w3c.dom.NodeList;

public class AuditDescriptorDeserializer implements BPELExtensionDeserializer {

	public ExtensibilityElement unmarshall(Class parentType, QName elementType,
			Element element, Definition definition, ExtensionRegistry extReg)
			throws WSDLException {
		return null;
	}

	/**
	 * Returns the attribute's value, or "" when the attribute is absent, so a missing attribute
	 * never gives a null string. The node must be an element, since other node types have no
	 * attribute map.
	 */
	private String getNodeValue(Node node, String attribute)
	{
	  Node value = node.getAttributes().getNamedItem(attribute);
	  if (value != null)
		return value.getNodeValue(); 
	  return "";
	}

	
	public ExtensibilityElement unmarshall(Class parentType, QName elementType,
			Node node, org.eclipse.bpel.model.Process process, Map nsMap,
			ExtensionRegistry extReg, URI uri, BPELReader bpelReader)
			throws WSDLException {
		
		AuditDescriptor ad = ExtensionsFactory.eINSTANCE.createAuditDescriptor();

		NodeList auditDescriptorNodeList = node.getChildNodes();
		
		for (int i = 0; i < auditDescriptorNodeList.getLength(); i++) {
			Node taskNode = auditDescriptorNodeList.item(i);
			// Children are compared by full node name, prefix included; text nodes and other
			// elements are skipped.
			if (taskNode.getNodeName().equals(ModelUtil.AUDIT_ATTRIBUTE_ELEMENT))
			{
				AuditAttribute task = ExtensionsFactory.eINSTANCE.createAuditAttribute();
				task.setName(getNodeValue(taskNode, ExtensionsPackage.Literals.AUDIT_ATTRIBUTE__NAME.getName()));
				// The type string goes through the generated enum lookup, which returns null for a
				// string matching no literal, including the "" passed for a missing attribute.
				AuditAttributeType type = AuditAttributeType.get(getNodeValue(taskNode, ExtensionsPackage.Literals.AUDIT_ATTRIBUTE__TYPE.getName()));
				task.setType(type);
				task.setValue(getNodeValue(taskNode, ExtensionsPackage.Literals.AUDIT_ATTRIBUTE__VALUE.getName()));
				// Attributes are appended in document order, and duplicates by name are all kept.
				ad.getAttributes().add(task);
			}
		}

		return ad;
	}

}
