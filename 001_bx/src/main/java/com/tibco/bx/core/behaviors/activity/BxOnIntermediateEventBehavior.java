package com.tibco.bx.core.behaviors.activity;

import com.tibco.bx.core.behaviors.BxEventHandler;
import com.tibco.pvm.api.PmTask;
import com.tibco.pvm.api.event.PmModelEvent;
import com.tibco.pvm.api.event.PmModelEventFactory;
import com.tibco.pvm.api.session.PmContext;

/**
 * A plain entry stays in state 3100. Only the re-entry raised by doExternal, carrying a true flag,
 * continues into the base entry.
 */
public class BxOnIntermediateEventBehavior extends BxActivityBaseBehavior implements BxEventHandler {

	@Override
	protected short doEnter(PmContext context, PmTask workingTask, PmModelEvent event) {
		// only proceed when the event carries the proceed flag, otherwise stay ready
		Boolean proceed = (Boolean)event.getData();
		if(proceed == null || !proceed){
			return 3100;
		}
		else{
			return super.doEnter(context, workingTask, event);
		}
	}
	
	@Override
	protected short doExternal(PmContext context, PmTask workingTask, PmModelEvent event) {
		// the event has arrived, so re-enter this node with the proceed flag set
		Boolean proceed = true;
		PmModelEvent enterEvent = PmModelEventFactory.newEvent(1, workingTask, proceed);
		workingTask.invokeModelEvent(context, enterEvent);
		return 3100;
	}

	@Override
	public short onDisarm(PmContext context, PmTask workingTask, PmModelEvent event) {
		return 5100;
	}
	
}
