// Stand-in for the BusinessWorks runtime API (com.tibco.bw.core.runtime.api): a message's request, response and parameters.
package com.tibco.bw.core.runtime.api;

import java.util.Map;

public interface MessageContext {
    RequestContext getRequestContext();

    ResponseContext getResponseContext();

    Map<String, Object> getParameters();
}
