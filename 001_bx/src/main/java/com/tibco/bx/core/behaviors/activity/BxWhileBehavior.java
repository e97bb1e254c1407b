/*
 * Runs a loop activity: doEval sets the optional counter variable to 1 and tests the condition
 * before entering the body through the base behavior. Each time a child finishes while the task is
 * in state 3001, onChildDone sets the instance state to 5000 and advances the counter. It then
 * either creates and enters a new instance or ends the loop with 5000. Both steps use continueOn,
 * which checks the counter against the optional maximum before the condition expression. doExit
 * hands the task to BxExtensionBehavior.release.
 */
package com.tibco.bx.core.behaviors.activity;

import com.tibco.bx.core.behaviors.BxAttributes;
import com.tibco.bx.core.behaviors.BxExpressionHelper;
import com.tibco.bx.core.behaviors.BxNotifyAllChildDone;
import com.tibco.bx.core.behaviors.BxVariableHelper;
import com.tibco.expr.core.Expression;
import com.tibco.pvm.api.PmTask;
import com.tibco.pvm.api.event.PmModelEvent;
import com.tibco.pvm.api.event.PmModelEventFactory;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.api.taskcls.PmMultiInstanceTask;

import java.util.List;

/**
 * Runs sub-activity while expression condition is true.
 * 
 */
public class BxWhileBehavior extends BxActivityBaseBehavior
		implements BxNotifyAllChildDone {
	@Override
	public short doEval(PmContext context, PmTask workingTask,
			PmModelEvent event) {

		// Initialize counter
		String loopCounter = (String) BxAttributes.COUNTER_NAME.getValue(
				context, workingTask);
		// startValue stays null when no counter is named, so continueOn skips the maximum check
		// and only the condition decides.
		Integer startValue = null;
		if (loopCounter != null) {
			startValue = 1;
			BxVariableHelper.update(context, loopCounter, startValue,
					workingTask);
		}

		// Evaluate condition
		if (continueOn(context, workingTask, startValue)) {
			return super.doEval(context, workingTask, event);
		} else {
			return 5000;
		}
	}

	@Override
	protected short onChildDone(PmContext context, PmTask workingTask,
			PmModelEvent event) {
		short nextState = 0;
		PmMultiInstanceTask miWorkingTask = (PmMultiInstanceTask) workingTask;
		short state = workingTask.getState(context);

		switch (state) {
		case 3001: {
			miWorkingTask.setInstanceState(context, (short) 5000);

			// Update counter
			String counter = (String) BxAttributes.COUNTER_NAME.getValue(
					context, workingTask);
			Integer nextValue = null;
			if (counter != null) {
				// The counter is read back from the variable, so after the first pass (value 1)
				// nextValue is 2, which is then checked against the maximum.
				Integer currentValue = (Integer) BxVariableHelper
						.lookupUntypedRawValue(context, counter, workingTask);
				nextValue = currentValue + 1;
				BxVariableHelper.update(context, counter, nextValue, workingTask);
			}

			// Evaluate condition
			if (continueOn(context, workingTask, nextValue)) {

				// Create next instance
				int count = miWorkingTask.getNumInstancesCreated(context);

				miWorkingTask.createInstances(context, 1);

				// get the new instance
				PmMultiInstanceTask instanceTask = miWorkingTask.getInstance(
						context, count);

				List<PmTask> children = instanceTask.getInstanceChildTasks(
						context, null);

				// enter its first child
				PmTask child = children.get(0);
				PmModelEvent enterEvent = PmModelEventFactory.newEvent(1,
						workingTask, null);
				child.invokeModelEvent(context, enterEvent);
				nextState = 3001;

			} else {
				nextState = 5000;
				// When prior-step tracking is on, the finished loop's prior step is recorded on
				// the parent task.
				if (system.trackPriorStep()) {
					BxPriorStep priorStep = getPriorStep(context, event,
							workingTask);
					if (priorStep != null) {
						PmTask parent = workingTask.getParent(context);
						BxAttributes.PRIOR_STEP_OUT.define(context, parent,
								priorStep.getId(), true);
					}
				}
			}
			break;
		}
		// Any state other than 3001 falls back to the base handling.
		default:
			nextState = super.onChildDone(context, workingTask, event);
		}

		return nextState;
	}

	@Override
	protected void doExit(PmContext context, PmTask workingTask,
			boolean enterSuccessors) {

		// release after done with while loop
		BxExtensionBehavior.release(context, workingTask,
				workingTask.getState(context));

	}

	private static boolean continueOn(PmContext context, PmTask workingTask,
			Integer nextValue) {

		// Checks maximum
		if (nextValue != null) {
			Integer loopMax = (Integer) BxAttributes.LOOP_MAXIMUM.getValue(
					context, workingTask);
			if (loopMax != null) {
				// With a maximum of 3, counter values 1 to 3 run the body; at 4 the loop stops
				// without evaluating the expression.
				if (nextValue > loopMax) {
					return false;
				}
			}
		}

		// Condition expression
		Expression evaluator = (Expression) BxAttributes.EXPRESSION_ATTR
				.getValue(context, workingTask);
		boolean result = BxExpressionHelper.evaluateAsBoolean(context,
				workingTask, evaluator);
		return result;
	}

}
