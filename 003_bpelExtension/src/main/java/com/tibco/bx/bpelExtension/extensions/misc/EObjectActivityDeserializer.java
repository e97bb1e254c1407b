package com.tibco.bx.bpelExtension.extensions.misc;

import com.tibco.bx.bpelExtension.BxExtensionDeserializer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.xmi.XMLResource;
import org.eclipse.emf.ecore.xmi.impl.XMLResourceImpl;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Reads the element of an EMF object that has no deserializer of its own, the way
 * ActivityExtensionSerializer and ReceiveEventActivitySerializer write such objects: as an
 * XML resource saved with the extended meta data.
 */
public class EObjectActivityDeserializer implements BxExtensionDeserializer {

	@Override
	public Object deserialize(Element element) {
		return unmarshall(element);
	}

	public static EObject unmarshall(Node node) {
		return byteArrayToObject(nodeToByteArray(node));
	}

	/** The XML of the element, with the namespaces declared around it declared on it. */
	public static byte[] nodeToByteArray(Node node) {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Document document = factory.newDocumentBuilder().newDocument();
			Element copy = (Element) document.importNode(node, true);
			document.appendChild(copy);
			for (Node n = node.getParentNode(); n instanceof Element; n = n.getParentNode()) {
				NamedNodeMap attributes = n.getAttributes();
				for (int i = 0; i < attributes.getLength(); i++) {
					Attr attr = (Attr) attributes.item(i);
					if (XMLConstants.XMLNS_ATTRIBUTE_NS_URI.equals(attr.getNamespaceURI())
							&& !copy.hasAttributeNS(XMLConstants.XMLNS_ATTRIBUTE_NS_URI, attr.getLocalName())) {
						copy.setAttributeNS(XMLConstants.XMLNS_ATTRIBUTE_NS_URI, attr.getName(), attr.getValue());
					}
				}
			}
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			TransformerFactory.newInstance().newTransformer().transform(new DOMSource(document), new StreamResult(outputStream));
			return outputStream.toByteArray();
		} catch (Exception e) {
			throw new RuntimeException("Cannot serialize node " + node.getNodeName(), e);
		}
	}

	/** The EMF object the bytes hold, or null if they hold none that can be loaded. */
	public static EObject byteArrayToObject(byte[] bytes) {
		XMLResource res = new XMLResourceImpl();
		Map<String, Object> options = new HashMap<String, Object>();
		options.put(XMLResource.OPTION_EXTENDED_META_DATA, BxBasicExtendedMetaData.INSTANCE);
		try {
			res.load(new ByteArrayInputStream(bytes), options);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return res.getContents().isEmpty() ? null : (EObject) res.getContents().get(0);
	}
}
