/*
 * Carries an expired message for BxEventListener.messageExpired: module, port type, operation,
 * process names, arrival and expiration times as strings, the message, and whether it was
 * discarded. Values are set once in the constructor and only read afterwards.
 */
package com.tibco.bx.api.monitor;

public class BxExpiredMessageInfo
{
	private String module;
	private String portType;
	private String operation;
	private String message;
	private String processNames;
	private String arrivalTime;
	private String expirationTime;
	private boolean isDiscarded;

	/**
	 * Times are taken as strings and never parsed here, so their format is whatever the caller
	 * passes in.
	 */
	public BxExpiredMessageInfo(String moduleName, String portTypeQName,
			String operation, String processNames, String arrivalTime,
			String expirationTime, String message, boolean isDiscarded)
	{
		this.module = moduleName;
		this.portType = portTypeQName;
		this.operation = operation;
		this.processNames = processNames;
		this.arrivalTime = arrivalTime;
		this.expirationTime = expirationTime;
		this.message = message;
		this.isDiscarded = isDiscarded;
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

	public String getArrivalTime()
	{
		return arrivalTime;
	}

	public String getExpirationTime()
	{
		return expirationTime;
	}

	public String getMessage()
	{
		return message;
	}

	public boolean isDiscarded()
	{
		return isDiscarded;
	}

	/**
	 * Omits processNames, as BxCorrelateImmediateFailedInfo.toString does, so process names never
	 * appear in this text.
	 */
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("module=").append(module);
		buf.append(", portType=").append(portType);
		buf.append(", operation=").append(operation);
		buf.append(", arrivalTime=").append(arrivalTime);
		buf.append(", expirationTime=").append(expirationTime);
		buf.append(", message=").append(message);
		buf.append(", isDiscarded=").append(isDiscarded);
		return buf.toString();
	}
}
