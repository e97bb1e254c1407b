package com.tibco.bx.core.behaviors.activity;

import com.tibco.bx.core.behaviors.BxAttributes;
import com.tibco.bx.core.behaviors.BxStatus;
import com.tibco.pvm.api.PmTask;
import com.tibco.pvm.api.event.PmModelEvent;
import com.tibco.pvm.api.event.PmModelEventFactory;
import com.tibco.pvm.api.session.PmContext;

import java.util.List;

/**
 * BxPickBehavior is used to execute an activity based on the availability of a
 * single event which can be either be a message/external event or a alarm/timer
 * event.
 *  
 **/

public class BxPickBehavior extends BxActivityBaseBehavior {
    

    /** 
     * PICK is first entered, then evaluated.
     * As soon as one of its child onMessage or onAlarm activities is selected for execution, the other branches 
     * cease to be an option.  The cancel event sent to the other branches carries the link-exit flag.
     * <p>
     * Their selection logic is all private to the child task.  The PICK waits for a
     * child to initialize itself and return.
     * </p>
     * <p>Once a child has successfully initialized itself, or has faulted, then we cancel the sibling branches.
     * @param context The PmContext on which the operation executes
     * @param workingTask The PmTask whose behavior this is
     * @param event The event to be processed
     * @return the new value of the PmTask state on doEval
     */
    @Override
    protected short doEval(final PmContext context,
    		final PmTask workingTask, 
            final PmModelEvent event) {
    	boolean childSelected = false;
    	PmTask selectedChild = null;
    	int notified = 0;
    	if (workingTask.hasChildTasks(context)) {
        	PmModelEvent childEvent = PmModelEventFactory.newEvent(1, workingTask, null);
        	List<PmTask> children = workingTask.getChildTasks(context, null);
        	// Children are invoked in list order until one is selected. Later children are never
        	// invoked here and are cancelled instead, so list order decides which ready branch
        	// wins.
        	for (PmTask child: children) {
        		if ( !childSelected ) {
        			notified++;
        			Object childResult = child.invokeModelEvent(context, childEvent);
        			boolean errReturn = false;
                    // A BxStatus with code 1 counts as a selection even if the child has not
                    // reached state 1004. A fault raised during variable initialisation therefore
                    // still ends the pick and cancels the siblings.
                    if ((childResult != null) && (childResult instanceof BxStatus)){
                        // if the executing activity throws a fault during var
        				// init (e.g. via a JS throw statement)
                        BxStatus Status =   (BxStatus)childResult;
                        long excpCode = Status.getCode();
                        if (excpCode == 1) {
                             errReturn = true;
                        }
                    }
        			short childState = child.getState(context);
        			if (childState == 1004 || errReturn) {
        				childSelected = true;
        				selectedChild = child;
        			}
        		}
        	}   	
    	}
    	if (childSelected) {
    		cancelOtherChildren(context, workingTask, selectedChild);
    	}
        short nextState;
        // notified is zero only when there are no children, because the first child is always
        // invoked.
        if (notified == 0) {
            // We have no children, so nobody is waiting.
        	nextState = 5000;
         }
        else {
        	nextState = 3001;
        }
        return nextState;
    }
    /*
     * doEval has run all the children and determined who wants to wait.  
     * An event has been scheduled for the activity to select that branch and cancel
     * the others.  The source of the event is the selected branch, so every
     * other branch is cancelled.
     *  
     * @param context The PmContext on which the operation executes
     * @param workingTask The PmTask whose behavior this is
     * @param event The event to be processed
     * @return the new value of the PmTask state on doExternal
     */
    @Override
    protected short doExternal(final PmContext context,
    		final PmTask workingTask, 
            final PmModelEvent event) {
    	// The source must be the child that was selected. Every child not equal to it gets the
    	// cancel event, so if no child matches, all of them are cancelled.
    	PmTask source = (PmTask) event.getSource();
    	cancelOtherChildren(context, workingTask, source);
    	return 3001;
    }    
    
    private static void cancelOtherChildren(final PmContext context,
    		final PmTask workingTask, PmTask selected) {
    	if (workingTask.hasChildTasks(context)) {
        	// LINK_EXIT is read once per call and sent as the data of every cancel event.
        	boolean linkExit = BxAttributes.LINK_EXIT.getBooleanValue(context, workingTask);
        	List<PmTask> children = workingTask.getChildTasks(context, null);
        	for (PmTask child: children) {
        		if (!child.equals(selected)) {
        			PmModelEvent event = PmModelEventFactory.newEvent(10, workingTask, linkExit);
        			child.invokeModelEvent(context, event);
        		}
        	}
    	}
    }

}
