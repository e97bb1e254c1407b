// Stand-in for the REST pass-through binding's XMLBeans types (com.tibco.rsbtPassThrough): all of them as one DOM node; each property is a child element of the property's name, binary data in base64.
package com.tibco.rsbtPassThrough;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

class XmlNode implements HttpRequestDocument, HttpRequest, HttpHeaders, HttpHeader, HttpResponseDocument, HttpResponse {
    private final Node node;

    XmlNode(Node node) {
        this.node = node;
    }

    static Document newDocument() {
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        } catch (ParserConfigurationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String name(Node n) {
        return n.getLocalName() != null ? n.getLocalName() : n.getNodeName();
    }

    private List<Element> children(String name) {
        List<Element> result = new ArrayList<Element>();
        for (Node n = node.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && name.equals(name(n))) {
                result.add((Element) n);
            }
        }
        return result;
    }

    private XmlNode child(String name) {
        List<Element> found = children(name);
        return found.isEmpty() ? null : new XmlNode(found.get(0));
    }

    private XmlNode add(String name) {
        Document doc = node instanceof Document ? (Document) node : node.getOwnerDocument();
        return new XmlNode(node.appendChild(doc.createElement(name)));
    }

    private String text(String name) {
        XmlNode child = child(name);
        return child == null ? null : child.node.getTextContent();
    }

    /**
     * A property set for the first time is appended after the existing children, whereas XMLBeans
     * inserts the new element at its place in the schema's sequence.
     */
    private void set(String name, String value) {
        XmlNode child = child(name);
        (child == null ? add(name) : child).node.setTextContent(value);
    }

    public HttpRequest addNewHttpRequest() {
        return add("httpRequest");
    }

    public void setRequestURI(String uri) {
        set("requestURI", uri);
    }

    public void setHttpMethod(HttpMethod.Enum method) {
        set("httpMethod", method.toString());
    }

    public void setHttpBody(byte[] body) {
        set("httpBody", Base64.getEncoder().encodeToString(body));
    }

    public HttpHeaders addNewHttpHeaders() {
        return add("httpHeaders");
    }

    public void setDontEncodeURI(boolean dontEncode) {
        set("dontEncodeURI", String.valueOf(dontEncode));
    }

    public Node getDomNode() {
        return node;
    }

    public HttpHeader addNewHttpHeader() {
        return add("httpHeader");
    }

    public HttpHeader[] getHttpHeaderArray() {
        List<Element> found = children("httpHeader");
        HttpHeader[] result = new HttpHeader[found.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = new XmlNode(found.get(i));
        }
        return result;
    }

    public boolean isNil() {
        return node instanceof Element && "true".equals(((Element) node).getAttributeNS(XMLConstants.W3C_XML_SCHEMA_INSTANCE_NS_URI, "nil"));
    }

    public String getName() {
        return text("name");
    }

    public void setName(String name) {
        set("name", name);
    }

    public String getValue() {
        return text("value");
    }

    public void setValue(String value) {
        set("value", value);
    }

    public HttpResponse getHttpResponse() {
        return node instanceof Element && "httpResponse".equals(name(node)) ? this : child("httpResponse");
    }

    /**
     * A missing httpStatus element makes text return null, so trim throws NullPointerException,
     * whereas an XMLBeans int getter returns 0.
     */
    public int getHttpStatus() {
        return Integer.parseInt(text("httpStatus").trim());
    }

    public byte[] getHttpBody() {
        String body = text("httpBody");
        return body == null ? null : Base64.getMimeDecoder().decode(body);
    }

    public HttpHeaders getHttpHeaders() {
        return child("httpHeaders");
    }
}
