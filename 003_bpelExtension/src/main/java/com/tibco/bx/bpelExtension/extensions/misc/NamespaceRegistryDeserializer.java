/*
 * Rebuilds a NamespaceRegistry model object from its DOM element when a BPEL process is read,
 * acting as the read-side counterpart of NamespaceRegistrySerializer. unmarshall reads the enabled
 * flag, then passes each namespaceItem child to xml2NamespaceItem. That method keeps the DOM
 * element, records its xmlns declarations in the item's namespace map through saveNamespacePrefix,
 * and copies its namespace and prefix attributes. A single shared INSTANCE is exposed, and the
 * class holds no other state.
 */
package com.tibco.bx.bpelExtension.extensions.misc;

import com.tibco.bx.bpelExtension.extensions.ExtensionsFactory;
import com.tibco.bx.bpelExtension.extensions.NamespaceItem;
import com.tibco.bx.bpelExtension.extensions.NamespaceRegistry;

import java.util.Map;

import javax.wsdl.Definition;
import javax.wsdl.WSDLException;
import javax.wsdl.extensions.ExtensibilityElement;
import javax.wsdl.extensions.ExtensionRegistry;
import javax.xml.XMLConstants;
import javax.xml.namespace.QName;

import org.eclipse.bpel.model.adapters.INamespaceMap;
import org.eclipse.bpel.model.extensions.BPELExtensionDeserializer;
import org.eclipse.bpel.model.resource.BPELReader;
import org.eclipse.bpel.model.util.BPELUtils;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class NamespaceRegistryDeserializer implements BPELExtensionDeserializer {
	public static final NamespaceRegistryDeserializer INSTANCE = new NamespaceRegistryDeserializer();
	
	@Override
	public ExtensibilityElement unmarshall(Class parentType, QName elementType,
			Node node, org.eclipse.bpel.model.Process process, Map nsMap,
			ExtensionRegistry extReg, URI uri, BPELReader bpelReader)
			throws WSDLException {
		NamespaceRegistry namespaceRegistry = ExtensionsFactory.eINSTANCE.createNamespaceRegistry();
		// enabled defaults to false. Boolean.valueOf accepts only "true" in any letter case, so
		// "TRUE" gives true while "yes" or "1" gives false.
		boolean enabled = false;
		if (node instanceof Element) {
			Element namespaceRegistryElement = (Element) node;
			if (namespaceRegistryElement.hasAttribute("enabled")) {
				try {
					enabled = Boolean.valueOf(namespaceRegistryElement.getAttribute("enabled"));
				} catch (Exception e) {
					enabled = false;
				}
			}
			// For a non-Element node, setEnabled is never called and the registry keeps the
			// factory default.
			namespaceRegistry.setEnabled(enabled);
		}
		NodeList nodeList = node.getChildNodes();
		if (nodeList != null) {
			for (int i = 0; i < nodeList.getLength(); i ++) {
				Node currNode = nodeList.item(i);
				// Children are matched case-insensitively and without a namespace check.
				// xml2NamespaceItem then compares the name exactly, so a child named NamespaceItem
				// returns null there and is left out.
				if (currNode instanceof Element && "namespaceItem".equalsIgnoreCase(currNode.getLocalName())) {
					NamespaceItem namespaceItem = xml2NamespaceItem((Element)currNode);
					if (namespaceItem != null) {
						namespaceRegistry.getNamespaceItems().add(namespaceItem);
					}
				}
			}
		}
		return namespaceRegistry;
	}
	
	protected NamespaceItem xml2NamespaceItem(Element namespaceItemElement) {
		if (!namespaceItemElement.getLocalName().equals("namespaceItem")) {
			return null;
		}
		
		NamespaceItem namespaceItem = ExtensionsFactory.eINSTANCE.createNamespaceItem();
		namespaceItem.setElement(namespaceItemElement);
		saveNamespacePrefix(namespaceItem, namespaceItemElement);
		// Absent attributes leave the model defaults in place, matching the serializer, which
		// omits null values.
		if (namespaceItemElement.hasAttribute("namespace")) {
			namespaceItem.setNamespace(namespaceItemElement.getAttribute("namespace"));
		}
		if (namespaceItemElement.hasAttribute("prefix")) {
			namespaceItem.setPrefix(namespaceItemElement.getAttribute("prefix"));
		}
		return namespaceItem;
	}
	
	/**
	 * Copies each xmlns declaration on the element into the object's namespace map, keyed by
	 * BPELUtils.getNSPrefixMapKey of the declared local name. The map is fetched only once the
	 * first declaration is found.
	 */
	protected void saveNamespacePrefix(EObject eObject, Element element) {
		INamespaceMap map = null;
		NamedNodeMap attrs = element.getAttributes();

		for (int i = 0; i < attrs.getLength(); ++i) {
			Attr attr = (Attr) attrs.item(i);
			if (XMLConstants.XMLNS_ATTRIBUTE_NS_URI.equals(attr.getNamespaceURI())) {
				if (map == null) {
					map = BPELUtils.getNamespaceMap(eObject);
				}
				((Map) map).put(BPELUtils.getNSPrefixMapKey(attr.getLocalName()), attr.getValue());
			}
		}
	}

	/**
	 * The WSDL-definition path builds nothing and returns null; registries are read only through
	 * the BPEL overload above.
	 */
	@Override
	public ExtensibilityElement unmarshall(Class parentType, QName elementType,
			Element element, Definition definition,
			ExtensionRegistry extensionRegistry) throws WSDLException {
		return null;
	}

}
