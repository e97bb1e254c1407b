package com.tibco.bx.util;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Small DOM helpers.
 */
public class XMLHelper {

	public static final String CDATA_BEGIN = "<![CDATA[";
	public static final String CDATA_END = "]]>";

	/**
	 * Parses an XML document, namespace aware.
	 */
	public static Document getDOMNode(byte[] bytes) throws ParserConfigurationException, SAXException, IOException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		return factory.newDocumentBuilder().parse(new ByteArrayInputStream(bytes));
	}

	/**
	 * Returns the first child element of an element, or null if it has none.
	 */
	public static Element getFirstChildElement(Element element) {
		for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				return (Element) node;
			}
		}
		return null;
	}
}
