/*
 * Decides, when the task is entered, whether it is the start event that launched its process.
 * Without a timer id, it matches only when the process's STARTING_EVENT value is "1". With a timer
 * id, it matches only when that value equals the task's EMF_ID, and then the timer is rescheduled.
 * A matching task schedules event code 2 on itself and returns state 1004. Any other task keeps
 * its current state.
 */
package com.tibco.bx.core.behaviors.activity;

import com.tibco.bx.core.behaviors.BxAttributes;
import com.tibco.pvm.api.PmProcessInstance;
import com.tibco.pvm.api.PmTask;
import com.tibco.pvm.api.event.PmModelEvent;
import com.tibco.pvm.api.event.PmModelEventFactory;
import com.tibco.pvm.api.session.PmContext;

import java.util.Date;

public class BxOnStartEventBehavior extends BxActivityBaseBehavior {
	
    @Override
    protected short doEnter(PmContext context,
    		PmTask workingTask, 
    		PmModelEvent event) {

        short state     = workingTask.getState(context);
        short nextState = state;
        boolean startingEvent = false;
        PmProcessInstance process = (PmProcessInstance) workingTask.getProcess(context);
        // Both branches compare against this process-level id, so a non-matching task schedules
        // nothing.
        String startersId = (String) BxAttributes.STARTING_EVENT.getValue(context, process);
        
        String timerId = (String) BxAttributes.TIMER_ID.getValue(context, workingTask);
        if (timerId == null) {
        	if (startersId.equals("1")) {
        		startingEvent = true;
        	}
        }
        else {
        	String myId = (String) BxAttributes.EMF_ID.getValue(context, workingTask);
            if (startersId.equals(myId)) {
            	startingEvent = true;
            	// this was a timed start that is for us
            	Date nextDate = BxOnAlarmBehavior.rescheduleTimer(context, workingTask, timerId);
            	if (nextDate != null && log.isDebugEnabled()) {
            		log.debug(context, workingTask, "Timer starter will wakeup again at "+nextDate.toString(), null);
            	}
            }
        }
        if (startingEvent) {
        	// The new event carries the entering event's data, so that payload is passed on.
        	workingTask.scheduleModelEvent(context, PmModelEventFactory.newEvent(2, workingTask, event.getData()));        
            nextState = 1004;
        }
        return nextState;
    }

}
