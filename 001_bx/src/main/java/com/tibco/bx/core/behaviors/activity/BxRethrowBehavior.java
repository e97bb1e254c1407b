/*
 * Rethrows the fault being handled: walks from this task up to the nearest fault handler, then
 * from there up to its nearest fault-handler host, and throws the RuntimeException stored in that
 * host's FAULT attribute.
 */
package com.tibco.bx.core.behaviors.activity;

import com.tibco.bx.core.behaviors.BxAttributes;
import com.tibco.bx.core.behaviors.BxFaultHandler;
import com.tibco.bx.core.behaviors.BxFaultHandlerHost;
import com.tibco.pvm.api.PmTask;
import com.tibco.pvm.api.event.PmModelEvent;
import com.tibco.pvm.api.session.PmContext;

public class BxRethrowBehavior extends BxActivityBaseBehavior {

	@Override
	public short doEval(PmContext context, PmTask workingTask, PmModelEvent oe) {
		PmTask catchTask = getNearestParentInstanceof(context, workingTask,
				BxFaultHandler.class);
		PmTask scopeTask = getNearestParentInstanceof(context, catchTask,
				BxFaultHandlerHost.class);
		RuntimeException fault = (RuntimeException) BxAttributes.FAULT
				.getValue(context, scopeTask);
		throw fault;
	}

}
