/*
 * Describes a global signal sent or received, as passed to BxEventListener.globalSignalSent and
 * globalSignalReceived: application name and version, signal name and id, and the task, process
 * and activity involved.
 */
package com.tibco.bx.api.monitor;

public class BxGlobalSignalInfo
{

	private String appName;
	private String appVersion;
	private String signalName;
	private String signalId;
	private String taskId;
	private String processId;
	private String processName;
	private String activityName;

	/**
	 * Values are stored unchecked, so any of them may be null, and toString then prints "null" for
	 * it.
	 */
	public BxGlobalSignalInfo(String appName, String appVersion,
			String signalName, String signalId, String taskId,
			String processId, String processName, String activityName)
	{
		this.appName = appName;
		this.appVersion = appVersion;
		this.signalName = signalName;
		this.signalId = signalId;
		this.taskId = taskId;
		this.processId = processId;
		this.processName = processName;
		this.activityName = activityName;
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

	public String getTaskId()
	{
		return taskId;
	}

	public String getProcessId()
	{
		return processId;
	}

	public String getProcessName()
	{
		return processName;
	}

	public String getActivityName()
	{
		return activityName;
	}
	
	/**
	 * Lists all eight fields in constructor order as comma-separated name=value pairs, for example
	 * "appName=A, appVersion=1.0, signalName=S" and so on.
	 */
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("appName=").append(appName);
		buf.append(", appVersion=").append(appVersion);
		buf.append(", signalName=").append(signalName);
		buf.append(", signalId=").append(signalId);
		buf.append(", taskId=").append(taskId);
		buf.append(", processId=").append(processId);
		buf.append(", processName=").append(processName);
		buf.append(", activityName=").append(activityName);
		return buf.toString();
	}
}
