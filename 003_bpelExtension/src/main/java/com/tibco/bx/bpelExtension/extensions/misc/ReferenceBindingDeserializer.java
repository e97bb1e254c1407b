/*
 * Reads a reference-binding element back into a ReferenceBinding model object. It finds the
 * binding child and hands its first suitable element to a deserializer from the registry, looked
 * up by namespace and local name.
 */
package com.tibco.bx.bpelExtension.extensions.misc;

import com.tibco.bx.bpelExtension.BxExtensionDeserializer;
import com.tibco.bx.bpelExtension.BxExtensionRegistry;
import com.tibco.bx.bpelExtension.extensions.ExtensionsFactory;
import com.tibco.bx.bpelExtension.extensions.ReferenceBinding;

import java.util.Map;

import javax.wsdl.Definition;
import javax.wsdl.WSDLException;
import javax.wsdl.extensions.ExtensibilityElement;
import javax.wsdl.extensions.ExtensionRegistry;
import javax.xml.namespace.QName;

import org.eclipse.bpel.model.extensions.BPELExtensionDeserializer;
import org.eclipse.bpel.model.resource.BPELReader;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ReferenceBindingDeserializer implements BPELExtensionDeserializer {

	private BxExtensionRegistry bxRegistry;

	public ReferenceBindingDeserializer(BxExtensionRegistry bxRegistry) {
		this.bxRegistry = bxRegistry;
	}

	/**
	 * Only the node is used, so the other BPEL reader arguments have no effect on the result.
	 */
	public ExtensibilityElement unmarshall(Class parentType, QName elementType,
			Node node, org.eclipse.bpel.model.Process process, Map nsMap,
			ExtensionRegistry extReg, URI uri,
			BPELReader bpelReader) throws WSDLException {

		return unmarshall(node);
	}

	public ExtensibilityElement unmarshall(Class parentType, QName elementType,
			Element element, Definition definition,
			ExtensionRegistry extensionRegistry) throws WSDLException {
		return null;
	}

	protected ExtensibilityElement unmarshall(Node node) {
		// The match is on the literal qualified name, so the same element written under another
		// prefix is not recognised and null is returned.
		if (node.getNodeName().equals("tibex:" + ModelUtil.REFERENCE_BINDING_ATTRIBUTE)) {
			ReferenceBinding bindingReference = ExtensionsFactory.eINSTANCE.createReferenceBinding();
			
			for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
				// Only the first binding child is examined, because the method returns as soon as
				// it has been handled.
				if (ModelUtil.BINDING_ELEMENT.equals(child.getLocalName())) {
					
					EObject binding = null;
					
					for (child = child.getFirstChild(); child != null; child =child.getNextSibling()) {
						// Skips text nodes, elements in the WS-BPEL executable namespace and
						// nested binding elements; the first other element that a registered
						// deserializer turns into a non-null object is added, and the scan stops.
						if (child instanceof Element
								&& !"http://docs.oasis-open.org/wsbpel/2.0/process/executable".equals(child.getNamespaceURI())
								&& !ModelUtil.BINDING_ELEMENT.equals(child.getLocalName())) {

							QName qname = new QName(child.getNamespaceURI(), child.getLocalName());							
						    BxExtensionDeserializer deserializer = bxRegistry.getDeserializer(qname);
						    
						    if (deserializer != null) {
						        binding = (EObject) deserializer.deserialize((Element) child);
						    }
						}  
						
						if (binding != null) {
				    		bindingReference.getBinding().add(binding);				    			
				    		break;
				    	}
					}
					
					return bindingReference;
				}
			}			
			
		    // With no binding child, an empty ReferenceBinding is still returned, not null.
		    return bindingReference;
		}
		
		return null;
	}

	private String getNodeValue(Node node, String attribute) {
		Node value = node.getAttributes().getNamedItem(attribute);
		if (value != null) {
			return value.getNodeValue();
		} else {
			return "";
		}
	}
}
