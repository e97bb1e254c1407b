/*
 * Holds a REST response's status code, headers and body as plain mutable values, which are written
 * and read back through the RestResponse accessors.
 */
package com.tibco.bx.core.service;

import com.tibco.bx.plugin.RestResponse;

import java.util.HashMap;
import java.util.Map;

public class BxRestResponseImpl implements RestResponse {

    public static final String REST_RESPONSE_CLASS_NAME = "REST_RESPONSE";

    int status;

    /**
     * Headers are keyed by exact name. Setting an existing name replaces its value, and getHeader
     * returns null for a name never set.
     */
    Map<String, String> headers = new HashMap<String, String>();

    String data;

    public int getStatus() {
        return this.status;
    }

    public String getHeader(String paramName) {
        return headers.get(paramName);
    }

    public String getData() {
        return data;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setHeader(String paramName, String paramValue) {
        headers.put(paramName, paramValue);
    }

    public void setData(String data) {
        this.data = data;
    }
}
