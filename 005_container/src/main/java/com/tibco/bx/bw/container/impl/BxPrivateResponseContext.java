/*
 * Carries the operation, message type and listener needed to return a reply, fault, completion or
 * error to the caller. Each outcome becomes a call on the BxResponseListener, with the input
 * context parameters copied into a BxInvocationInfo. The operation can be swapped after creation,
 * which the dynamic reference endpoint does before invoking its target. The instance can also be
 * Java-serialized, so a wire reply reference can be stored and rebuilt.
 */
package com.tibco.bx.bw.container.impl;

import com.tibco.bw.core.runtime.api.MessageContext;
import com.tibco.bw.core.runtime.api.ResponseContext;
import com.tibco.bx.api.services.BxInvocationInfo;
import com.tibco.bx.api.services.BxMessageType;
import com.tibco.bx.api.services.BxOperation;
import com.tibco.bx.api.services.BxResponseListener;
import com.tibco.bx.core.faults.BxException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Map;

import javax.xml.namespace.QName;

import org.osoa.sca.ServiceRuntimeException;

/**
 * Responsible for encapsulating the ResponseContext object.
 */
public class BxPrivateResponseContext implements ResponseContext, Serializable {

	/** Serial version id */
	private static final long serialVersionUID = 1L;

	/** Response handler used to send the response/fault/confirmation back to the caller */
	private BxResponseListener responseListener;

	private BxOperation operation;

	private BxMessageType msgType;

	public BxPrivateResponseContext(BxOperation operation, BxMessageType msgType,
	        BxResponseListener responseListener) {
		this.operation = operation;
		this.msgType = msgType;
		this.responseListener = responseListener;
	}

	/**
	 * get the operation qname
	 */
	public QName getOperationName() {
		// Only the local part is set, so the QName has no namespace.
		return new QName(operation.getName());
	}

	@Override
	public void confirm() {
		responseListener.onCompletion();
	}

	@Override
	public <N> void reply(MessageContext inputMessageContext, N[] replyMsg) {
		BxInvocationInfo invocInfo = new BxInvocationInfo(operation.getName(), msgType);

		// Each input context parameter becomes an output context variable of the same name; a null
		// map sends the reply with none.
		Map<String, Object> contextParameters = inputMessageContext.getParameters();
		if (contextParameters != null) {
			for (Map.Entry<String, Object> entry : contextParameters.entrySet()) {
				invocInfo.setOutputContextVariable(entry.getKey(), entry.getValue());
			}
		}

		responseListener.onMessage(replyMsg, this.operation.getOutputMessageName(), invocInfo);
	}

	@Override
	public <N> void fault(MessageContext inputMessageContext, N[] faultMsg, QName faultType) {
		BxInvocationInfo invocInfo = new BxInvocationInfo(operation.getName(), msgType);

		Map<String, Object> contextParameters = inputMessageContext.getParameters();

		if (contextParameters != null) {
			for (Map.Entry<String, Object> entry : contextParameters.entrySet()) {
				// Fault variables are filed under the fault type's local part, which also selects
				// the fault message name from the operation.
				invocInfo.setFaultContextVariable(faultType.getLocalPart(), entry.getKey(), entry.getValue());
			}
		}

		responseListener.onFault(faultType, faultMsg, operation.getFaultMessageName(faultType.getLocalPart()), invocInfo);
	}

	public void setOperation(BxOperation operation) {
		this.operation = operation;
	}

	public BxOperation getOperation() {
		return this.operation;
	}

	@Override
	public void onException(ServiceRuntimeException exception) {
		// A BxException wrapped as the cause is handed to the listener directly; any other
		// exception is passed on as is.
		if (exception.getCause() instanceof BxException) {
			responseListener.onException((BxException) exception.getCause());
		}
		else {
			responseListener.onException(exception);
		}
	}

	/**
	 * Custom Java serialization support for this instance
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		// Field order must match readObject: operation, then listener, then the message type as a
		// single byte.
		out.writeObject(operation);
		out.writeObject(responseListener);
		out.writeByte(msgType.getValue());
	}

	/**
	 * Custom Java de-serialization support for this instance
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		operation = (BxOperation) in.readObject();
		responseListener = (BxResponseListener) in.readObject();
		// The byte is mapped back to the message type through BxMessageType.
		msgType = BxMessageType.getBxMessageType(in.readByte());
	}
}
