/*
 * Declares a reference endpoint that also exposes its endpoint reference string and its operations
 * by name.
 */
package com.tibco.bx.bw.container.api;

import com.tibco.bw.core.runtime.api.ReferenceEndpoint;
import com.tibco.bx.api.services.BxOperation;

public interface BxReferenceEndpoint extends ReferenceEndpoint {

	public String getEPR();

	public BxOperation getOperation(String operationName);

}
