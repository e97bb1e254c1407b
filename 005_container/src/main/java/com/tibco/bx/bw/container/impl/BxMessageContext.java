/*
 * Holds the request context, response context and parameter map of one message handed to an
 * endpoint; all three are stored as given and returned unchanged.
 */
package com.tibco.bx.bw.container.impl;

import com.tibco.bw.core.runtime.api.MessageContext;
import com.tibco.bw.core.runtime.api.ResponseContext;

import java.util.Map;

/**
 * Encapsulation of MessageContext object passed by 
 * the BW engine.
 */
public class BxMessageContext implements MessageContext {

	/**
	 * Request context.
	 */
	private BxRequestContext mRequestContext;

	private ResponseContext mResponsecontext;

	/**
	 * parameters passed with this
	 * message context.
	 */
	private Map<String, Object> mContextParameters;

	/**
	 * Constructor.
	 */
	public BxMessageContext(Map<String, Object> contextParameters) {
		// This constructor leaves both the request context and the response context null.
		mContextParameters = contextParameters;
	}

	/**
	 * Constructor.
	 */
	public BxMessageContext(BxRequestContext requestContext, ResponseContext responseContext,
	        Map<String, Object> contextParameters) {
		this(contextParameters);
		mRequestContext = requestContext;
		mResponsecontext = responseContext;

	}

	@Override
	public BxRequestContext getRequestContext() {
		return mRequestContext;
	}

	@Override
	public ResponseContext getResponseContext() {
		return mResponsecontext;
	}

	public Object getParameter(String parameterName) {
		// A null parameter map makes every lookup return null, although getParameters still
		// returns the null map itself.
		if (mContextParameters == null) {
			return null;
		}

		return mContextParameters.get(parameterName);
	}

	@Override
	public Map<String, Object> getParameters() {
		return mContextParameters;
	}

}
