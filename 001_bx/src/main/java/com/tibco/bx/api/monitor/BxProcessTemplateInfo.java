package com.tibco.bx.api.monitor;

public interface BxProcessTemplateInfo
{
	public String getAppName();

	public String getModuleName();

	public String getModuleVersion();

	public String getProcessTemplateId();

	public String getProcessName();
}
