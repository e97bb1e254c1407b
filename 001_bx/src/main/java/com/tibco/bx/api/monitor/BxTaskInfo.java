package com.tibco.bx.api.monitor;

public interface BxTaskInfo extends BxInfo
{
	public String getName();

	public String getExternalId();

	public String getInternalId();

	public String getParentInternalId();

	public String getParentExternalId();

	public Integer getIteration();

	public String getToken();

	public String getTaskType();

	public String getPriorStep();

	public String getExtendedMessage();

	public String getRetryTime();

	public String[] getGORefs();

	public String getHostTaskName();

	public String getHostTaskType();

	public Long getEvalTime();

	public Object getInputData();

	public Object getOutputData();

	public Boolean getInterruptsMainFlow();

	public long getActivityOutputMemorySize();
}
