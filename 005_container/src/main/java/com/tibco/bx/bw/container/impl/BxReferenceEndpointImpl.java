/*
 * Binds a named reference in a process template to one service endpoint, and passes invocations,
 * data models, EPR and operation lookups straight to it.
 */
package com.tibco.bx.bw.container.impl;

import com.tibco.bw.core.runtime.api.Endpoint;
import com.tibco.bw.core.runtime.api.MessageContext;
import com.tibco.bx.api.services.BxOperation;
import com.tibco.bx.bw.container.api.BxReferenceEndpoint;
import com.tibco.bx.bw.container.api.BxServiceEndpoint;

/**
 * This is responsible for tying together a reference element in the process
 * template. 
 *
 */
public class BxReferenceEndpointImpl implements BxReferenceEndpoint {

	private BxServiceEndpoint endpoint;
	private String name;

	/**
	 * Leaves the target null, so a subclass using this constructor must override every method that
	 * reads the endpoint.
	 */
	protected BxReferenceEndpointImpl(String name) {
		this.name = name;
	}

	public BxReferenceEndpointImpl(String name, BxServiceEndpoint endpoint) {
		this(name);
		this.endpoint = endpoint;
		// The service endpoint is initialized each time a reference is built on it.
		this.endpoint.init();
	}

	@Override
	public <N> void invoke(MessageContext messageContext, N[] msg) {
		endpoint.invoke(messageContext, msg);
	}

	@Override
	public Endpoint.MessageDataModel[] getMessageDataModel() {
		return this.endpoint.getMessageDataModel();
	}

	@Override
	public String getEPR() {
		return this.endpoint.getEPR();
	}

	public String getEndpointName() {
		return name;
	}

	@Override
	public BxOperation getOperation(String name) {
		return this.endpoint.getOperation(name);
	}

}
