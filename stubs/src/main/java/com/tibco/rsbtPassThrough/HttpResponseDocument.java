// Stand-in for the REST pass-through binding's XMLBeans types (com.tibco.rsbtPassThrough): the document of an HTTP response.
package com.tibco.rsbtPassThrough;

import org.apache.xmlbeans.XmlException;
import org.w3c.dom.Node;

public interface HttpResponseDocument {
    HttpResponse getHttpResponse();

    final class Factory {
        private Factory() {
        }

        public static HttpResponseDocument parse(Node node) throws XmlException {
            XmlNode doc = new XmlNode(node);
            if (doc.getHttpResponse() == null) {
                throw new XmlException("not an httpResponse document: " + node.getNodeName());
            }
            return doc;
        }
    }
}
