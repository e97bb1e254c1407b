/*
 * Takes a checkpoint of the top inline process once no inline process in its tree has waiting
 * work, and recovers from that checkpoint. doEval waits on a timer while isReadyToCheckpoint
 * reports false, then checks the duplicate key and calls the checkpoint service. A named lock is
 * shared by doEval, doExternal, isReadyToCheckpoint and onRecover: isReadyToCheckpoint acquires
 * it, and the other three release it when they finish. onRecover retakes the in-memory sequence
 * key lock and calls restoreProcess on the top process and on each inline subprocess, which
 * restarts their event handlers and waiting tasks.
 */
package com.tibco.bx.core.behaviors.activity;

import com.tibco.bx.api.monitor.BxFilteredEventListener;
import com.tibco.bx.api.services.BxExtServiceAgent;
import com.tibco.bx.core.BxMessageBundle;
import com.tibco.bx.core.BxSystemHelper;
import com.tibco.bx.core.behaviors.BxAttributes;
import com.tibco.bx.core.behaviors.BxExpressionHelper;
import com.tibco.bx.core.faults.ActivityTimeoutException;
import com.tibco.bx.core.faults.BxException;
import com.tibco.bx.core.faults.DuplicateKeyException;
import com.tibco.bx.core.service.BxApplicationAgentImpl;
import com.tibco.bx.plugin.ActivityFault;
import com.tibco.bx.util.BxLockHelper;
import com.tibco.expr.core.Expression;
import com.tibco.pvm.api.PmProcessInstance;
import com.tibco.pvm.api.PmTask;
import com.tibco.pvm.api.event.PmModelEvent;
import com.tibco.pvm.api.event.PmModelEventFactory;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.services.checkpoint.PmCheckpointService;
import com.tibco.pvm.services.checkpoint.PmDuplicateKeyException;

import java.util.List;

/**
 * Class that implements the checkpoint behavior
 * 
 */
public class BxCheckpointBehavior extends BxActivityBaseBehavior
{
	/**
	 * Lock name passed to BxLockHelper, which acquires it in isReadyToCheckpoint and releases it
	 * in the other three methods.
	 */
	final static String checkpointLock = "_BX_checkpointLock";

	@Override
	public short doEval(PmContext context, PmTask workingTask,
			PmModelEvent event)
	{
		// Check if modules in the process still busy; if so, wait on a timer
		if ( !isReadyToCheckpoint (context, workingTask) ) {
			// Returning 3108 leaves the task in that state, and restoreProcess schedules an eval
			// event for tasks in state 3108, so doEval can run again.
			setTimer(context, workingTask, BxAttributes.TIMER_ID, 
					BxAttributes.ACTIVITY_TIMEOUT_EXPRESSION, null);		
			return 3108;
		}
		cancelTimer(context, workingTask, BxAttributes.TIMER_ID);
		
		// dupKey stays null when no DUP_KEY expression is defined, and a null key is then recorded
		// on the first checkpoint.
		String dupKey = null;
		if (BxAttributes.DUP_KEY.isDefined(context, workingTask)) {
			Expression evaluator = (Expression) BxAttributes.DUP_KEY.getValue(context,
					workingTask);
			dupKey = (String) BxExpressionHelper.evaluate(context, workingTask, evaluator);
		}
		PmProcessInstance mainProcess = getTopInlineProcess(context, workingTask);
		// The first checkpoint records the key on the top inline process, and later checkpoints
		// compare against it. For example, if "A" is stored, a later "A" passes and a later "B"
		// throws. A later non-empty key also throws when the stored value is null or empty, and a
		// null or empty later key skips the check.
		if (mainProcess.isAttributeDefined(context, BxAttributes.DUP_KEY_VALUE.getName())) {
			// If the Duplicate Key is specified it either has to be the same as it was on first run
			// or this has to be the first checkpoint made
			if (dupKey != null && !dupKey.isEmpty()) {
				String dupValue = BxAttributes.DUP_KEY_VALUE.getStringValue(context, mainProcess);
				if (dupValue == null || dupValue.isEmpty()) {
					// The lock is released by hand because these throws happen before the
					// try/finally below.
					BxLockHelper.releaseLock(context, workingTask, checkpointLock);
					throw new BxException(BxMessageBundle.DUPLICATE_KEY_USAGE_ERROR, null, null, workingTask);
				}
				if (!dupValue.equals(dupKey)) {
					BxLockHelper.releaseLock(context, workingTask, checkpointLock);
					throw new BxException(BxMessageBundle.DUPLICATE_KEY_USAGE_ERROR, null, null, workingTask);
				}
			}
		} else {
			BxAttributes.DUP_KEY_VALUE.define(context, mainProcess, dupKey);
		}
		PmCheckpointService checkpointService = (PmCheckpointService) 
			context.getService("Checkpoint", PmCheckpointService.class);

		// The task state is set before the checkpoint call. restoreProcess later schedules receive
		// tasks that are in state 3001.
		workingTask.setState(context, (short) 3001);
		PmProcessInstance instance = (PmProcessInstance) workingTask.getProcess(context);
		// The application agent is found from the APP_NAME and APP_VERSION attributes of the
		// instance's module.
		BxApplicationAgentImpl appAgent = system.getAppAgent(
				BxAttributes.APP_NAME.getStringValue(context, instance.getModule(context)), BxAttributes.APP_VERSION
						.getStringValue(context, instance.getModule(context)));
		try {
			checkpointService.checkpoint(context, appAgent.getApplication(), instance, dupKey, workingTask);
		}
		catch (PmDuplicateKeyException ex) {
			// The fault records the URI of the instance that already owns the key.
			BxException fault = new DuplicateKeyException(workingTask, dupKey, ex.getDupKeyOwnerURI());
			ActivityFault customizedFault = system.customizeFault(fault.getQName(),
					fault, workingTask);
			// When a customized fault is returned, its cause, fault name and fault data are
			// rethrown. Outside BW, a customized fault with no cause becomes the cause itself.
			// Otherwise the original DuplicateKeyException is thrown.
			if (customizedFault != null) {
				Throwable cause = customizedFault.getCause();
				if (cause == null && !system.isBW()) {
					cause = customizedFault;
				}
				throw new BxException(cause, workingTask, customizedFault.getFaultName(), 
						customizedFault.getFaultData());
			} else {
				throw fault;
			}
		}
		finally {
			// Runs after success and after either rethrow, so every path that reaches the
			// checkpoint call releases the lock.
			BxLockHelper.releaseLock(context, workingTask, checkpointLock);
		}
		return 5000;
	}
	
	@Override
	protected short doExternal(PmContext context, PmTask workingTask,
			PmModelEvent event)
	{
		// The lock is released first, and then the call always ends in an exception. Unlike
		// doEval, a null cause is passed on unchanged.
		BxLockHelper.releaseLock(context, workingTask, checkpointLock);
		BxException fault = new ActivityTimeoutException(context, workingTask);
		ActivityFault customizedFault = system.customizeFault(fault.getQName(),
				fault, workingTask);
		if (customizedFault != null) {
			Throwable cause = customizedFault.getCause();
			throw new BxException(cause, workingTask, customizedFault.getFaultName(), 
					customizedFault.getFaultData());
		} else {
			throw fault;
		}
	}

	@Override
	protected void doCancel(PmContext context, PmTask workingTask)
	{
		// Removes the readiness timer that doEval may have armed.
		cancelTimer(context, workingTask, BxAttributes.TIMER_ID);
	}

	/**
	 * This is to check if all the modules inside the checkpoint are ready
	 * @param context
	 * @param workingTask
	 */
	public static boolean isReadyToCheckpoint (PmContext context, PmTask workingTask) {
		// A false return makes doEval arm the timer and retry later.
		if (!BxLockHelper.getLock(context, workingTask, checkpointLock)) {
			return false;
		}
		PmProcessInstance topProcess = getTopInlineProcess(context, workingTask);
		// A missing count is treated as idle, and only a positive count blocks. The top process is
		// checked first, then each inline subprocess.
		Integer waittingCount = (Integer) BxAttributes.WAITING_WORK_COUNT.getValue(context, topProcess);
		if (waittingCount !=  null && waittingCount.intValue() > 0) {
			return false;
		}
		List<PmProcessInstance> subProcesses = topProcess.getSubProcesses(context, 
				PmProcessInstance.SubProcessType.INLINE);
		for (PmProcessInstance subProcess : subProcesses) {
			waittingCount = (Integer) BxAttributes.WAITING_WORK_COUNT.getValue(context, subProcess);
			if (waittingCount !=  null && waittingCount.intValue() > 0) {
				return false;
			}
		}
		return true;
	}
	
	@Override
	protected short onRecover (PmContext context, PmTask workingTask) {
		log.info(context, workingTask, BxMessageBundle.CHECKPOINT_RECOVERY, null, null, null);
		PmProcessInstance topProcess = getTopInlineProcess(context, workingTask);
		// Get sequence Key(in memory) lock
		String sequenceKey = (String) BxAttributes.SEQUENCE_KEY.getValue(context, topProcess);
		// The in-memory lock is retaken only when the top process has a sequence key, and its
		// result is only logged at debug level.
		if (sequenceKey != null) {	
			BxExtServiceAgent agent = (BxExtServiceAgent) BxSystemHelper.getSystem(context).getServiceManager()
					.getServiceAgent(topProcess.getModule(context));	
			boolean isGetLock = BxLockHelper.getSequenceKeyInMemoryLock(
					topProcess.getId().getURI(context), sequenceKey,
					agent.getSequenceLocks(topProcess.getDefinition(context)));
			if (log.isDebugEnabled()) {
				log.debug(context, workingTask, "get Sequence Key lock "+ isGetLock 
					+" for [" + sequenceKey +"]", null);
			}
		}
		
		// Kick off model events for the top process and sub processes
		this.restoreProcess(context, topProcess);
		// The top process is restored before its inline subprocesses.
		List<PmProcessInstance> subProcesses = topProcess.getSubProcesses(context, 
				PmProcessInstance.SubProcessType.INLINE);
		for (PmProcessInstance subProcess : subProcesses) {
			this.restoreProcess(context, subProcess);
		}
		// The checkpoint lock is released once every process has been restored.
		BxLockHelper.releaseLock(context, workingTask, checkpointLock);
		
		// Add user audit information
		system.getAuditHelper()
				.auditProcessEvent(topProcess, BxFilteredEventListener.EventType.PROCESS_RECOVERED, false);
		return 5000;
	}
	
	/**
	 * Kick off a process's eventHandler and tasks scheduling
	 * @param context
	 * @param process
	 */
	public void restoreProcess(PmContext context, PmProcessInstance process) {
		// Rearm event handler
		PmModelEvent rearmEvent = PmModelEventFactory.newEvent(40, 
				process, null);
		// Armed event handlers in state 3100 receive event 40 directly through invokeModelEvent,
		// while the other two groups are scheduled.
		List<PmTask> armedEventHandlers = process.getControlsByState(context, PmTask.class, 
				 new Short[] {(short) 3100});
		for (PmTask eventHandler : armedEventHandlers) {
			eventHandler.invokeModelEvent(context, rearmEvent);
		}
		// Re-enter InternalSuspend tasks 
		PmModelEvent evalEvent = PmModelEventFactory.newEvent(2, process, null);
		List<PmTask> blockedTasks = process.getControlsByState(context, PmTask.class, 
				new Short[] {(short) 3108});
		for (PmTask blockedTask : blockedTasks) {
			blockedTask.scheduleModelEvent(context, evalEvent);
		}		
		// Kick start the receiving tasks
		List<PmTask> waitingTasks = process.getControlsByState(context, PmTask.class, 
				new Short[] {(short) 3001});
		for (PmTask waitingTask : waitingTasks) {
			// Only tasks in state 3001 whose behavior is BxReceiveBehavior or
			// BxReceiveEventBehavior are rescheduled. Other tasks in that state are left
			// unchanged.
			if (waitingTask.isBehaviorInstanceof(context, BxReceiveBehavior.class)
					||waitingTask.isBehaviorInstanceof(context, BxReceiveEventBehavior.class)) {
				waitingTask.scheduleModelEvent(context, evalEvent);
			}	
		}
	}
}
