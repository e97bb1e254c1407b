// Stand-in for the REST pass-through binding's XMLBeans types (com.tibco.rsbtPassThrough): an HTTP request.
package com.tibco.rsbtPassThrough;

import org.w3c.dom.Node;

public interface HttpRequest {
    void setRequestURI(String uri);

    void setHttpMethod(HttpMethod.Enum method);

    void setHttpBody(byte[] body);

    HttpHeaders addNewHttpHeaders();

    void setDontEncodeURI(boolean dontEncode);

    Node getDomNode();
}
