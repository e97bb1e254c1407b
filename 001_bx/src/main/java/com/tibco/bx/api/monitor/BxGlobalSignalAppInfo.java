/*
 * Holds an application name and version, fixed at construction, and prints them as "appName=...,
 * appVersion=..." text.
 */
package com.tibco.bx.api.monitor;

public class BxGlobalSignalAppInfo
{
	private final String appName;
	private final String appVersion;

	public BxGlobalSignalAppInfo(String appName, String appVersion)
	{
		this.appName = appName;
		this.appVersion = appVersion;
	}

	public String toString() {
		return "appName=" + appName + ", appVersion=" + appVersion;
	}
}
