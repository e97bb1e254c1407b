/*
 * Keeps a request's URL, method, body and headers in package-visible fields that are set through
 * setters and read back through getters, with no validation and no default except an empty header
 * map.
 */
package com.tibco.bx.core.service;

import com.tibco.bx.plugin.RestRequest;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The REST request that a REST invoke's script fills in.
 */
public class BxRestRequestImpl implements RestRequest, Serializable {

    private static final long serialVersionUID = 1L;

    String url;

    String method;

    Map<String, String> headers = new HashMap<String, String>();

    String data;

    public String getUrl() {
        return url;
    }

    public String getMethod() {
        return method;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public String getData() {
        return data;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    /**
     * Headers live in a HashMap, so setting the same name again replaces the earlier value, and
     * getHeaders hands out that same map.
     */
    public void setHeader(String name, String value) {
        headers.put(name, value);
    }

    public void setData(String data) {
        this.data = data;
    }
}
