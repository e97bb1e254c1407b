// Stand-in for the BusinessWorks runtime API (com.tibco.bw.core.runtime.api): the endpoint of a reference BW calls out on.
package com.tibco.bw.core.runtime.api;

public interface ReferenceEndpoint extends Endpoint {
}
