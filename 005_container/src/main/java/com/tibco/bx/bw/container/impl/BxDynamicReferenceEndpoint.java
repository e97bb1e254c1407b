/*
 * Stands in for a reference endpoint whose target is chosen per message. Each invoke looks up a
 * service endpoint in the registry by the EPR and process package name carried in the dynamic
 * message context, sets that target's operation on the private response context, and then passes
 * the message on.
 */
package com.tibco.bx.bw.container.impl;

import com.tibco.bw.core.runtime.api.Endpoint;
import com.tibco.bw.core.runtime.api.MessageContext;
import com.tibco.bx.api.BxServiceRegistry;
import com.tibco.bx.api.services.BxOperation;
import com.tibco.bx.bw.container.api.BxServiceEndpoint;
import com.tibco.bx.bw.container.api.DynamicMessageContext;

/**
 * This can be used as replacement for the Endpoint when we are dealing
 * with dynamic invocation. 
 */
public class BxDynamicReferenceEndpoint extends BxReferenceEndpointImpl {

	private String name;

	private BxServiceRegistryImpl registry;

	public BxDynamicReferenceEndpoint(BxServiceRegistry registry, String name) {
		// Uses the name-only constructor, so no fixed target endpoint is held, and every method
		// that would read it is overridden here.
		super(name);
		this.name = name;
		this.registry = (BxServiceRegistryImpl) registry;
	}

	@Override
	public <N> void invoke(MessageContext messageContext, N[] msg) {

		// Only dynamic message contexts carry the routing data; any other context fails with its
		// class name.
		if (!(messageContext instanceof DynamicMessageContext)) {
			throw new IllegalArgumentException(messageContext.getClass().getName());
		}

		DynamicMessageContext dynamicContext = (DynamicMessageContext) messageContext;

		BxServiceEndpoint serviceEndpoint = registry.getServiceEndpoint(dynamicContext.getEPR(),
		        dynamicContext.getProcessPackageName());

		// Must run before invoking, so that a reply or fault uses the target's operation and its
		// message names.
		dynamicContext.getResponseContext().setOperation(serviceEndpoint.getOperation(dynamicContext.getOperationName()));

		serviceEndpoint.invoke(messageContext, msg);
	}

	@Override
	public Endpoint.MessageDataModel[] getMessageDataModel() {
		return null;
	}

	@Override
	public String getEPR() {
		return null;
	}

	@Override
	public String getEndpointName() {
		return name;
	}

	@Override
	public BxOperation getOperation(String name) {
		// not used for dynamic process template invocation
		return null;
	}
}
