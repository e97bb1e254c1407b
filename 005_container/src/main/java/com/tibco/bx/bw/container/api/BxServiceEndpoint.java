package com.tibco.bx.bw.container.api;

import com.tibco.bw.core.runtime.api.ServiceEndpoint;
import com.tibco.bx.api.services.BxOperation;

/**
 * A subclass of ServiceEndpoint used when using BxEndpointReference.
 */
public interface BxServiceEndpoint extends ServiceEndpoint {

	public String getEPR();

	public boolean isValidPackage(String packageName);

	/**
	 * Dynamic references call this to attach the target's operation to the response context before
	 * invoking.
	 */
	public BxOperation getOperation(String operationName);

	/**
	 * Instantiate and initialize the necessary implementation associated
	 * with this Endpoint. 
	 */
	public void init();
}
