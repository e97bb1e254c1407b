// Stand-in for the REST pass-through binding's XMLBeans types (com.tibco.rsbtPassThrough): the headers of a request or response.
package com.tibco.rsbtPassThrough;

public interface HttpHeaders {
    HttpHeader addNewHttpHeader();

    HttpHeader[] getHttpHeaderArray();

    boolean isNil();
}
