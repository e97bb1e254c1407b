/*
 * Handles a message-receiving activity. When the process start-up spec names this task instance as
 * its receive, doEnter checks for a start exception, initiates correlations, schedules event 2,
 * notifies a Pick parent and returns 1004. Otherwise, unless the task creates the instance, it
 * persists the task and either consumes a pending message or waits in 3100. doExternal retries
 * that lookup when an event arrives.
 */
package com.tibco.bx.core.behaviors.activity;

import com.tibco.bx.core.BxMessageBundle;
import com.tibco.bx.core.behaviors.BxAttributes;
import com.tibco.bx.core.behaviors.BxStartupSpec;
import com.tibco.bx.core.faults.BxException;
import com.tibco.bx.core.service.BxEvalCorrelationSets;
import com.tibco.bx.plugin.ActivityFault;
import com.tibco.pvm.api.PmModule;
import com.tibco.pvm.api.PmProcessInstance;
import com.tibco.pvm.api.PmTask;
import com.tibco.pvm.api.event.PmModelEvent;
import com.tibco.pvm.api.event.PmModelEventFactory;
import com.tibco.pvm.api.session.PmContext;

import javax.xml.namespace.QName;

public class BxOnMessageBehavior extends BxReceiveBaseBehavior {
	@Override
	protected short doEnter(PmContext context, PmTask workingTask, PmModelEvent event) {
		short state = workingTask.getState(context);
        short nextState = state;
        // Handle receive activity in service implmentation element
        PmProcessInstance process = (PmProcessInstance) workingTask.getProcess(context);
        BxStartupSpec startUp = (BxStartupSpec)BxAttributes.START_UP.getValue(context, process);

        if (startUp != null) {
            String receiveId = startUp.getReceiveId().getURI(context);
            PmTask receiveProto = (PmTask) context.getObjectFinder().findObject(receiveId);
            // use the root task instance as search start point for finding relative task instance.
            PmTask receiveInstance = (PmTask)
        		(process.getRootTask(context)).findRelativeToThis(context, receiveProto);
            // Comparing URIs confirms that this task is the instance resolved relative to the root
            // task, not another instance of the same prototype.
            if (receiveInstance != null
                    && receiveInstance.getId().getURI(context).equals(workingTask.getId().getURI(context))) {
                checkForException(context, workingTask);
                BxServiceActivityUtil.inititateCorrelations(context, workingTask);
                workingTask.scheduleModelEvent(context, PmModelEventFactory.newEvent(2, workingTask, null));
                PmTask parent = workingTask.getParent(context);
                if (parent.isBehaviorInstanceof(context, BxPickBehavior.class)) {
                    parent.invokeModelEvent(context, PmModelEventFactory.newEvent(20, workingTask, null));
                }

                return 1004;
            }
        }
        
		checkForException(context, workingTask);
		BxServiceActivityUtil.inititateCorrelations(context, workingTask);
		// Instance-creating receives keep the current state, with no persisting and no message
		// lookup.
		if(BxAttributes.CREATE_INSTANCE.getBooleanValue(context, workingTask))
			return nextState;
		
		// The evaluated correlation sets returned by persistTask drive the pending-message lookup.
		BxEvalCorrelationSets evalCorrelations = persistTask(context, workingTask, false);
		MessageInfo msgInfo = getPendingMessage(context, workingTask, evalCorrelations, null, false);
		
		if(msgInfo == null)
			nextState = 3100;
		else{
			continueProcessing(context, workingTask, msgInfo);
			nextState = 1004;
		}
		
		return nextState;
	}	
	
	/**
	 * Only on BW, and only when this task's operation equals the process's failing operation, it
	 * sets the fault reply handler on the task and rethrows the start exception. An ActivityFault
	 * keeps its fault name and data, and other non-Bx exceptions use their class name as the fault
	 * QName.
	 */
	protected void checkForException(PmContext context,PmTask workingTask){
		if (system.isBW()) {
			Exception exp = (Exception) BxAttributes.START_EXCEPTION.getValue(context, workingTask.getProcess(context));
			if(exp != null){
				if(BxAttributes.OPERATION.getValue(context, workingTask).equals(
						BxAttributes.FAILING_OPERATION.getValue(context, workingTask.getProcess(context)))){
					Object faultReplyHandler = BxAttributes.FAULT_REPLY_HANDLER.getValue(context,workingTask.getProcess(context));
					if(faultReplyHandler != null)
						BxServiceActivityUtil.setEndpointReferenceOrEventContext(context, workingTask, faultReplyHandler, null, false);	
					if(exp instanceof ActivityFault)
						throw new BxException(exp, workingTask, ((ActivityFault)exp).getFaultName(), ((ActivityFault)exp).getFaultData());
					else if (exp instanceof BxException )
						throw (BxException) exp;					
					else 
						throw new BxException(exp, workingTask, new QName(exp.getClass().getName()), null);
				}
			}
		}
	}
	
	@Override
	protected short doExternal(PmContext context, PmTask workingTask, PmModelEvent event) {
		short nextState = workingTask.getState(context);
		Long msgId = null;
		// Only a Long payload counts as a message id; without a found message the state stays
		// unchanged.
		if(event.getData() instanceof Long)
			msgId = (Long)event.getData();
		
		MessageInfo msgInfo = getPendingMessage(context, workingTask, null, msgId, false);
		if(msgInfo != null){
			continueProcessing(context, workingTask, msgInfo);
			nextState = 1004;
		}
		return nextState;
	}
	
	private void continueProcessing(PmContext context, PmTask workingTask, MessageInfo msgInfo) {
		//---should not get here if msg not found for this task, just a double check.
		if(msgInfo.msg == null){
			PmModule module = workingTask.getPrototype(context).getProcess(context).getModule(context);
			throw new BxException(BxMessageBundle.MESSAGE_NOT_FOUND, new Object[]{workingTask.getName(context),
					module.getName(context), module.getVersion(context)}, 
					null, workingTask);
		}
		consumeMessage(context, workingTask, msgInfo);			
		
		// Here the Pick check uses the prototype's parent, while the start-up path in doEnter
		// checks the instance's parent.
		workingTask.scheduleModelEvent(context, PmModelEventFactory.newEvent(2, workingTask, null));
		if(workingTask.getPrototype(context).getParent(context).isBehaviorInstanceof(context, BxPickBehavior.class)){
			workingTask.getParent(context).invokeModelEvent(context, PmModelEventFactory.newEvent(20, workingTask, null));
		}	
	}
	
}
