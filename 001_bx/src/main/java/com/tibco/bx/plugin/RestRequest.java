package com.tibco.bx.plugin;

/**
 * Holds the settings of one outgoing REST call: url, HTTP method, headers set one name at a time,
 * and the body as a string.
 */
public interface RestRequest {
    /**
     * Sets the url for the REST service/REST invocation.
     * @param url
     */
    void setUrl(String url);
    /**
     * Sets the method to used for the REST service/REST invocation.
     * @param method the HTTP method name.
     */
    void setMethod(String method);
    /**
     * Sets name/value pair of a HTTP header.
     * @param name name of the header.
     * @param value value of the header.
     */
    void setHeader(String name, String value);
    /**
     * Sets the data for the request.
     * @param data
     */
    void setData(String data);
}
