package com.tibco.bx.debug.rest.dto;

/** Starts a process: through a service operation with its messages, or directly as a subprocess with its input. */
public class ProcessInstanceDTO {

	private String processId;

	private String serviceName;

	private String operationName;

	private String[] messages;

	private String input;

	public String getProcessId() {
		return processId;
	}

	public String getServiceName() {
		return serviceName;
	}

	public String getOperationName() {
		return operationName;
	}

	public String[] getMessages() {
		return messages;
	}

	public String getInput() {
		return input;
	}
}
