/*
 * Management operations over process instances, starters and checkpoints, addressed either by a
 * process id or by application, module and process names with their versions. Instances can be
 * listed, summarized, queried for status, suspended, resumed and cancelled. They can be created
 * directly, as a direct sub-process of a parent task, or through a named event source. Starters
 * are started and stopped per module, and checkpoints are listed, restarted or removed either in
 * bulk by type and module or by explicit process ids.
 */
package com.tibco.bx.api.management;

import java.util.List;

public interface BxManagementAide
{
	/**
	 * Selects which checkpoints the bulk list, restart and remove methods act on.
	 */
	public enum CheckpointType {
		MANUAL,
		RETAINED
	}
	
	public List<BxProcessInstanceInfo> listProcessInstances(String applicationName,
			String applicationVersion, String moduleName, String moduleVersion,
			String processName);
	
	/**
	 * The state-filtered listing returns null by default rather than a list, so callers get null
	 * from any implementation that does not override it.
	 */
	default public List<BxProcessInstanceInfo> listProcessInstances(String applicationName,
	String applicationVersion, String moduleName, String moduleVersion,
	String processName, String state) {
		return null;
	}
	
	public String getProcessInstanceSummary(String processId);

	public BxProcessInstanceInfo getProcessInstanceStatus(String processId);

	public void suspendProcessInstance(String processId);

	public void resumeProcessInstance(String processId);

	public void cancelProcessInstance(String processId);

	public void startStarters(String applicationName, String applicationVersion,
			String moduleName, String moduleVersion);

	public void stopStarters(String applicationName, String applicationVersion,
			String moduleName, String moduleVersion);

	public String createProcessInstance(String applicationName,
			String applicationVersion, String moduleName, String moduleVersion,
			String processName, String startActivityName, String[] processNames, boolean force);

	public String createDirectSubprocess(String parentProcessId,
			String parentTaskId, String applicationName,
			String applicationVersion, String moduleName,
			String processName, boolean withCustomId);
	
	public List<BxCheckpointInfo> listCheckpoints(CheckpointType checkpointType,
			String applicationName, String applicationVersion, String moduleName, 
			String moduleVersion);
	
	public List<String> restartCheckpoints(CheckpointType checkpointType,
			String applicationName, String applicationVersion, String moduleName,
			String moduleVersion);
	
	/**
	 * The varargs overloads of restart and remove target exact process ids instead of a checkpoint
	 * type and module.
	 */
	public List<String> restartCheckpoints(String ... processIds);

	public List<String> removeCheckpoints(CheckpointType checkpointType, String applicationName,
			String applicationVersion, String moduleName, String moduleVersion);

	public List<String> removeCheckpoints(String ... processIds);
	
	public String getProcessWorkerThreadDump();

	public String createProcessInstanceWithEventSource(
			String applicationName, String applicationVersion,
			String moduleName, String moduleVersion,
			String processName, String eventSourceName, boolean force);
}
