/*
 * Holds a snapshot of one process instance as plain values, the form BxManagementAide's list and
 * status methods return. Two constructors fill it. They differ only in whether the application
 * version is given, and both derive subProcessName from the parent process name. The fields are
 * package-private and have no setters, so outside this package the object is only read through its
 * getters.
 */
package com.tibco.bx.api.management;

public class BxProcessInstanceInfo
{
	String appName;
	String appVersion;
	String moduleName;
	String ownerModuleName;
	String mainProcessName;
	String processName;
	String processId;
	String parentProcessName;
	String parentProcessId;
	String subProcessName;
	String processState;
	String version;
	String startTime;
	String templateInstanceId;
	/**
	 * Boxed, so an absent revision id is held as null.
	 */
	Integer revisionId;

	/**
	 * Leaves appVersion unset, so getAppVersion returns null for objects built with this
	 * constructor.
	 */
	public BxProcessInstanceInfo(String appName, String moduleName,
			String processId,
			String mainProcessName, String processName, String processState,
			Integer revisionId, String startTime, String templateInstanceId, String version,
			String ownerModuleName, String parentProcessName, String parentProcessId)
	{
		this.appName = appName;
		this.moduleName = moduleName;
		this.processId = processId;
		this.mainProcessName = mainProcessName;
		this.processName = processName;
		this.processState = processState;
		this.revisionId = revisionId;
		this.startTime = startTime;
		this.templateInstanceId = templateInstanceId;
		this.version = version;
		this.ownerModuleName = ownerModuleName;
		this.parentProcessName = parentProcessName;
		this.parentProcessId = parentProcessId;
		// An instance with a parent is treated as a sub-process under its own process name. For
		// example, parentProcessName "Main" with processName "Child" gives subProcessName "Child",
		// while a null parent name gives null.
		this.subProcessName = parentProcessName == null ? null : processName;
	}

	public BxProcessInstanceInfo(String appName, String appVersion, String moduleName,
			String processId,
			String mainProcessName, String processName, String processState,
			Integer revisionId, String startTime, String templateInstanceId, String version,
			String ownerModuleName, String parentProcessName, String parentProcessId)
	{
		this.appName = appName;
		this.appVersion = appVersion;
		this.moduleName = moduleName;
		this.processId = processId;
		this.mainProcessName = mainProcessName;
		this.processName = processName;
		this.processState = processState;
		this.revisionId = revisionId;
		this.startTime = startTime;
		this.templateInstanceId = templateInstanceId;
		this.version = version;
		this.ownerModuleName = ownerModuleName;
		this.parentProcessName = parentProcessName;
		this.parentProcessId = parentProcessId;
		this.subProcessName = parentProcessName == null ? null : processName;
	}

	public String getAppName()
	{
		return appName;
	}
	
	public String getAppVersion() {
		return appVersion;
	}

	public String getModuleName()
	{
		return moduleName;
	}

	public String getProcessId()
	{
		return processId;
	}

	public String getMainProcessName()
	{
		return mainProcessName;
	}

	public String getProcessName()
	{
		return processName;
	}

	public String getProcessState()
	{
		return processState;
	}

	public Integer getRevisionId()
	{
		return revisionId;
	}

	public String getStartTime()
	{
		return startTime;
	}

	public String getTemplateInstanceId()
	{
		return templateInstanceId;
	}

	public String getVersion()
	{
		return version;
	}

	public String getOwnerModuleName()
	{
		return ownerModuleName;
	}

	public String getParentProcessName() {
		return parentProcessName;
	}

	/**
	 * Null for an instance built without a parent process name, since only that name decides
	 * whether this field is set.
	 */
	public String getSubProcessName() {
		return subProcessName;
	}

	public String getParentProcessId() {
		return parentProcessId;
	}
	
}
