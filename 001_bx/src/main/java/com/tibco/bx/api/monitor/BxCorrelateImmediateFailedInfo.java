/*
 * Holds a message that failed immediate correlation, as passed to
 * BxEventListener.correlateImmediateFailed: module, port type, operation, process names and the
 * message, set once and read through getters.
 */
package com.tibco.bx.api.monitor;

public class BxCorrelateImmediateFailedInfo
{
	private String module;
	private String portType;
	private String operation;
	private String message;
	private String processNames;

	/**
	 * processNames comes before message in the parameter list, so a call site that swaps the two
	 * still compiles.
	 */
	public BxCorrelateImmediateFailedInfo(String moduleName, String portTypeQName,
			String operation, String processNames, String message)
	{
		this.module = moduleName;
		this.portType = portTypeQName;
		this.operation = operation;
		this.processNames = processNames;
		this.message = message;
	}

	public String getModule()
	{
		return module;
	}

	public String getPortType()
	{
		return portType;
	}

	public String getOperation()
	{
		return operation;
	}

	public String getProcessNames()
	{
		return processNames;
	}

	public String getMessage()
	{
		return message;
	}
	
	/**
	 * Omits processNames, so the text shows only the module, port type, operation and message.
	 */
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("module=").append(module);
		buf.append(", portType=").append(portType);
		buf.append(", operation=").append(operation);
		buf.append(", message=").append(message);
		return buf.toString();
	}
}
