/*
 * Turns a send from the process engine into a message context and invokes the wrapped reference
 * endpoint with it, resolving the operation by name on the WSDL interface.
 */
package com.tibco.bx.bw.container.impl;

import com.tibco.bw.core.runtime.api.ReferenceEndpoint;
import com.tibco.bx.api.services.BxEndpointReference;
import com.tibco.bx.api.services.BxInvocationInfo;
import com.tibco.bx.api.services.BxMessageType;
import com.tibco.bx.api.services.BxResponseListener;

import org.genxdm.wsdl.components.Interface;
import org.genxdm.wsdl.components.Operation;

/**
 * Responsible for encapsulating the pm level request object. 
 */
public class BxReferenceRequestHandler implements BxEndpointReference {

	private BxMessageType msgType;

	private ReferenceEndpoint endpoint;

	private Interface intf;

	public BxReferenceRequestHandler(ReferenceEndpoint endpoint, Interface intf) {

		// The endpoint must report at least one data model, since only the first entry is read
		// below.
		this.endpoint = endpoint;
		this.intf = intf;

		// The message type follows the first data model of the endpoint.
		switch (endpoint.getMessageDataModel()[0]) {
			case DOM:
				msgType = BxMessageType.DOM;
				break;
			case XiNode:
				msgType = BxMessageType.XiNode;
				break;
			case Axiom:
				msgType = BxMessageType.Axiom;
				break;
			case Txdm:
				msgType = BxMessageType.Txdm;
				break;

			// Any other data model falls back to the Any message type.
			default:
				msgType = BxMessageType.Any;

		}

	}

	public <T> void send(T[] msg, BxResponseListener responseListener, BxInvocationInfo invocInfo) throws Exception {

		Operation opr = intf.getOperation(invocInfo.getOperationName());
		BxResponseContext responseContext = null;

		// Without a listener no response context is built, so the endpoint receives a null
		// response context.
		if (responseListener != null) {
			responseContext = new BxResponseContext(opr, msgType, responseListener);

		}

		// The request context pairs the invocation info with the operation QName, and the
		// invocation's input context variables become the message parameters.
		BxMessageContext messageContext = new BxMessageContext(new BxRequestContext(invocInfo, opr.getQName()), responseContext,
		        invocInfo.getInputContextVariables());
		endpoint.invoke(messageContext, msg);
	}

	public BxMessageType getMessageType() {
		return msgType;
	}

}
