package com.tibco.bx.core.behaviors.activity;

import com.tibco.bx.core.behaviors.BxAttributes;
import com.tibco.bx.core.behaviors.BxEventHandler;
import com.tibco.bx.core.service.BxEvalCorrelationSets;
import com.tibco.pvm.api.PmTask;
import com.tibco.pvm.api.event.PmModelEvent;
import com.tibco.pvm.api.event.PmModelEventFactory;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.api.taskcls.PmMultiInstanceTask;
import com.tibco.pvm.api.taskcls.PmTaskClass;

import java.util.List;

/**
 * <pre>
 *   BxOnEventBehavior
 *          This class is used for Wait Receive &amp; On Event Activity. Handles simple Wait
 *          activity with only one instance. Also works with Multi-instance activity. 
 *         
 *          On enter it initiates the correlations and looks for a pending message. Once the message
 *          is found it is consumed and the child task (or the child of a new instance) is entered.
 *          If the cancel attribute is set to true, all sibling branches are cancelled.
 *        
 *          If BLOCK_UNTIL_COMPLETED is set, the BLOCKED attribute remembers that a message is being
 *          processed; a multi-instance task takes the next pending message once the child completes.
 *          onDisarm stops future messages.
 *          
 *          onRearm and onRecover query pending messages again while the task is armed (state 3100)
 *          and attribute BLOCKED is not set.
 * </pre>
 */
public class BxOnEventBehavior extends BxReceiveBaseBehavior implements BxEventHandler {
	
	@Override
	protected short doEnter( PmContext context, PmTask workingTask, PmModelEvent event) {
		short state =  workingTask.getState(context);
    	short nextState = state;
    	
    	// See if the enter event is from replaying The model. If so, it will have the 
    	// proceed flag set by messageFound
    	Boolean proceed = (Boolean) event.getData(); 
    	// messageFound re-enters a single-instance task with Boolean.TRUE. That re-entry skips
    	// correlation setup and message lookup and goes straight to the superclass enter; null
    	// data means a first enter.
    	if (proceed != null && proceed.booleanValue() == true) {
    		return super.doEnter( context, workingTask, event );
    	}

        // initiate attributes used for multi-instance correlation
        BxServiceActivityUtil.inititateCorrelations (context, workingTask);
        // in case BLOCK_UNTIL_COMPLETED is set, we need to unblock on the first enter
    	boolean blockUntilCompleted = BxAttributes.BLOCK_UNTIL_COMPLETED.getBooleanValue(context, workingTask);
    	// Clears any BLOCKED value left from an earlier run so doExternal and onRearm do not skip
    	// message lookup.
    	if (blockUntilCompleted)
    		workingTask.setAttributeValue(context, BxAttributes.BLOCKED.getName(), false);
  
        // Handle Delayed Start
		if (workingTask.getPrototype(context).isAttributeDefined(context, BxAttributes.DELAYED_START.getName()))  {
			// if not yet fired then stay armed
			if (BxAttributes.DELAYED_START.getBooleanValue(context, workingTask))
				return 3100;
		}

		// Actuate the message
		BxEvalCorrelationSets evalCorrelations = persistTask(context, workingTask, false);
    	// With no pending message the task stays armed (3100) and waits for an external event.
    	MessageInfo msgInfo = getPendingMessage(context, workingTask, evalCorrelations, null, false);
    	if (msgInfo == null) {
        	// no message in the queue
			nextState = 3100;
        	return nextState;
		}

    	// work has been received, continue processing...
    	if (PmTaskClass.MULTI_INSTANCE.equals(workingTask.getTaskClass())) {
		    // process all pending messages
			while (msgInfo != null) {
				// Each pending message gets its own instance, and the loop drains the queue. Under
				// BLOCK_UNTIL_COMPLETED only the first message is handled, and the rest are taken
				// one by one from onChildDone.
				nextState = messageFound(context, workingTask, msgInfo);
				// if blocked, return after processing 1st pending message
				if (BxAttributes.BLOCK_UNTIL_COMPLETED.getBooleanValue(context, workingTask)) 
					return nextState;
				msgInfo = getPendingMessage(context, workingTask, evalCorrelations, null, false);
		    }
		}
		else {
			// A single-instance task consumes exactly one message.
			nextState = messageFound(context, workingTask, msgInfo);
		}

		return nextState;
	}
	
	@Override
	protected short doExternal( PmContext context, PmTask workingTask, PmModelEvent event) {
		short state =  workingTask.getState(context);
		boolean blockUntilCompleted = BxAttributes.BLOCK_UNTIL_COMPLETED.getBooleanValue(context, workingTask);
		
    	// External events are ignored unless the task is armed. Under BLOCK_UNTIL_COMPLETED they
    	// are also ignored while BLOCKED is true.
    	if (3100 != state)
    		// not waiting any longer - do nothing.
    		return state;
        
        if (blockUntilCompleted) {
            // at recovery or redrive we might have missed the scheduled external event,
            // so, check the BLOCKED attribute. If it's false query again...
            if (BxAttributes.BLOCKED.getBooleanValue(context, workingTask))
            	return state;
        }
        
        
		// for recovery or redrive - it should try to get next pending message and continue...
		Long msgId = null;
		// Long event data names a specific pending message; any other data looks up without a
		// message id. No correlation sets are passed, unlike doEnter.
		if (event.getData() instanceof Long)
			msgId = (Long)event.getData();

		MessageInfo msgInfo = getPendingMessage(context, workingTask, null, msgId, false);
    	if (msgInfo != null)
			return messageFound(context, workingTask, msgInfo);
        
		return 3100;
	}
	
	/*
	 * This method will be called after a message is found. This will set BxAttributes.BLOCKED
	 * if BxAttributes.BLOCK_UNTIL_COMPLETED is set so as to remember blocked state on reboot
	 * This will consume the message and enter the child task.
	 * 
	 * @param context The process context
	 * @param workingTask The task
	 * @param msgInfo  message to process
	 * @return short  The task next state
 	 */
	private short messageFound(PmContext context, PmTask workingTask, MessageInfo msgInfo) {
		// Order matters: BLOCKED is set, the child is chosen, a scope child is instantiated, the
		// message is consumed, the main flow is paused, and only then is the child fired.
		boolean cancel = BxAttributes.CANCEL.getBooleanValue(context, workingTask);
		boolean blockUntilCompleted = BxAttributes.BLOCK_UNTIL_COMPLETED.getBooleanValue(context, workingTask);
        PmTask child = null;
        boolean hasAssociatedScope = false;
		
		// for recovery or redrive purposes we need to remember we're blocked or not
		if (blockUntilCompleted)
			workingTask.setAttributeValue(context, BxAttributes.BLOCKED.getName(), true);
		
        // find the sub task that we'll execute - before we consume the message
        PmMultiInstanceTask instanceTask = null;
		if (!cancel && PmTaskClass.MULTI_INSTANCE.equals(workingTask.getTaskClass())) {
			PmMultiInstanceTask miWorkingTask = (PmMultiInstanceTask)workingTask;
            
	        //
	        // This is the instance task that corresponds to the message
	        //
	        int count = miWorkingTask.getNumInstancesCreated(context);
	        // When exactly one instance exists and its instance state reads -1, that instance is
	        // reused. Otherwise a new one is created at index count; with 3 instances created, the
	        // new one is index 3.
	        if (count == 1 && -1 == miWorkingTask.getInstanceState(context))
	        		instanceTask = miWorkingTask.getInstance(context, 0);
	        else {
	        	miWorkingTask.createInstances(context, 1);
	               instanceTask = miWorkingTask.getInstance(context, count);
	        }

	        List<PmTask> children = instanceTask.getInstanceChildTasks(context, null);
			// Only the first child is entered; an instance with no children throws here.
			child = children.get(0);
		}
		else
    		child = (PmTask)workingTask.getChildTasks(context, null).get(0);

        // instantiate the child if it is a scope
        if (child.isBehaviorInstanceof(context, BxScopeBehavior.class)) {
            // The scope is instantiated before the message is consumed, because consumeMessage
            // receives it.
            child.instantiate(context);
            hasAssociatedScope = true;
        }
        
		// consume the message
		consumeMessage(context, workingTask, msgInfo, cancel || blockUntilCompleted, hasAssociatedScope ? child : null);

        // Set the task in the paused queue
        pauseMainFlow(context, workingTask);
		
		// fire the child task
        PmModelEvent enterEvent;
        short nextState = 0;
		// Cancelling stops all sibling branches and schedules an event on this task instead of
		// entering the child.
		if (cancel) {
	    	// cancel all other branches
			cancelAllSiblings(context, workingTask);
			workingTask.scheduleModelEvent(context, PmModelEventFactory.newEvent(2, workingTask, null));
			nextState = 1004;
		}
		else if (PmTaskClass.MULTI_INSTANCE.equals(workingTask.getTaskClass())) {
        	// wait for the scheduled instance task to complete execution
        	instanceTask.setInstanceState(context, (short) 3001);
        	// The instance is marked 3001 and its child entered directly; the task itself stays
        	// armed for further messages.
        	enterEvent = PmModelEventFactory.newEvent(1, workingTask, null);
            child.invokeModelEvent(context, enterEvent);
            nextState = 3100;
    		}
    		else {
    			// Re-enters this task with proceed set, which doEnter routes straight to the
    			// superclass enter.
    			Boolean proceed = true;
            enterEvent = PmModelEventFactory.newEvent(1, workingTask, proceed);
            workingTask.invokeModelEvent(context, enterEvent);
    			nextState = 3100;
    		}
		return nextState;
	}
	
	@Override
	protected short onChildDone( PmContext context, PmTask workingTask, PmModelEvent event) {
        short state =  workingTask.getState(context);
    	short nextState = state;
    	
    	if (!PmTaskClass.MULTI_INSTANCE.equals(workingTask.getTaskClass())) {
    		// simplest case - single instance task
    		unpauseMainFlow(context, workingTask);
    		return super.onChildDone(context, workingTask, event);
    	}
    	
    	PmMultiInstanceTask miWorkingTask = (PmMultiInstanceTask)workingTask;
    	short instanceState = miWorkingTask.getInstanceState(context);
    	
    	switch (instanceState) {
    	case 3001:
    		// case where we've reach our instance's front.
            // We should mark the instance completed (executed)
    		//     and make step before it
    		miWorkingTask.setInstanceState(context, (short) 5000);
            setPriorStep(context, miWorkingTask);
            break;
    	case 4100:
    		// the task is finished once all instances are done
    		if (areAllInstancesDone(context, miWorkingTask)) 
        			nextState = 5002;
        	break;
    	}
    	
        // In state 3001 (returned by onDisarm while instances run), the task completes once all
        // instances are done. In other states with blocking, BLOCKED is cleared and the next
        // pending message is taken.
        if (state == 3001) {
        	if (areAllInstancesDone(context, miWorkingTask) ) 
        			nextState = 5100;
        }
        else {
        	boolean blockUntilCompleted = BxAttributes.BLOCK_UNTIL_COMPLETED.getBooleanValue(context, workingTask);
    		if (blockUntilCompleted) {
    	        //multi-instance onEvent, take next  msg if there's any
    	        workingTask.setAttributeValue(context, BxAttributes.BLOCKED.getName(), false);
    			BxEvalCorrelationSets evalCorrelations = persistTask(context, workingTask, false);
    			MessageInfo msgInfo = getPendingMessage(context, workingTask, evalCorrelations, null, false);
    			if (msgInfo != null)
	    			nextState = messageFound(context, workingTask, msgInfo);
    		}
		}
		
        // Every multi-instance path unpauses here, matching pauseMainFlow in messageFound.
        unpauseMainFlow(context, workingTask);
		return nextState;
	}
	
	@Override
	protected void doCancel(PmContext context, PmTask workingTask) {
		deleteTask(context, workingTask);
        if (PmTaskClass.MULTI_INSTANCE.equals(workingTask.getTaskClass())) {
            cancelAllMIInstances(context, workingTask);
    	}
    	return;
	}
	
	@Override
	protected short onDisarm( PmContext context, PmTask workingTask, PmModelEvent event) {
 		// Disable future messages
		deleteTask(context, workingTask);

		if (PmTaskClass.MULTI_INSTANCE.equals(workingTask.getTaskClass())) {
	    	PmMultiInstanceTask miWorkingTask = (PmMultiInstanceTask)workingTask;
	        // While instances are still running the task waits in 3001, and onChildDone finishes
	        // it later.
	        if (!areAllInstancesDone(context, miWorkingTask))
	        	return 3001; // still waiting on instances...
		}
		return 5100;
	}
	
	@Override
	protected short onRecover(PmContext context, PmTask workingTask) {
		// Recovery is handled as a rearm with no event.
		return onRearm(context, workingTask, null);
	}
	
	/*
	 * A rearm should be called typically when the model is paused waiting on an external event.
	 * Pending messages are queried again while the task is armed and not blocked.
	 */
	@Override
	protected short onRearm( PmContext context, PmTask workingTask, PmModelEvent event) {
		//if not yet fired
		short state =  workingTask.getState(context);
		boolean blockUntilCompleted = BxAttributes.BLOCK_UNTIL_COMPLETED.getBooleanValue(context, workingTask);
    	if (3100 != state)
    		return state;
		
        // Handle Delayed Start
		if (workingTask.getPrototype(context).isAttributeDefined(context, BxAttributes.DELAYED_START.getName())) {
			// clear the delayed start flag so that pending messages are handled
			workingTask.setAttributeValue(context, BxAttributes.DELAYED_START.getName(), false);
		}

		if (blockUntilCompleted) {
			// At recovery or redrive we might have missed a scheduled external event,
			// so, check the BLOCKED attribute. If it's false query again...
			if (BxAttributes.BLOCKED.getBooleanValue(context, workingTask))
				return state;
		}

		// The existing registration is deleted before it is persisted again, so a recovered or
		// redriven task is not registered twice.
		deleteTask(context, workingTask); // For re-arm if we go into recovered or redrive state
		BxEvalCorrelationSets evalCorrelations =  persistTask(context, workingTask, false);
		MessageInfo msgInfo = getPendingMessage(context, workingTask, evalCorrelations, null, false);
		if (msgInfo != null)
			return messageFound(context, workingTask, msgInfo);
		return 3100;
	}

	/*
	 * Overriden to handle multi-instance activities
	 */
	@Override
	protected BxEvalCorrelationSets persistTask(PmContext context, PmTask task, boolean isJoin) {
		if (PmTaskClass.MULTI_INSTANCE.equals(task.getTaskClass())) {
			PmMultiInstanceTask miWorkingTask = (PmMultiInstanceTask)task;
			// Multi-instance registration is stored against the master, matching deleteTask, so
			// all instances share one entry.
			return super.persistTask(context, miWorkingTask.getMaster(context), isJoin);
		}
		return super.persistTask(context, task, isJoin);
	}

	/*
	 * Overriden to handle multi-instance activities
	 */
	@Override
	protected void deleteTask(PmContext context, PmTask task)  {
		if (PmTaskClass.MULTI_INSTANCE.equals(task.getTaskClass())) {
			PmMultiInstanceTask miWorkingTask = (PmMultiInstanceTask)task;
			super.deleteTask(context, miWorkingTask.getMaster(context));
		}
		else
			super.deleteTask(context, task);
	}

}
