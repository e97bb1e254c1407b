package com.tibco.bx.bw.container.impl;

import com.tibco.bx.bw.container.api.DynamicMessageContext;

import java.util.Map;

/**
 * This class can be used to encapsulate a dynamic BxMessageContext
 * object. The dynamic BxMessageContext is passed to a dynamic
 * reference defined in a process template.
 */
public class BxDynamicMessageContext extends BxMessageContext implements DynamicMessageContext {

	private String EPR;

	private String processPackageName;

	private String operationName;

	/**
	 * The response context must be a BxPrivateResponseContext. The EPR and package name are later
	 * used together to look up the target service.
	 */
	public BxDynamicMessageContext(BxRequestContext requestContext, BxPrivateResponseContext responseContext,
	        Map<String, Object> contextParameters, String anEPR, String ppn, String opName) {
		super(requestContext, responseContext, contextParameters);
		EPR = anEPR;
		processPackageName = ppn;
		operationName = opName;
	}

	@Override
	public String getEPR() {
		return EPR;
	}

	public String getProcessPackageName() {
		return processPackageName;
	}

	public String getOperationName() {
		return operationName;
	}

	@Override
	public BxPrivateResponseContext getResponseContext() {
		// the cast is safe as the response context is a BxPrivateResponseContext
		// instance. It must be one since the constructor of BxDynamicMessageContext
		// only receives a BxPrivateResponseContext
		return (BxPrivateResponseContext) super.getResponseContext();
	}
}
