package com.tibco.bx.api.services;

/**
 * A reference to an endpoint that messages are sent to.
 */
public interface BxEndpointReference {

	public <T> void send(T[] params, BxResponseListener listener, BxInvocationInfo invocationInfo) throws Exception;

	public BxMessageType getMessageType();
}
