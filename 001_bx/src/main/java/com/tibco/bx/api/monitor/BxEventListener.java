/*
 * Listener contract for engine events. It covers module and global-signal deployment lifecycles
 * and the engine lifecycle state. It also covers process instance state, priority, user and
 * migration changes, task execution and updates, and link evaluation. Further callbacks report
 * expired messages and signals, failed immediate correlation, halts and retries, saving and
 * purging of terminated instances, ad hoc activities, and global signals sent or received. Each
 * event arrives as one of this package's info objects, with a state enum where the change has a
 * state.
 */
package com.tibco.bx.api.monitor;

import java.util.List;

import javax.security.auth.Subject;

public interface BxEventListener
{
	public void moduleDeployed(BxModuleInfo moduleInfo,
			List<BxProcessTemplateInfo> processTemplates);

	public void moduleUndeployed(BxModuleInfo moduleInfo,
			List<BxProcessTemplateInfo> processTemplates);

	public void moduleInitialized(BxModuleInfo moduleInfo,
			List<BxProcessTemplateInfo> processTemplates);

	public void moduleDestroyed(BxModuleInfo moduleInfo,
			List<BxProcessTemplateInfo> templates);

	public void globalSignalDeployed(BxGlobalSignalAppInfo signalAppInfo);

	public void globalSignalUpgraded(BxGlobalSignalAppInfo signalAppInfo);

	public void globalSignalUndeployed(BxGlobalSignalAppInfo signalAppInfo);

	public void lifeCycleStateChange(BxLifeCycleState state);

	public void processInstanceStateChange(BxProcessInfo processInfo, BxProcessState state);

	public void beforeExecution(BxTaskInfo taskInfo);

	public void afterExecution(BxTaskInfo taskInfo, BxTaskState state);

	/**
	 * The state is one of BxLinkState's TRUE, FALSE or FAULTED values.
	 */
	public void linkEvaluated(BxLinkInfo linkInfo, BxLinkState state);

	public void setSubject(Subject subject);
	
	public void processInstancePriorityChange(BxProcessInfo processInfo);

	public void processInstanceMigrated(BxMigrationInfo migrationInfo);

	public void processInstanceMigrationPending(BxMigrationInfo migrationInfo);

	public void taskUpdated(BxTaskInfo taskInfo);
	
	public void messageExpired(BxExpiredMessageInfo expiredMessageInfo);

	public void correlateImmediateFailed(BxCorrelateImmediateFailedInfo failedInfo);
	
	public void haltTriggered(BxTaskInfo taskInfo);

	public void retryPending(BxTaskInfo taskInfo);

	/**
	 * The save, purge and stop-purge callbacks all take a BxManagerAuditInfo, as do the two ad hoc
	 * activity callbacks.
	 */
	public void saveTerminatedProcessInstances(BxManagerAuditInfo autoSaveInfo);

	public void purgeTerminatedProcessInstances(BxManagerAuditInfo autoSaveInfo);

	public void stopPurgeTerminatedProcessInstances(BxManagerAuditInfo autoSaveInfo);

	public void processInstanceUserChange(BxProcessInfo processInfo);
	
	public void runAdhocActivity(BxManagerAuditInfo audit);

	public void cancelAdhocActivity(BxManagerAuditInfo audit);
	
	public void signalExpired(BxExpiredSignalInfo signalInfo);
	
	public void globalSignalSent(BxGlobalSignalInfo signalInfo);
	
	public void globalSignalReceived(BxGlobalSignalInfo signalInfo);
	
}
