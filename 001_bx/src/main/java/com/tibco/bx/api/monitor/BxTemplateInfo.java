package com.tibco.bx.api.monitor;

public interface BxTemplateInfo
{
	public String getAppName();

	public String getModuleName();

	public String getModuleVersion();

	public String getProcessTemplateId();

	public String getProcessName();
}
