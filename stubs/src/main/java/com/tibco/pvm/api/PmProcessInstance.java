// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): a process instance made from a definition.
package com.tibco.pvm.api;

import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.api.util.PmLifeCycle;
import com.tibco.pvm.api.util.PmPriority;
import com.tibco.pvm.api.util.PmProcessInfo;

import java.util.Date;
import java.util.List;

public interface PmProcessInstance extends PmProcess {
	enum SubProcessType { INLINE }

	PmProcessDefinition getDefinition(PmContext context);
	PmProcessInstance getParentProcess(PmContext context);
	PmTask getSpawner(PmContext context);
	boolean isInline(PmContext context);
	short getLifeCycleStatus(PmContext context);
	void scheduleLifeCycleAction(PmContext context, PmLifeCycle.Action action, Object actionData);
	void scheduleSubProcessLifeCycleAction(PmContext context, PmLifeCycle.Action action, Object actionData, String[] subProcessIds);
	void finalizeLifeCycle(PmContext context, boolean success);
	List<PmProcessInstance> getSubProcesses(PmContext context, SubProcessType type);
	List<PmProcessInfo> getInfoOnSubProcesses(PmContext context, SubProcessType type);
	boolean allSubProcessesInFinalStatus(PmContext context, SubProcessType type);
	<T extends PmControl> List<T> getControlsByState(PmContext context, Class<T> type, Short[] states);
	List<PmTask> getAllInstancesOfDefinitionControl(PmContext context, PmTask definition);
	PmTask findOrCreateTokenizedTask(PmContext context, PmTask sibling, PmTask definition);
	PmPriority getPriority(PmContext context);
	int getPriorityInt(PmContext context);
	void setPriorityInt(PmContext context, int priority);
	void setOverridePriority(PmContext context, PmPriority priority);
	void setVersion(int version);
	Date getStartDate(PmContext context);
	void stampStartDate(PmContext context);
	void stampCompletionDate(PmContext context);
	String getCsvActivityMemoryInstance();
	PmProcessInstance createInlineSubProcess(PmContext context, PmProcessDefinition definition, String name, PmTask spawner);
	PmProcessInstance createSubProcess(PmContext context, PmExecMode mode, PmModule owner, PmProcessDefinition definition, String name, PmTask spawner);
	void scheduleSubProcessModelEvent(PmContext context, int eventCode, Object data, PmPriority priority, String subProcessUri);
	void clearPendingEvents(PmContext context, PmTask target, int eventCode);
	void pause(PmContext context, PmTask mainFlow);
	void unpause(PmContext context);
	void truncate(PmContext context);
	void delete(PmContext context);
}
