package com.tibco.bx.api.monitor;

public interface BxSubProcessInfo extends BxProcessInfo
{
	public String getActivityId();

	public String getSubProcessInstanceId();

	public String getSubProcessName();

	public String getSubProcessVersion();

	public String getSubProcessTemplateId();
}
