/*
 * Runs a message-receiving event activity. On entry, it either completes at once because this
 * receive task is the one that started the process, or it looks up a matching pending message and
 * otherwise waits in state 3100. `doExternal`, `onRearm` and `onRecover` repeat the lookup while
 * the task waits. `messageFound` consumes the message, starts the child and picks the next state.
 * A multi-instance task gets one new instance per message and keeps its persisted record under its
 * master task. `onChildDone`, `onDisarm` and `doCancel` derive the outcome from the instance
 * states.
 */
package com.tibco.bx.core.behaviors.activity;

import com.tibco.bx.core.behaviors.BxAttributes;
import com.tibco.bx.core.behaviors.BxStartupSpec;
import com.tibco.bx.core.faults.BxException;
import com.tibco.bx.core.service.BxEvalCorrelationSets;
import com.tibco.bx.plugin.ActivityFault;
import com.tibco.pvm.api.PmProcessInstance;
import com.tibco.pvm.api.PmTask;
import com.tibco.pvm.api.event.PmModelEvent;
import com.tibco.pvm.api.event.PmModelEventFactory;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.api.taskcls.PmMultiInstanceTask;
import com.tibco.pvm.api.taskcls.PmTaskClass;

import java.util.List;

import javax.xml.namespace.QName;

public class BxOnReceiveEventBehavior extends BxReceiveBaseBehavior {

	@Override
	protected short doEnter(PmContext context, PmTask workingTask,
			PmModelEvent event) {
		// `nextState` starts at the current state and is only overwritten by the multi-instance
		// message loop further down.
		short state = workingTask.getState(context);
		short nextState = state;
		// Prototypes tagged 2 skip the startup and create-instance checks and go straight to
		// correlation setup and message lookup.
		if ( workingTask.getPrototype(context).getTag(context) != 2 ) {
			PmProcessInstance process = (PmProcessInstance)workingTask.getProcess(context);
			// `START_UP` is read from the process instance; when it is null the code falls through
			// to the `CREATE_INSTANCE` check.
			BxStartupSpec startUp = (BxStartupSpec) BxAttributes.START_UP.getValue(context, process);
			if ( startUp != null ) {
				// resolve receive proto
				String receiveId = startUp.getReceiveId().getURI(context);
				PmTask receiveProto = (PmTask)context.getObjectFinder().findObject(receiveId);
				// make sure the receive task that instantiated the process is
				// the same task that is executing at this moment
				PmTask receiveInstance = (PmTask)process.getRootTask(context).findRelativeToThis(context, receiveProto);
				// The found instance and the working task are compared by URI, and only on a match
				// is the message that created the process treated as already received.
				if ( receiveInstance != null && receiveInstance.getId().getURI(context).equals(workingTask.getId().getURI(context)) ) {
					// On BW systems, an exception recorded on the process at start is rethrown
					// here. An `ActivityFault` keeps its fault name, a `BxException` is thrown as
					// is, and anything else is wrapped with its class name as the fault QName.
					if ( system.isBW() ) {
						Exception exp = (Exception) BxAttributes.START_EXCEPTION.getValue(context, process);
						if (exp != null) {
							 if ( exp instanceof ActivityFault ) {
								 throw new BxException(exp, workingTask, ((ActivityFault)exp).getFaultName(), ((BxException)exp).getFaultData());
							 }
							 else if ( exp instanceof BxException ) {
								 throw (BxException)exp;
							 }
							 else {
								 throw new BxException(exp, workingTask, new QName(exp.getClass().getName()), null);
							 }
						}					    
					}
			        // Correlations are initiated before event 2 is scheduled, so they exist by the
			        // time completion is processed.
			        BxServiceActivityUtil.inititateCorrelations(context, workingTask);
			        workingTask.scheduleModelEvent(context, PmModelEventFactory.newEvent(2, workingTask, null));
					// Under a Pick, event 20 is invoked on the parent immediately so the Pick
					// learns which branch fired.
					if ( workingTask.getPrototype(context).getParent(context).isBehaviorInstanceof(context, BxPickBehavior.class) ) {
						workingTask.getParent(context).invokeModelEvent(context, PmModelEventFactory.newEvent(20, workingTask, null));
					}
					return 1004;
				}
			}
			
			// A create-instance receive only initiates its correlations and keeps its current
			// state.
			boolean createInstance = BxAttributes.CREATE_INSTANCE.getBooleanValue(context, workingTask);
			if (createInstance) {
		        BxServiceActivityUtil.inititateCorrelations(context, workingTask);
		        return state;
			}
		}
        BxServiceActivityUtil.inititateCorrelations(context, workingTask);
		// Event data of `true` is the proceed flag sent by the last branch of `messageFound`,
		// after a message has been consumed. That case is handed to the base behavior's `doEnter`.
		Boolean proceed = (Boolean) event.getData();
		if (proceed != null && proceed) {
			return super.doEnter(context, workingTask, event);
		} else {
			boolean delayedStart = BxAttributes.DELAYED_START.getBooleanValue(
					context, workingTask);
			// A delayed start waits in 3100 without persisting or matching anything; `onRearm`
			// clears the flag and does the lookup later.
			if (delayedStart) {
				return 3100;
			}
			
			// `persistTask` returns the evaluated correlation sets that the pending-message lookup
			// matches against.
			BxEvalCorrelationSets evalCorrelations = persistTask(context, workingTask, false);
			MessageInfo msgInfo = getPendingMessage(context, workingTask, evalCorrelations, null, false);
			if (msgInfo == null) {
				return 3100;
			}
			// A multi-instance task drains every pending message, creating one instance each, and
			// returns the state from the last `messageFound` call; a single task consumes only
			// one.
			if (PmTaskClass.MULTI_INSTANCE.equals(workingTask.getTaskClass())) {				
				while(msgInfo != null) {
					nextState = messageFound(context, workingTask, msgInfo);
					msgInfo = getPendingMessage(context, workingTask, evalCorrelations, null, false);
				}
			} else {
				nextState = messageFound(context, workingTask, msgInfo);
			}
			return nextState;
		}
	}
	
	@Override
	protected short doExternal(PmContext context, PmTask workingTask,
			PmModelEvent event) {
		
		short state = workingTask.getState(context);
		// Events arriving in any state other than 3100 are ignored and the state is kept.
		if ( 3100 != state ) {
			return state;
		}		
		Long msgId = null;
		// A `Long` payload targets one specific message id; the lookup here passes no correlation
		// sets.
		if ( event.getData() instanceof Long ) {
			msgId = (Long)event.getData();
		}		
		MessageInfo msgInfo = getPendingMessage(context, workingTask, null, msgId, false);
		if (msgInfo != null) {
			return messageFound(context, workingTask, msgInfo);
		} else {
			return 3100;
		}		
	}

	/**
	 * Chooses the child to run, instantiates it when it is a scope, consumes the message (binding
	 * it to that scope), and returns the next state for the working task.
	 */
	private short messageFound(PmContext context, PmTask workingTask,
			MessageInfo msgInfo) {
		short nextState;
		boolean cancel = BxAttributes.CANCEL.getBooleanValue(context, workingTask);
		PmTask child = null;
		boolean hasAssociatedScope = false;
		PmMultiInstanceTask instanceTask = null;
		// there is different semantics for the regular single task and OnEvents under a MI task, etc
		if (cancel || (!PmTaskClass.MULTI_INSTANCE.equals(workingTask.getTaskClass()))) {
			child = (PmTask) workingTask.getChildTasks(context, null).get(0);

		} else {
			// nested calls would have already created the first instance, so we can use the next one
			// otherwise we create one
			PmMultiInstanceTask miWorkingTask = (PmMultiInstanceTask) workingTask;
			int count = miWorkingTask.getNumInstancesCreated(context);
			// Instance 0 is reused only when exactly one exists and its state is -1. Otherwise a
			// new instance is created at index `count`; for example, `count` 3 yields instance 3,
			// the fourth.
			if (count == 1 && -1 == miWorkingTask.getInstanceState(context)) {
				instanceTask = miWorkingTask.getInstance(context, (count-1));
			}
			else {
				miWorkingTask.createInstances(context, 1);
				instanceTask = miWorkingTask.getInstance(context, count);
			}
			List<PmTask> children = instanceTask.getInstanceChildTasks(context, null);
			child = children.get(0);
		}
		// The scope is instantiated before `consumeMessage` so the message can be bound to it; a
		// non-scope child passes null instead.
		if ( child.isBehaviorInstanceof(context, BxScopeBehavior.class) ) {
			child.instantiate(context);
			hasAssociatedScope = true;
		}

		consumeMessage(context, workingTask, msgInfo, cancel, hasAssociatedScope ? child : null);
		// Cancelling siblings and scheduling event 2 finishes this branch in state 1004.
		if ( cancel ) {
			cancelAllSiblings(context, workingTask);
			workingTask.scheduleModelEvent(context, PmModelEventFactory.newEvent(2, workingTask, null));
			nextState = 1004;
		} else if ( PmTaskClass.MULTI_INSTANCE.equals(workingTask.getTaskClass())) {
			// The instance is marked 3001 and its child entered directly, while the working task
			// stays in 3100 to accept further messages.
			instanceTask.setInstanceState(context, (short) 3001);
			PmModelEvent enterEvent = PmModelEventFactory.newEvent(1, workingTask, null);
			child.invokeModelEvent(context, enterEvent);
			nextState = 3100;
		} else if ( workingTask.getPrototype(context).getTag(context) != 2 ) {
			workingTask.scheduleModelEvent(context, PmModelEventFactory.newEvent(2, workingTask, null));
			if ( workingTask.getPrototype(context).getParent(context).isBehaviorInstanceof(context, BxPickBehavior.class) ) {
				// parent will be the Pick
				workingTask.getParent(context).invokeModelEvent(context, PmModelEventFactory.newEvent(20, workingTask, null));
			}
			nextState = 1004;
		}
		else {
			// Tag-2 prototypes re-enter themselves with data `true`, which `doEnter` reads as
			// proceed.
			Boolean proceed = Boolean.valueOf(true);
			PmModelEvent enterEvent = PmModelEventFactory.newEvent(1, workingTask, proceed);
			workingTask.invokeModelEvent(context, enterEvent);
			nextState = 3100;
		}
		
		return nextState;
	}

	@Override
	protected short onChildDone(PmContext context, PmTask workingTask,
			PmModelEvent event) {
		short state = workingTask.getState(context);
		
		/* set the state to working task's default state. we will set it to a higher state
		 * if necessary below.
		 */
		short nextState = state;
		
		// Only multi-instance tasks use the instance-state handling below; others delegate.
		if (!PmTaskClass.MULTI_INSTANCE.equals(workingTask.getTaskClass())) {
			return super.onChildDone(context, workingTask, event);
		}
		
		PmMultiInstanceTask miWorkingTask = (PmMultiInstanceTask) workingTask;
		
		short instanceState = miWorkingTask.getInstanceState(context);
		//XXX need to remove a from Pick if we are a OnMessage under a Pick?
		switch(instanceState) {
			// An instance in 3001 is moved to 5000 and the prior step is recorded, while 4100
			// moves the task to 5002 only once all instances are done.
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
		// A task left in 3001 (as `onDisarm` does while instances run) finishes as 5100 when the
		// last instance completes.
		if ( 3001 == state ) {
			if ( areAllInstancesDone(context, miWorkingTask) ) {
				nextState = 5100;	
			}
		}
		
		return nextState;
	}
	
	@Override
	protected void doCancel(PmContext context, PmTask workingTask) {
		// `deleteTask` routes multi-instance tasks to the master's record before the instances are
		// cancelled.
		deleteTask(context, workingTask);
		if (PmTaskClass.MULTI_INSTANCE.equals(workingTask.getTaskClass())) {
			cancelAllMIInstances(context, workingTask);
		}
	}

	@Override
	protected short onDisarm(PmContext context, PmTask workingTask,
			PmModelEvent event) {
		deleteTask(context, workingTask);
		if (PmTaskClass.MULTI_INSTANCE.equals(workingTask.getTaskClass())) {
			PmMultiInstanceTask miWorkingTask = (PmMultiInstanceTask) workingTask;
			// Instances still running keep the task in 3001 so `onChildDone` can finish it later.
			if (areAllInstancesDone(context, miWorkingTask)) {
				return 5100;
			} else {
				return 3001;
			}				
		} else {
			return 5100;
		}
	}

	@Override
	protected short onRearm(PmContext context, PmTask workingTask,
			PmModelEvent event) {
		short state = workingTask.getState(context);
		if ( 3100 != state ) {
			return state;
		}
		// `DELAYED_START` is cleared only if the prototype defines it. The old record is then
		// deleted before it is persisted again.
		if ( workingTask.getPrototype(context).isAttributeDefined(context, BxAttributes.DELAYED_START.getName()) ) {
			workingTask.setAttributeValue(context, BxAttributes.DELAYED_START.getName(), false);
		}
		deleteTask(context, workingTask);
		
		BxEvalCorrelationSets evalCorrelations = persistTask(context, workingTask, false);
		MessageInfo msgInfo = getPendingMessage(context, workingTask, evalCorrelations, null, false);
		if (msgInfo != null) {
			return messageFound(context, workingTask, msgInfo);
		} else {			
			return 3100;
		}
	}
	
	@Override
	protected short onRecover(PmContext context, PmTask workingTask) {
		// Recovery reuses `onRearm`, which never reads its event, so passing null is accepted.
		return onRearm(context, workingTask, null);
	}

	@Override
	protected BxEvalCorrelationSets persistTask(PmContext context,
			PmTask task, boolean isJoin) {
		// Multi-instance tasks persist and delete under the master task, so all their instances
		// share one record.
		if (PmTaskClass.MULTI_INSTANCE.equals(task.getTaskClass())) {
			return super.persistTask(context, ((PmMultiInstanceTask)task).getMaster(context), isJoin);
		} else {
			return super.persistTask(context, task, isJoin);
		}
	}

	@Override
	protected void deleteTask(PmContext context, PmTask task) {
		if (PmTaskClass.MULTI_INSTANCE.equals(task.getTaskClass())) {
			super.deleteTask(context, ((PmMultiInstanceTask)task).getMaster(context));
		} else {
			super.deleteTask(context, task);
		}
	}
}
