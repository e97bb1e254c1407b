/*
 * Evaluates a flow activity. When trait 1 is set, it enters the initial boundary children itself
 * and waits on them; otherwise it defers to the base evaluation. Both completion and exit release
 * the extension through BxExtensionBehavior, and exit also clears a process priority override
 * flagged by trait 65536.
 */
package com.tibco.bx.core.behaviors.activity;

import com.tibco.bx.core.behaviors.BxAttributes;
import com.tibco.pvm.api.PmProcessInstance;
import com.tibco.pvm.api.PmTask;
import com.tibco.pvm.api.event.PmModelEvent;
import com.tibco.pvm.api.event.PmModelEventFactory;
import com.tibco.pvm.api.session.PmContext;

import java.util.List;

public class BxFlowBehavior extends BxActivityBaseBehavior {

	/**
	 * Returns 3001 while at least one notified child is pending. Returns 5000 straight away when
	 * notifyControls reports zero children, for example a flow with no initial boundary tasks.
	 */
	@Override
	public short doEval(PmContext context, PmTask workingTask,
			PmModelEvent event) {
		boolean sequenceFlow = BxAttributes.getTrait(context, workingTask,
				1);
		if (sequenceFlow) {
			// Enter the initial boundary children directly
			PmModelEvent enterEvent = PmModelEventFactory.newEvent(1, workingTask,
					null);
			List tasks = workingTask.getBoundaryChildTasks(context, PmTask.BoundaryType.INITIAL, null);
			int count = notifyControls(context, tasks, enterEvent, 1);
			if (count > 0) {
				// At least one child was notified, so wait for it
				return 3001;
			} else {
				// No child was notified, so we take ourselves to done
				return 5000;
			}
		} else {
			return super.doEval(context, workingTask, event);
		}
	}

	@Override
	protected short onChildDone(PmContext context, PmTask workingTask,
			PmModelEvent event) {
		short result = super.onChildDone(context, workingTask, event);
		// Release the extension when the flow is done
		if ((result == 5000) && system.isBW()) {
			BxExtensionBehavior.release(context, workingTask, (short) 5000);
		}
		return result;
	}

	@Override
	protected void doExit(PmContext context, PmTask workingTask,
			boolean takenTransition) {
		BxExtensionBehavior.release(context, workingTask, workingTask.getState(context));
		// The trait is cleared after the override is reset, so a later exit does not reset it
		// again.
		if (BxAttributes.getTrait(context, workingTask, 65536)) {
			((PmProcessInstance)(workingTask.getProcess(context))).setOverridePriority(
				context, null);
			BxAttributes.setTrait(context, workingTask,
				65536, false);
		}
	}

}
