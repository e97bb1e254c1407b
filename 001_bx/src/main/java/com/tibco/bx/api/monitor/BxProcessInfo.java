/*
 * Process instance event details on top of BxInfo: parent process, activity, template and version,
 * priority, principal, flow interruption, resumption and cancel flags, job and custom ids, an
 * exception, service and reference maps, tracking info and memory info.
 */
package com.tibco.bx.api.monitor;

import java.util.Map;

public interface BxProcessInfo extends BxInfo
{
	public String getParentProcessId();

	public String getParentActivityId();

	public String getParentTemplateName();

	public String getParentVersion();

	public String getPriority();

	public String getProcessDetails();
	
	public String getPrincipalName();
	
	public String getPrincipalId();
	
	public boolean isInterruptingMainFlow();
	
	public boolean isResumingMainFlow();

	public boolean isCascadingCancel();
	
	public Boolean getIsCancelling();

	public String getSubProcessType();

	public String getJobId();
	
	public String getCustomId();
	
	public Exception getException();
	
	public Map<String, String> getServices();
	
	public Map<String, String> getReferences();
	
	public String[] getTrackingInfo();
	
	public String getMemoryInfoForProcess();

	/**
	 * Kind of sub-process, as given to BxAuditHelper.doSubProcessCreatedCallback.
	 */
	public enum SubProcessType {
		SYNC,
		ASYNC_ATTACHED,
		ASYNC_DETACHED,
		INLINE,
		NONINLINE
	}
}
