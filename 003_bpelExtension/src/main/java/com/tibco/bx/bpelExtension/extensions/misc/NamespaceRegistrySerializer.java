/*
 * Writes a NamespaceRegistry model object back to XML when a BPEL process is saved. The output is
 * a tibex:NamespaceRegistry element with an enabled flag and one tibex:namespaceItem child per
 * item. Each item element gets its namespace and prefix attributes plus the xmlns declarations
 * from the item's namespace map, which is what NamespaceRegistryDeserializer reads back. A single
 * shared INSTANCE is exposed, and the class holds no other state.
 */
package com.tibco.bx.bpelExtension.extensions.misc;

import com.tibco.bx.bpelExtension.extensions.NamespaceItem;
import com.tibco.bx.bpelExtension.extensions.NamespaceRegistry;

import java.io.PrintWriter;
import java.util.Iterator;
import java.util.List;

import javax.wsdl.Definition;
import javax.wsdl.WSDLException;
import javax.wsdl.extensions.ExtensibilityElement;
import javax.wsdl.extensions.ExtensionRegistry;
import javax.xml.XMLConstants;
import javax.xml.namespace.QName;

import org.eclipse.bpel.model.adapters.INamespaceMap;
import org.eclipse.bpel.model.extensions.BPELExtensionSerializer;
import org.eclipse.bpel.model.resource.BPELResource;
import org.eclipse.bpel.model.resource.BPELWriter;
import org.eclipse.bpel.model.util.BPELUtils;
import org.eclipse.emf.ecore.EObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class NamespaceRegistrySerializer implements BPELExtensionSerializer {
	public static final NamespaceRegistrySerializer INSTANCE = new NamespaceRegistrySerializer();
	
	@Override
	public void marshall(Class parentType, QName elementType,
			ExtensibilityElement extension, Node parentNode,
			org.eclipse.bpel.model.Process process, ExtensionRegistry extReg,
			BPELWriter bpelWriter) throws WSDLException {

		// The registry element is built completely before it is appended to parentNode. An
		// extension of any other type produces no output.
		Document document = parentNode.getOwnerDocument();
		if (extension instanceof NamespaceRegistry) {
			NamespaceRegistry namespaceRegistry = (NamespaceRegistry) extension;
			boolean enabled = namespaceRegistry.isEnabled();
			Element namespaceRegistryElement =  document.createElementNS("http://www.tibco.com/bpel/2007/extensions", 
					ModelUtil.NAMESPACE_REGISTRY);
			namespaceRegistryElement.setPrefix("tibex");
			// The flag is always written, as "true" or "false", so a reader never has to fall back
			// to its default.
			namespaceRegistryElement.setAttribute("enabled", enabled ? "true" : "false");
			for (Iterator<?> namespaceItemsItor = namespaceRegistry.getNamespaceItems().iterator(); namespaceItemsItor
					.hasNext();) {
				Object object = namespaceItemsItor.next();
				// Entries that are not NamespaceItem instances are skipped.
				if (object instanceof NamespaceItem) {
					NamespaceItem namespaceItem = (NamespaceItem) object;
					Element namespaceItemElement = namespaceItem2XML(process,
							document, namespaceItem);
					if (namespaceItemElement != null) {
						namespaceRegistryElement.appendChild(namespaceItemElement);
					}
				}
			}
			parentNode.appendChild(namespaceRegistryElement);
			return;
		}
	}

	protected org.w3c.dom.Element namespaceItem2XML(
			org.eclipse.bpel.model.Process process,
			org.w3c.dom.Document document,
			NamespaceItem namespaceItem) {
		org.w3c.dom.Element namespaceItemElement = document.createElementNS("http://www.tibco.com/bpel/2007/extensions",
				"namespaceItem");
		namespaceItemElement.setPrefix("tibex");
		// Null fields are omitted rather than written as empty attributes.
		if (namespaceItem.getNamespace() != null) {
			namespaceItemElement.setAttribute("namespace", namespaceItem.getNamespace());
		}
		if (namespaceItem.getPrefix() != null) {
			namespaceItemElement.setAttribute("prefix", namespaceItem.getPrefix());
		}
		// Adds the item's stored namespace declarations, such as those captured by the
		// deserializer, onto its element.
		serializePrefixes(namespaceItem, namespaceItemElement);
		return namespaceItemElement;
	}
	
	/**
	 * Creates an element in the process's BPEL namespace, taken from its BPELResource or, for any
	 * other resource, from the WS-BPEL 2.0 executable namespace. The first prefix registered for
	 * that namespace is used: prefix "bpel" with tag "copy" gives bpel:copy. With no prefix, an
	 * empty first prefix or a null namespace, it returns a plain element with no namespace.
	 */
	protected org.w3c.dom.Element createBPELElement(
			org.eclipse.bpel.model.Process process,
			org.w3c.dom.Document document, String tagName) {
		String namespaceURI = null;
		
		if (process.eResource() instanceof BPELResource) {
			namespaceURI = ((BPELResource) process.eResource()).getNamespaceURI();
		} else {
			namespaceURI = "http://docs.oasis-open.org/wsbpel/2.0/process/executable";
		}
		
		if (namespaceURI != null) {
			List<String> prefixes = BPELUtils.getNamespaceMap(process)
					.getReverse(namespaceURI);
			if (!prefixes.isEmpty() && !prefixes.get(0).equals("")) {
				return document.createElementNS(namespaceURI, prefixes.get(0)
						+ ":" + tagName);
			}
		}
		
		return document.createElement(tagName);
	}
	
	/**
	 * Writes each namespace map entry as an xmlns declaration, with an empty prefix becoming the
	 * default declaration. For example, {"": "urn:a", "p": "urn:b"} yields xmlns="urn:a" and
	 * xmlns:p="urn:b", and an empty map adds nothing.
	 */
	protected void serializePrefixes(EObject eObject, org.w3c.dom.Element context) {
		INamespaceMap nsMap = BPELUtils.getNamespaceMap(eObject);
		
		if (!nsMap.isEmpty()) {
			for (Iterator i = nsMap.keySet().iterator(); i.hasNext();) {
				String prefix = (String) i.next();
				String namespace = (String) nsMap.get(prefix);

				if ("".equals(prefix)) {
					context.setAttributeNS(XMLConstants.XMLNS_ATTRIBUTE_NS_URI,
							"xmlns", namespace);
				} else {
					context.setAttributeNS(XMLConstants.XMLNS_ATTRIBUTE_NS_URI,
							"xmlns:" + prefix, namespace);
				}
			}
		}
	}
	
	/**
	 * The PrintWriter path writes nothing; output comes only from the DOM overload above.
	 */
	@Override
	public void marshall(Class parentType, QName elementType,
			ExtensibilityElement extension, PrintWriter writer,
			Definition definition, ExtensionRegistry extensionRegistry)
			throws WSDLException {

	}

}
