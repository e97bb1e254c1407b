/*
 * Ids shared by process, link and migration info, plus a boxed restarted-from-checkpoint flag.
 */
package com.tibco.bx.api.monitor;

public interface BxInfo extends BxProcessTemplateInstanceInfo
{
	public String getProcessInstanceId();

	public String getCorrelationId();

	public String getContextId();

	public String getParentContextId();
	
	public Boolean getRestartedFromCheckpoint();
}
