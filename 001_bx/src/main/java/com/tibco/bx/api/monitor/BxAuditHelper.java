/*
 * Abstract base that subclasses fill in to audit engine activity: task, link, process, starter,
 * module, global-signal and migration events, plus callbacks for process state, priority, user and
 * sub-process creation. The make methods return the BxProcessInfo, BxTaskInfo and BxLinkInfo
 * objects, the same types that BxEventListener callbacks receive. serializeData turns a task info
 * into a String array, with or without details.
 */
package com.tibco.bx.api.monitor;

import com.tibco.bx.api.services.BxExtExecServiceAgent;
import com.tibco.bx.api.services.BxInvocationInfo;
import com.tibco.bx.core.behaviors.BxProcessTemplateInstance;
import com.tibco.bx.core.behaviors.process.BxCommandData;
import com.tibco.pvm.api.PmLink;
import com.tibco.pvm.api.PmModule;
import com.tibco.pvm.api.PmProcessInstance;
import com.tibco.pvm.api.PmTask;

import java.util.Set;

public abstract class BxAuditHelper
{
	/**
	 * Lifecycle kinds reported for modules and for global signal applications through
	 * doModuleCallback and doGlobalSignalAppCallback.
	 */
	static public enum ComponentEventType {
		DEPLOY,
		UNDEPLOY,
		INIT,
		DESTROY,
		UPGRADE
	}
	
	/**
	 * Kind of task event passed to auditTaskEvent and makeTaskInfo.
	 */
	static public enum TaskEventType {
		BEFORE,
		AFTER,
		UPDATE,
		HALT,
		RETRY,
		EXTERNAL_SCHEDULED,
		EXTERNAL
	}
	
	abstract public void auditTaskEvent(PmTask task, TaskEventType eventType, String eventName, String startTime, String endTime);
	abstract public void auditLinkEvent(PmLink link, PmTask task, boolean isNotScheduled);
	abstract public void doProcessStateChangeCallback(PmProcessInstance process, short state, 
			BxCommandData info, boolean isRestart, boolean publicTemplateOnly, boolean isStarter);
	abstract public void doSubProcessCreatedCallback(PmTask task, PmProcessInstance subprocess,
			BxProcessInfo.SubProcessType type);
	abstract public void doProcessPriorityChangeCallback(PmProcessInstance process);
	abstract public void doProcessUserChangeCallback(PmProcessInstance process);
	abstract public void doModuleCallback(PmModule module, ComponentEventType eventType);
	abstract public void doGlobalSignalAppCallback(String applicationName, String applicationVersion, ComponentEventType eventType);
	abstract public void doMigrationCallback(PmTask task, boolean isMigrationPending);
	abstract public BxProcessInfo makeProcessInfo(PmProcessInstance process, boolean callback);
	abstract public BxTaskInfo makeTaskInfo(PmTask task, String processId, String processName, 
			String taskName, TaskEventType eventType);
	abstract public BxLinkInfo makeLinkInfo(PmLink link, PmTask task, String taskName, boolean isNotScheduled);
	abstract public String[] serializeData(BxTaskInfo taskInfo, boolean details);
	/**
	 * Takes BxFilteredEventListener.EventType, the same kinds a filtered listener can switch on
	 * through isEventEnabled.
	 */
	abstract public void auditProcessEvent(PmProcessInstance process, BxFilteredEventListener.EventType eventType, boolean details);
	/**
	 * Reports a starter's state change along with its restricted event names. The state and
	 * selected parameters have the same types as those of BxExtEventListener.starterStateChange.
	 */
	abstract public void auditStarterEvent(BxExtExecServiceAgent agent, BxProcessTemplateInstance process,
			String starterName, Set<String> restrictedEvents, BxStarterInfo.StarterType starterType,
			BxExtExecServiceAgent.StarterState state, boolean selected);
	abstract public void doServiceSubProcessCreatedCallback(PmTask task, BxInvocationInfo subProcessInfo);
}
