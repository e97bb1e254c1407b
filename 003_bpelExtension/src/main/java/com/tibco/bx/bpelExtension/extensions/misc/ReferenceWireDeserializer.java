/*
 * Reads a reference wire extension element back into a ReferenceWire model object, the counterpart
 * of the element that ReferenceWireSerializer writes. The BPEL-reader entry point hands the node
 * to the protected unmarshall. That method matches the node by its literal qualified name and
 * copies five attributes through getNodeValue. The WSDL-definition entry point yields null.
 * Matching is on the prefixed name, so the element must carry the tibex prefix to be recognised.
 */
package com.tibco.bx.bpelExtension.extensions.misc;

import com.tibco.bx.bpelExtension.extensions.ExtensionsFactory;
import com.tibco.bx.bpelExtension.extensions.ExtensionsPackage;
import com.tibco.bx.bpelExtension.extensions.ReferenceWire;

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

public class ReferenceWireDeserializer implements BPELExtensionDeserializer {

	/**
	 * Shared instance; the class keeps no per-call state, so one object can serve every call.
	 */
	public static ReferenceWireDeserializer INSTANCE = new ReferenceWireDeserializer();
	
	
	/* (non-Javadoc)
	 * @see org.eclipse.bpel.model.extensions.BPELExtensionDeserializer#unmarshall(java.lang.Class, javax.xml.namespace.QName, org.w3c.dom.Node, org.eclipse.bpel.model.Process, java.util.Map, javax.wsdl.extensions.ExtensionRegistry, org.eclipse.emf.common.util.URI, org.eclipse.bpel.model.resource.BPELReader)
	 */
	public ExtensibilityElement unmarshall(Class parentType, QName elementType,
			Node node, org.eclipse.bpel.model.Process process, Map nsMap,
			ExtensionRegistry extReg, URI uri, BPELReader bpelReader)
			throws WSDLException {
		// Only the node is used; the process, namespace map, registry, URI and reader are ignored.
		return unmarshall(node);
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.bpel.model.extensions.BPELExtensionDeserializer#unmarshall(java.lang.Class, javax.xml.namespace.QName, org.w3c.dom.Element, javax.wsdl.Definition, javax.wsdl.extensions.ExtensionRegistry)
	 */
	public ExtensibilityElement unmarshall(Class parentType, QName elementType,
			Element element, Definition definition,
			ExtensionRegistry extensionRegistry) throws WSDLException {
		return null;
	}
	
	/**
	 * Builds a ReferenceWire from a tibex reference wire node.
	 * @param node the node to read
	 * @return the reference wire, or null if the node is not a reference wire
	 */
	protected ExtensibilityElement unmarshall(Node node) {
		// A node with any other name gives null, including the same local name under another
		// prefix.
		if ( node.getNodeName().equals("tibex:"+ ModelUtil.REFERENCE_WIRE_ATTRIBUTE) ) {
			ReferenceWire wire = ExtensionsFactory.eINSTANCE.createReferenceWire();
			wire.setProcessName(getNodeValue(node, ExtensionsPackage.Literals.REFERENCE_WIRE__PROCESS_NAME.getName()));	
			wire.setProcessConfigurationName(getNodeValue(node, ExtensionsPackage.Literals.REFERENCE_WIRE__PROCESS_CONFIGURATION_NAME.getName()));
			wire.setServiceName(getNodeValue(node, ExtensionsPackage.Literals.REFERENCE_WIRE__SERVICE_NAME.getName()));
			// A missing attribute comes back from getNodeValue as an empty string, and
			// Boolean.valueOf("") is false, so an absent inline or dynamic flag reads as false;
			// only "true" in any letter case gives true.
			String inline = getNodeValue(node, ExtensionsPackage.Literals.REFERENCE_WIRE__INLINE.getName());
			wire.setInline((inline==null) ? false : Boolean.valueOf(inline).booleanValue());
			String dynamic = getNodeValue(node, ExtensionsPackage.Literals.REFERENCE_WIRE__DYNAMIC.getName());
			wire.setDynamic((dynamic==null) ? false : Boolean.valueOf(dynamic).booleanValue());
			return wire;	
		}
		return null;
	}
	
	/**
	 * Looks the attribute up among the node's attributes and returns its text, or an empty string
	 * when the attribute is absent.
	 */
	private String getNodeValue(Node node, String attribute) {
		Node value = node.getAttributes().getNamedItem(attribute);
		if ( value != null ){
			return value.getNodeValue();
		}
		return "";
	}

}
