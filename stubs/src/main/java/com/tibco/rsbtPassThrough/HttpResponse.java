// Stand-in for the REST pass-through binding's XMLBeans types (com.tibco.rsbtPassThrough): an HTTP response.
package com.tibco.rsbtPassThrough;

public interface HttpResponse {
    int getHttpStatus();

    byte[] getHttpBody();

    HttpHeaders getHttpHeaders();
}
