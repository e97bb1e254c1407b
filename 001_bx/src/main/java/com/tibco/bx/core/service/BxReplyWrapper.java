/*
 * Carries one reply for a provider endpoint in serializable form: the converted message, fault
 * name, exception, task URI and context parameters. The invocation info is not serialized. After
 * deserialization, getInfo rebuilds it from the endpoint attributes and the context parameters
 * saved here.
 */
package com.tibco.bx.core.service;

import com.tibco.bx.api.services.BxInvocationInfo;
import com.tibco.bx.api.services.BxMessageType;
import com.tibco.bx.api.services.BxProviderEndpointAttr;
import com.tibco.bx.core.faults.BxException;
import com.tibco.pvm.dataexch.xml.message.PmxWSDLMessage;

import java.io.Serializable;
import java.util.Map;

import javax.xml.namespace.QName;

public class BxReplyWrapper implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private BxProviderEndpointAttr endpointAttr;
	private PmxWSDLMessage msg;
	/**
	 * Copied out of the invocation info at construction so the context variables survive
	 * serialization.
	 */
	private Map<String, Object> contextParameters;
	private QName faultName;
	private BxException ex;
	private String taskURI;
	transient private BxInvocationInfo info;
	
	/**
	 * Leaves everything but the endpoint null, so getInfo later builds info with a null output
	 * context.
	 */
	public BxReplyWrapper(BxProviderEndpointAttr endpointAttr) {
		this.endpointAttr = endpointAttr;
	}
	
	public BxReplyWrapper(BxProviderEndpointAttr endpointAttr, PmxWSDLMessage msg,
			QName faultName, BxException ex, BxInvocationInfo info, String taskURI) {
		this.endpointAttr = endpointAttr;
		this.msg = msg;
		this.faultName = faultName;
		this.ex = ex;
		this.taskURI = taskURI;
		this.info = info;
		// With no fault name the output context variables are kept, otherwise the fault's own
		// variables under its local name; info must not be null here.
		if (faultName == null) {
			contextParameters = info.getOutputContextVariables();
		} else {
			contextParameters = info.getFaultContextVariables(faultName.getLocalPart());
		}
	}
	public BxProviderEndpointAttr getEndpointAttr() {
		return endpointAttr;
	}

	public PmxWSDLMessage getMessage() {
		return msg;
	}

	public QName getFaultName() {
		return faultName;
	}

	public BxException getEx() {
		return ex;
	}

	public String getTaskURI() {
		return taskURI;
	}

	public BxInvocationInfo getInfo() {
		if (info == null) {
			// Rebuilt from the operation's local name and the endpoint's message type byte, then
			// cached for later calls.
			info = new BxInvocationInfo(endpointAttr.getOperationName()
					.getLocalPart(), BxMessageType.getBxMessageType(Byte
					.valueOf(endpointAttr.getMessageType())));
			// Puts the saved parameters back under the same output or fault key they were read
			// from.
			if (faultName == null) {
				info.setOutputContextVariables(contextParameters);
			} else {
				info.setFaultContextVariables(faultName.getLocalPart(),
						contextParameters);
			}
		}
		return info;
	}

}
