/*
 * Declares the callbacks of a provider that waits for a reply: sending a normal or fault reply
 * with parameters and invocation info, reporting an exception or completion, and exposing its
 * message type, operation name and exchange pattern.
 */
package com.tibco.bx.api.services;

import javax.wsdl.OperationType;
import javax.xml.namespace.QName;

/**
 * Represents a reference to a provider wait for reply.
 * 
 */
public interface BxReplyEndpointReference extends BxEndpointReference {
	
	public <T> void send( T[] params, BxInvocationInfo invocationInfo)  throws  Exception; 
	
	public <T> void sendFault(QName faultName, T[] params, BxInvocationInfo invocationInfo)  throws Exception;
	
	public void onException(String message, Throwable throwable);
	
	public void onCompletion();
	
	public void setMessageType(BxMessageType messageType);
	
	public String getOperationName();
	
	public OperationType getMep();
	
}
