/*
 * Describes an expired global signal for BxEventListener.signalExpired: application name and
 * version, signal name and id, and arrival and expiration times kept as strings. Fields are set
 * once by the constructor and read through getters, and toString lists all six as name=value
 * pairs.
 */
package com.tibco.bx.api.monitor;

public class BxExpiredSignalInfo
{
	private String appName;
	private String appVersion;
	private String signalName;
	private String signalId;
	private String arrivalTime;
	private String expirationTime;

	/**
	 * Arguments are stored as given, and a null one prints as "null" in toString.
	 */
	public BxExpiredSignalInfo(String appName, String appVersion,
			String signalName, String signalId, String arrivalTime,
			String expirationTime)
	{
		this.appName = appName;
		this.appVersion = appVersion;
		this.signalName = signalName;
		this.signalId = signalId;
		this.arrivalTime = arrivalTime;
		this.expirationTime = expirationTime;
	}

	public String getAppName()
	{
		return appName;
	}

	public String getAppVersion()
	{
		return appVersion;
	}

	public String getSignalName()
	{
		return signalName;
	}

	public String getSignalId()
	{
		return signalId;
	}

	public String getArrivalTime()
	{
		return arrivalTime;
	}

	public String getExpirationTime()
	{
		return expirationTime;
	}
	
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("appName=").append(appName);
		buf.append(", appVersion=").append(appVersion);
		buf.append(", signalName=").append(signalName);
		buf.append(", signalId=").append(signalId);
		buf.append(", arrivalTime=").append(arrivalTime);
		buf.append(", expirationTime=").append(expirationTime);
		return buf.toString();
	}
}
