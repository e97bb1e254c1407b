// Stand-in for the host PVM's BPEL data exchange (com.tibco.pvm.dataexch.bpel): the serializer of DOM nodes, handed on to the JDK.
package com.tibco.pvm.dataexch.bpel;

import com.tibco.expr.core.datatype.XmlDataType;
import com.tibco.pvm.dataexch.xml.PmxDataMessageTypes;
import com.tibco.pvm.dataexch.xml.PmxSerializer;
import java.util.ArrayList;
import java.util.List;
import javax.xml.XMLConstants;
import javax.xml.namespace.QName;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

final class DomSerializer implements PmxSerializer<Node> {
    static final DomSerializer INSTANCE = new DomSerializer();

    public PmxDataMessageTypes getType() {
        return PmxDataMessageTypes.DOM;
    }

    public boolean isNode(Object value) {
        return value instanceof Node;
    }

    public Node deserializeNode(String xml) {
        return DomDataEnv.parse(xml);
    }

    public Node deserializeNodeUntyped(String xml) {
        return DomDataEnv.parse(xml);
    }

    public String serializeNode(Object node) {
        return DomDataEnv.serialize((Node) node, false);
    }

    public String serialize(XmlDataType type, Object value) {
        return value instanceof Node ? serializeNode(value) : value == null ? null : value.toString();
    }

    public Node getDocumentElement(Object node) {
        return node instanceof Document ? ((Document) node).getDocumentElement() : (Node) node;
    }

    public String getTextValue(Object node) {
        return node instanceof Node ? ((Node) node).getTextContent() : String.valueOf(node);
    }

    public Object getValue(Object node, QName type) {
        return DomDataEnv.toJava(type, node);
    }

    public Object convertAtom(Object value, XmlDataType type) {
        return DomDataEnv.toJava(type.getName(), value);
    }

    public Object deserialize(XmlDataType type, String value) {
        return type != null && !type.isElement() && XMLConstants.W3C_XML_SCHEMA_NS_URI.equals(type.getName().getNamespaceURI())
                ? DomDataEnv.toJava(type.getName(), value) : value == null ? null : getDocumentElement(DomDataEnv.parse(value));
    }

    /** An element of the name whose text is the value. */
    public Node createNode(QName name, QName type, String value) {
        Element element = DomDataEnv.newDocument().createElementNS(name.getNamespaceURI().isEmpty() ? null : name.getNamespaceURI(), name.getLocalPart());
        element.getOwnerDocument().appendChild(element);
        element.setTextContent(value);
        return element;
    }

    public QName createQName(Object node) {
        Node n = getDocumentElement(node);
        return new QName(n.getNamespaceURI() == null ? "" : n.getNamespaceURI(), n.getLocalName() != null ? n.getLocalName() : n.getNodeName());
    }

    public List<Node> getParts(Object message) {
        List<Node> parts = new ArrayList<Node>();
        for (Node n = getDocumentElement(message).getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                parts.add(n);
            }
        }
        return parts;
    }

    public Object convert(Object node) {
        return node;
    }

    public Object fixUp(Object node) {
        return getDocumentElement(node);
    }

    /** Serializes the element under the given name (kept where none is given). */
    public String fixUpAndSerialize(Object node, String namespace, String name) {
        Node element = getDocumentElement(node);
        if (name != null && element instanceof Element) {
            element = element.getOwnerDocument().renameNode(element.cloneNode(true), namespace, name);
        }
        return serializeNode(element);
    }

    public Node[] nodeArray(int size) {
        return new Node[size];
    }
}
