/*
 * Implements a signal catch activity. `doEnter` puts the task on a wait list keyed by its signal
 * event name and waits in 3100. `onSignal` either completes a single task or, for a multi-instance
 * task, runs one new instance per signal. With `BLOCK_UNTIL_COMPLETED`, only one instance runs at
 * a time: `BLOCKED` is set while it runs, and later signals are queued in `PENDING_SIGNALS`.
 * `onChildDone` starts one queued entry per completion and clears `BLOCKED` once the queue is
 * empty. `pauseMainFlow` in `processSignal` and `unpauseMainFlow` in `onChildDone` bracket each
 * instance.
 */
package com.tibco.bx.core.behaviors.activity;

import com.tibco.bx.core.behaviors.BxAttributes;
import com.tibco.bx.core.behaviors.BxEventHandler;
import com.tibco.bx.core.behaviors.BxSignalData;
import com.tibco.bx.core.behaviors.BxVariableHelper;
import com.tibco.pvm.api.PmTask;
import com.tibco.pvm.api.PmWorkUnit;
import com.tibco.pvm.api.event.PmModelEvent;
import com.tibco.pvm.api.event.PmModelEventFactory;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.api.taskcls.PmMultiInstanceTask;
import com.tibco.pvm.api.taskcls.PmTaskClass;

import java.util.ArrayList;
import java.util.List;

public class BxOnSignalBehavior extends BxActivityBaseBehavior implements BxEventHandler {	
	/**
	 * Queued entries starting with this prefix hold a signal source URI; entries without it are
	 * treated by `processPendingSignals` as the URI of a multi-instance task to enter.
	 */
	static final String  eventSourcePrefix = "#" ;
	
	@Override
	protected short doEnter(PmContext context, PmTask workingTask,
			PmModelEvent event) {
		
		short state = workingTask.getState(context);
		// In state 4108, `addToWaitList` also resets `BLOCKED` and the pending queue when blocking
		// is enabled.
		addToWaitList(context, workingTask);
		// The pending list is created empty only when the attribute is defined and still null, so
		// `addPendingSignal` can append to it.
		if ( BxAttributes.PENDING_SIGNALS.isDefined(context, workingTask) ) {
			if ( BxAttributes.PENDING_SIGNALS.getValue(context, workingTask) == null ) {
				BxAttributes.PENDING_SIGNALS.setValue(context,
					workingTask,  new ArrayList<String>());
			}
		}

		short nextState = 3100;
		
		if (PmTaskClass.MULTI_INSTANCE.equals(workingTask.getTaskClass())) {
			PmMultiInstanceTask miWorkingTask = (PmMultiInstanceTask) workingTask;
			// A task entering in 4108 keeps its existing instance state.
			if(state != 4108)
				miWorkingTask.setInstanceState(context, (short) 3100);
		}
		return nextState;
	}

	@Override
	protected short doEval(PmContext context, PmTask workingTask, PmModelEvent event) {
		// Signal variable data is copied into the named variable only when a variable name and
		// event data both exist; the payload is cast to `BxSignalData`.
		String varName = (String)BxAttributes.VARIABLE_NAME.getValue(context, workingTask);
		if( varName != null && event.getData() != null ) {
			BxSignalData data = (BxSignalData)event.getData();
			if(data.getVarData() != null) {
				BxVariableHelper.update(context,varName,data.getVarData(),workingTask);
			}
		}
		return super.doEval(context, workingTask, event);
	}

	@Override
	protected short onSignal(PmContext context, PmTask workingTask,
			PmModelEvent event) {
		
		short nextState = workingTask.getState(context);
		// Cancelling siblings replaces the prior-step bookkeeping. Otherwise, with prior-step
		// tracking inside an `embeddedSubProcess` parent, `PRIOR_STEP_OUT` is set to "subproc:"
		// plus the parent URI.
		boolean cancel = BxAttributes.CANCEL.getBooleanValue(context, workingTask);
		
		if ( cancel ) {
			cancelAllSiblings(context, workingTask);
		}
		else {
			if ( system.trackPriorStep() && "embeddedSubProcess".equals(BxAttributes.TASK_TYPE.getStringValue(context, workingTask.getParent(context))) ) {
				BxAttributes.PRIOR_STEP_OUT.define(context, workingTask, 
						new StringBuilder("subproc:").append(workingTask.getParent(context).getId().getURI(context)).toString(), true);
			}
		}
		
		// if signal arrives for a MI then 
		// if BLOCK_UNTIL_COMPLETED is true 
		// then check BLOCKED flag is true 
		// then add signal to pending signals, and return
		// else check BLOCKED is false, set it to true, and then process the signal normally
		if (PmTaskClass.MULTI_INSTANCE.equals(workingTask.getTaskClass())) {	
			// When the signal is queued instead, `nextState` stays the state read at the top.
			boolean doItNow = readyToProcessSignal(context, (PmMultiInstanceTask)workingTask, event);
			if(doItNow){
				processSignal(context, (PmMultiInstanceTask)workingTask,
						event.getSource()==null?null:((PmWorkUnit)event.getSource()).getId().getURI(context),
						event.getData());
				// A pending migration on the process forces 3001; otherwise the state is re-read
				// after processing.
				if(BxAttributes.MIGRATION_PENDING.getBooleanValue(context, workingTask.getProcess(context))) {
					nextState = 3001;
				}
				else {
					nextState = workingTask.getState(context);
				}
			}
		} else {
			// The state is set to 1004 before the Pick notification and event 2, so handlers of
			// those events already see the task as 1004. Event 2 also carries the signal data.
			workingTask.setState(context, (short) 1004);
			if ( workingTask.getPrototype(context).getParent(context).isBehaviorInstanceof(context, BxPickBehavior.class) ) {
				workingTask.getParent(context).invokeModelEvent(context, PmModelEventFactory.newEvent(20, workingTask, null));				
			}
			workingTask.invokeModelEvent(context, PmModelEventFactory.newEvent(2, workingTask, event.getData()));
			nextState = 1004;
		}
		
		return nextState;
	}
	
	protected boolean readyToProcessSignal(PmContext context,
			PmMultiInstanceTask workingTask, PmModelEvent event) {
		// Without blocking this always returns true. With blocking, the first signal sets
		// `BLOCKED` and proceeds, and any signal arriving while `BLOCKED` is queued.
		if ( BxAttributes.BLOCK_UNTIL_COMPLETED.getBooleanValue(context, workingTask) ){
			if(BxAttributes.BLOCKED.getBooleanValue(context, workingTask)){
				addPendingSignal(context, workingTask, event);
				return false;
			}
			else{
				BxAttributes.BLOCKED.setValue(context, workingTask, true);
				if ( log.isDebugEnabled() ) {
					if ( event.getSource() !=null ) {
						log.debug(new StringBuilder("signal arrived for [").append(workingTask.getName(context)).append("] from [")
								.append(((PmWorkUnit)event.getSource()).getName(context)).append("], do it now").toString() );
					}
					else
						log.debug(new StringBuilder("signal arrived for [").append(workingTask.getName(context)).append("], do it now").toString() );
				}
			}
		}
		return true;
	}

	@Override
	protected short onChildDone(PmContext context, PmTask workingTask,
			PmModelEvent event) {
		short state = workingTask.getState(context);
		
		/* set the state to working task's default state. we will set it to a higher state
		 * if necessary below.
		 */
		short nextState = state;
		
		if (!PmTaskClass.MULTI_INSTANCE.equals(workingTask.getTaskClass())) {
			return super.onChildDone(context, workingTask, event);
		}
		// Each instance completion resumes the main flow paused in `processSignal`.
		unpauseMainFlow(context, workingTask);
		PmMultiInstanceTask miWorkingTask = (PmMultiInstanceTask) workingTask;
		
		short instanceState = miWorkingTask.getInstanceState(context);
		// An instance in 3001 moves to 5000 with the prior step recorded, while 4100 moves the
		// task to 5002 only once all instances are done.
		switch(instanceState) {
			case 3001:
				miWorkingTask.setInstanceState(context, (short) 5000);
				setPriorStep(context, miWorkingTask);
				break;
			case 4100:
				if (areAllInstancesDone(context, miWorkingTask)) {
					nextState = 5002;
				}
				break;
		}
		
		// Each completion starts at most one queued signal, and `BLOCKED` is cleared only when
		// none remain. For example, with two queued, the first two completions start them and the
		// third clears the flag.
		if ( BxAttributes.BLOCKED.getBooleanValue(context, workingTask) ){
			if(!processPendingSignals(context, miWorkingTask))
			{
				BxAttributes.BLOCKED.setValue(context, workingTask, false);
				if ( log.isDebugEnabled() )
					log.debug(new StringBuilder("signal processing done for [").append(workingTask.getName(context)).append("], no pending signals").toString() );
			}
		}
		// A task left in 3001 finishes as 4108 if migration is pending, otherwise as 5100, once
		// all instances are done.
		if ( 3001 == state ) {
			if ( areAllInstancesDone(context, miWorkingTask) ) {
				if(BxAttributes.MIGRATION_PENDING.getBooleanValue(context, workingTask.getProcess(context)))
					nextState = 4108;
				else
					nextState = 5100;	
			}
		}
		// The target is read from the first instance child, where `processSignal` stored the
		// signal source URI. Event 20 is scheduled on that task only if the URI resolves.
		if ( BxAttributes.WAIT_FOR_COMPLETION.getBooleanValue(context, workingTask) ) {
			List<PmTask> children = miWorkingTask.getInstanceChildTasks(context, null);
			PmTask child = children.get(0);
			if ( BxAttributes.NOTIFY_ON_COMPLETION.getValue(context, child) != null ) {
				String notifyId = (String)BxAttributes.NOTIFY_ON_COMPLETION.getValue(context, child);
				PmTask toTask = (PmTask)context.getObjectFinder().findObject(notifyId);
				if ( toTask != null ) {
					toTask.scheduleModelEvent(context, PmModelEventFactory.newEvent(20, workingTask, null));				
				}
			}
		}
			
		return nextState;
	}
	
	@Override
	protected void doCancel(PmContext context, PmTask workingTask) {
		removeFromWaitList(context, workingTask, true);
		if (PmTaskClass.MULTI_INSTANCE.equals(workingTask.getTaskClass())) {
			cancelAllMIInstances(context, workingTask);
		}
	}

	@Override
	public short onDisarm(PmContext context, PmTask workingTask,
			PmModelEvent event) {
		
		// A `Boolean` true payload marks a migration: the wait-list removal is not permanent, and
		// a finished multi-instance task returns 4108 instead of 5100.
		boolean migrating = ( event.getData() instanceof Boolean && ((Boolean)event.getData()).booleanValue() == true ) ? true:false;
		removeFromWaitList(context, workingTask, !migrating);
		if (PmTaskClass.MULTI_INSTANCE.equals(workingTask.getTaskClass())) {
			PmMultiInstanceTask miWorkingTask = (PmMultiInstanceTask)workingTask;
			if (areAllInstancesDone(context, miWorkingTask)) {
				if ( migrating ) {
					return 4108;
				}
				return 5100;
			} else {			
				return 3001;
			}				
		}
		else {
			return 5100;
		}
	}

	/**
	 * Builds the wait-list key; for example, event name "Go" gives "$bx_sig:Go".
	 */
	private static String getAttributeName(PmContext context, PmTask workingTask) {
		String eventName = (String) BxAttributes.SIGNAL_EVENT_NAME.getValue(context, workingTask);
		return new StringBuilder("$bx_sig:").append(eventName).toString();
	}

	/**
	 * Empty here; being protected, a subclass may override it, and it receives the chosen instance
	 * and the signal data.
	 */
	protected void processSignalData(PmContext context, PmTask task, Object data){
	}
	/**
	 * The main flow is paused first. A single existing instance is reused only while it is in 3100
	 * or 4108; otherwise a new one is created at index `count`, for example index 2 when two
	 * already exist.
	 */
	protected void processSignal(PmContext context, PmMultiInstanceTask miWorkingTask, String eventSource, Object data){
		pauseMainFlow(context, miWorkingTask);
		PmMultiInstanceTask instanceTask = null;
		int count = miWorkingTask.getNumInstancesCreated(context);
		if (count == 1) {
			instanceTask = miWorkingTask.getInstance(context, 0);
			short instanceState = instanceTask.getInstanceState(context);
			if (3100 != instanceState
					&& 4108 != instanceState)
			{
				miWorkingTask.createInstances(context, 1);
				instanceTask = miWorkingTask.getInstance(context, 1);
			}
		} else {
			miWorkingTask.createInstances(context, 1);
			instanceTask = miWorkingTask.getInstance(context, count);
		}
		processSignalData(context, instanceTask, data);

		List<PmTask> children = instanceTask.getInstanceChildTasks(context, null);
		PmTask child = children.get(0);
		// The child is entered synchronously, and only afterwards is the instance marked 3001.
		PmModelEvent enterEvent = PmModelEventFactory.newEvent(1, miWorkingTask, null);
		child.invokeModelEvent(context, enterEvent);	
		instanceTask.setInstanceState(context, (short) 3001);
		if ( log.isDebugEnabled() )
			log.debug(new StringBuilder("signal processing done for [").append(miWorkingTask.getName(context)).append("], scheduling next pending signal to ")
					.append(child.getName(context)).append("[").append(child.getId().getURI(context)).append("]").toString() );
		// Storing the source URI on the child lets `onChildDone` notify that source when the
		// instance completes.
		if ( BxAttributes.WAIT_FOR_COMPLETION.getBooleanValue(context, miWorkingTask) ) {
			if ( eventSource != null && !eventSource.isEmpty() ) {
				BxAttributes.NOTIFY_ON_COMPLETION.setValue(context, child, eventSource);
			}
		}

	}
	protected void addPendingSignal(PmContext context, PmMultiInstanceTask workingTask, PmModelEvent event) {
		// Relies on the list that `doEnter` or `addToWaitList` created. The list is written back
		// after the append, and a null source is appended through `StringBuilder` as the text
		// "null".
		List<String> pendingSignals = (List<String>)BxAttributes.PENDING_SIGNALS.getValue(context, workingTask);
		String uri = event.getSource()==null?null:((PmWorkUnit)event.getSource()).getId().getURI(context);
		pendingSignals.add(new StringBuilder(eventSourcePrefix).append(uri).toString());
		BxAttributes.PENDING_SIGNALS.setValue(context, workingTask, pendingSignals);
		if ( log.isDebugEnabled() ) {
			if ( event.getSource() != null )
				log.debug(new StringBuilder("signal arrived for [").append(workingTask.getName(context)).append("] from [")
						.append(((PmWorkUnit)event.getSource()).getName(context)).append("], add to pending list").toString() );
			else
				log.debug(new StringBuilder("signal arrived for [").append(workingTask.getName(context)).append("], add to pending list").toString() );
		}

	}
	/**
	 * Works the queue first in, first out, removing the head and writing the list back. Returns
	 * true if an entry was handled and false if the queue was empty.
	 */
	protected boolean processPendingSignals(PmContext context, PmMultiInstanceTask workingTask){
		List<String> pendingSignals = (List<String>)BxAttributes.PENDING_SIGNALS.getValue(context, workingTask);
		if(pendingSignals.size() > 0){
			String uri = (String)pendingSignals.remove(0);
			BxAttributes.PENDING_SIGNALS.setValue(context, workingTask, pendingSignals);
			// A prefixed entry is replayed through `processSignal` with the stripped URI as source
			// and no signal data.
			if(uri.startsWith(eventSourcePrefix)){
				processSignal(context, workingTask, uri.substring(eventSourcePrefix.length()), null);
			}
			else{
				// Other entries are resolved as multi-instance tasks, and their first instance
				// child gets a scheduled, not invoked, enter event.
				PmMultiInstanceTask nextTask = (PmMultiInstanceTask)context.getObjectFinder().findObject(uri);
				List<PmTask> children = nextTask.getInstanceChildTasks(context, null);
				PmTask child = children.get(0);
				PmModelEvent enterEvent = PmModelEventFactory.newEvent(1, nextTask, null);
				child.scheduleModelEvent(context, enterEvent);
				if ( log.isDebugEnabled() )
					log.debug(new StringBuilder("signal processing done for [").append(workingTask.getName(context)).append("], scheduling next pending signal to ")
							.append(child.getName(context)).append("[").append(child.getId().getURI(context)).append("]").toString() );
			}
			return true;
		}
		return false;
	}

	protected void addToWaitList(PmContext context, PmTask workingTask) {
		String attributeName = getAttributeName(context, workingTask);
		// The shared wait list is kept by `BxSignalBehavior` under the key from
		// `getAttributeName`.
		BxSignalBehavior.addToWaitList(context, workingTask, attributeName);
		if(workingTask.getState(context) == 4108){
			boolean blockUntilCompleted = BxAttributes.BLOCK_UNTIL_COMPLETED.getBooleanValue(context, workingTask);
			if(blockUntilCompleted){
				BxAttributes.BLOCKED.setValue(context, workingTask, false);
				BxAttributes.PENDING_SIGNALS.setValue(context,
						workingTask,  new ArrayList<String>());			}
		}
	}

	protected void removeFromWaitList(PmContext context, PmTask workingTask, boolean permanent) {
		String attributeName = getAttributeName(context, workingTask);
		// For multi-instance tasks the entry is removed under the master task; `permanent` is not
		// read here.
		if (PmTaskClass.MULTI_INSTANCE.equals(workingTask.getTaskClass())) {
			PmMultiInstanceTask miWorkingTask = (PmMultiInstanceTask)workingTask;
			BxSignalBehavior.removeFromWaitList(context, miWorkingTask.getMaster(context), attributeName);
		} else {
			BxSignalBehavior.removeFromWaitList(context, workingTask, attributeName);
		}
	}

}
