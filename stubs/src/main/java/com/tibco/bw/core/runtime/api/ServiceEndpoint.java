// Stand-in for the BusinessWorks runtime API (com.tibco.bw.core.runtime.api): the endpoint of a service offered to BW.
package com.tibco.bw.core.runtime.api;

public interface ServiceEndpoint extends Endpoint {
}
