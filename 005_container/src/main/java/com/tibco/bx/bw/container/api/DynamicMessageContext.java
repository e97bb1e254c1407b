/*
 * Adds to the message context the EPR, process package and operation name that route a dynamic
 * call, plus its private response context.
 */
package com.tibco.bx.bw.container.api;

import com.tibco.bw.core.runtime.api.MessageContext;
import com.tibco.bx.bw.container.impl.BxPrivateResponseContext;

public interface DynamicMessageContext extends MessageContext {

	public String getEPR();

	public String getProcessPackageName();

	public String getOperationName();

	public BxPrivateResponseContext getResponseContext();
}
