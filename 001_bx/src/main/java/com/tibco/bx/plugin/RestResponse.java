package com.tibco.bx.plugin;

/**
 * Read side of a REST call: the status code, headers looked up by name, and the body as text.
 */
public interface RestResponse {
    /**
     * Returns the REST service/REST invocation status code
     * @return status code.
     */
    int getStatus();
    /**
     * Returns value of a HTTP response declared header.
     * @param name name of the header.
     * @return value of the header.
     */
    String getHeader(String name);
    /**
     * Returns the response data.
     * @return data body.
     */
    String getData();
}
