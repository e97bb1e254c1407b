// Stand-in for the REST pass-through binding's XMLBeans types (com.tibco.rsbtPassThrough): the document of an HTTP request.
package com.tibco.rsbtPassThrough;

public interface HttpRequestDocument {
    HttpRequest addNewHttpRequest();

    final class Factory {
        private Factory() {
        }

        public static HttpRequestDocument newInstance() {
            return new XmlNode(XmlNode.newDocument());
        }
    }
}
