/*
 * Immutable module identity passed to the module deploy, undeploy, initialize and destroy
 * callbacks: the module's name and version with its application's name and version. All four
 * fields are final and set once in the constructor.
 */
package com.tibco.bx.api.monitor;

public class BxModuleInfo
{
	private final String name;
	private final String version;
	private final String appName;
	private final String appVersion;

	public BxModuleInfo(String name, String version, String appName, String appVersion)
	{
		this.name = name;
		this.version = version;
		this.appName = appName;
		this.appVersion = appVersion;
	}

	public String getName()
	{
		return name;
	}

	public String getVersion()
	{
		return version;
	}

	public String getAppName()
	{
		return appName;
	}

	public String getAppVersion()
	{
		return appVersion;
	}
}
