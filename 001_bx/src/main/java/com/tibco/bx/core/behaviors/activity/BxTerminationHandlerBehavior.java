/*
 * Marks termination-handler activities through the BxTerminationHandler interface; only doEnter is
 * overridden, so all other handling comes from BxActivityBaseBehavior.
 */
package com.tibco.bx.core.behaviors.activity;

import com.tibco.bx.core.behaviors.BxTerminationHandler;
import com.tibco.pvm.api.PmTask;
import com.tibco.pvm.api.event.PmModelEvent;
import com.tibco.pvm.api.session.PmContext;

public class BxTerminationHandlerBehavior extends BxActivityBaseBehavior implements BxTerminationHandler {

    @Override
    protected short doEnter(PmContext context, PmTask workingTask, PmModelEvent event) {
    	// entering leaves the task in its current state
    	return workingTask.getState(context);
    }
}
