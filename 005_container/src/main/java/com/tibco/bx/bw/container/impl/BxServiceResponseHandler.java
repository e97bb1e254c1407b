/*
 * Carries replies for one operation from the process engine back to a container ResponseContext.
 * send and sendFault wrap the info's output or named fault context variables in a BxMessageContext
 * and call reply or fault. onCompletion maps to confirm, and onException wraps the error in a
 * ServiceRuntimeException. The operation's style, name, message type and service key are kept for
 * callers to read.
 */
package com.tibco.bx.bw.container.impl;

import com.tibco.bw.core.runtime.api.MessageContext;
import com.tibco.bw.core.runtime.api.ResponseContext;
import com.tibco.bx.api.services.BxInvocationInfo;
import com.tibco.bx.api.services.BxMessageType;
import com.tibco.bx.api.services.BxOperation;
import com.tibco.bx.api.services.BxReplyEndpointReference;
import com.tibco.bx.api.services.BxResponseListener;

import javax.wsdl.OperationType;
import javax.xml.namespace.QName;

import org.osoa.sca.ServiceRuntimeException;

public class BxServiceResponseHandler implements BxReplyEndpointReference {

	private BxMessageType msgType;
	protected ResponseContext responseContext;
	protected OperationType operationType;
	protected String operationName;
	private String key;
	public BxServiceResponseHandler(BxOperation operation,
			ResponseContext responseContext,String key) {

	    // This constructor leaves msgType null until setMessageType is called.
	    this.operationType=operation.getStyle();		

			this.responseContext = responseContext;		

			operationName = operation.getName();
			this.key = key;

	}

	public BxServiceResponseHandler(String operationName,
			OperationType operationType, ResponseContext responseContext,
			String key, BxMessageType msgType) {

		this.operationType = operationType;
		this.responseContext = responseContext;
		this.operationName = operationName;
		this.key = key;
		this.msgType = msgType;
	}

	private static MessageContext createMessageContext(
			BxInvocationInfo invokeInfo, String name) {

		// A null name selects the output variables; any other name selects the fault variables
		// stored under it.
		if (name == null) {
			return new BxMessageContext(invokeInfo.getOutputContextVariables());
		}
		return new BxMessageContext(invokeInfo.getFaultContextVariables(name));
	}

	public void onCompletion() {
		this.responseContext.confirm();
	}

	public <T> void send(T[] replyMessage, BxInvocationInfo info)
			throws Exception {

		this.responseContext.reply(createMessageContext(info, null),
				replyMessage);
	}

	public <T> void send(T[] replyMessage, BxResponseListener listener,
			BxInvocationInfo info) throws Exception {
		this.send(replyMessage, info);

	}
	
	public <T> void sendFault(QName faultName, T[] faultMessage, BxInvocationInfo info)
			throws Exception {

		// Fault variables are fetched by the fault's local part, the same key
		// BxResponseContext.fault uses when storing them.
		this.responseContext.fault(
				createMessageContext(info, faultName.getLocalPart()),
				faultMessage, faultName);

	}

	@Override
	public void onException(String errorMessage, Throwable throwable) {
        // A null throwable uses the one-argument constructor, so no null cause is attached to the
        // exception.
        if (throwable == null)
        {
            this.responseContext.onException(new ServiceRuntimeException(
                    errorMessage));
        }
        else
        {
        this.responseContext.onException(new ServiceRuntimeException(
                errorMessage,throwable));
        }
	}

	public OperationType getMep() {
		return this.operationType;
	}

	public void setMessageType(BxMessageType messageType) {
		this.msgType = messageType;
		

	}
	
	public BxMessageType getMessageType() {
		return this.msgType;
	}

	public String getOperationName() {
		return operationName;
	}

	public String getKey() {
		return key;
	}

	public ResponseContext getResponseContext()
	{
	    return this.responseContext;
	}
}
