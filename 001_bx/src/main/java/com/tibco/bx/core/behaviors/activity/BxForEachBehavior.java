/*
 * Runs a counted loop over child scope instances, either all at once as parallel multi-instance
 * copies or one after another. doEval evaluates the start, final, branch and iterator expressions,
 * stores FINAL_VALUE and NEXT_VALUE on the task, and enters the first scope or scopes. onChildDone
 * then reads those attributes back to enter the next sequential scope, add instances from the
 * additional-counter expression, or finish once the branch count is met. addAdditionalInstances
 * raises the same FINAL_VALUE, so these attributes are the shared state every step depends on.
 */
package com.tibco.bx.core.behaviors.activity;

import com.tibco.bx.core.behaviors.BxAttributes;
import com.tibco.bx.core.behaviors.BxExpressionHelper;
import com.tibco.bx.core.behaviors.BxNotifyAllChildDone;
import com.tibco.bx.core.behaviors.BxVariableInitializer;
import com.tibco.bx.core.behaviors.ForEachIterator;
import com.tibco.bx.core.faults.InvalidBranchCondition;
import com.tibco.expr.core.Expression;
import com.tibco.pvm.api.PmTask;
import com.tibco.pvm.api.event.PmModelEvent;
import com.tibco.pvm.api.event.PmModelEventFactory;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.api.taskcls.PmMultiInstanceTask;

import java.util.Iterator;
import java.util.List;

/**
 * ForEach behavior class. Runs its instances either in parallel or
 * sequentially.
 * 
 */
public class BxForEachBehavior extends BxActivityBaseBehavior implements BxNotifyAllChildDone {

	/**
	 * Example: start 1, final 4, parallel. Four instances exist after createInstances(3) adds to
	 * instance 0, scopes receive counters 1 to 4, and NEXT_VALUE is 2. With start 5 and final 4,
	 * the attributes are still stored, but no scope is entered and 5000 is returned.
	 */
	@Override
	public short doEval(PmContext context, PmTask workingTask, PmModelEvent event) {
		boolean parallel = BxAttributes.PARALLEL.getBooleanValue(context, workingTask);
		Expression startingEvaluator = (Expression)BxAttributes.STARTER_COUNTER_VALUE.getValue(context, workingTask);
		Object startingObj = BxExpressionHelper.evaluateAsNumber(context, workingTask, startingEvaluator);
		Integer startingCounter;
		startingCounter = (Integer) startingObj;

		Expression finalEvaluator = (Expression)BxAttributes.FINAL_COUNTER_VALUE.getValue(context, workingTask);
		Object finalObj = BxExpressionHelper.evaluateAsNumber(context, workingTask, finalEvaluator);
		Integer finalCounter = ((Integer) finalObj);
		Expression iterationEvaluator = (Expression)BxAttributes.ITERATOR_INITIALIZER_FOREACH.getValue(context, workingTask); 

		// The iterator expression is optional; when present, its result is wrapped in a
		// ForEachIterator and kept on the task in ITEM_ITERABLE.
		if (iterationEvaluator != null) {
			Object obj = BxExpressionHelper.evaluate(context, workingTask, iterationEvaluator);
			ForEachIterator eachIterator = new ForEachIterator();
			eachIterator.setItr((Iterator) obj);
			BxAttributes.ITEM_ITERABLE.setValue(context, workingTask, eachIterator);
		}

		Expression branchesEvaluator = (Expression)BxAttributes.BRANCHES.getValue(context, workingTask);
		// Branches stays 0 without an expression, so the range check below cannot fail, and
		// BRANCHES_VALUE is not written, which leaves the branch handling in onChildDone off.
		Integer branches = 0;
		if (branchesEvaluator != null) {
			Object branchesObj = BxExpressionHelper.evaluateAsNumber(context, workingTask, branchesEvaluator);
			branches = (Integer)branchesObj;
			BxAttributes.BRANCHES_VALUE.setValue(context, workingTask, branches);
		}

		Integer nextValue = new Integer(startingCounter.intValue() + 1);
		BxAttributes.FINAL_VALUE.setValue(context, workingTask, finalCounter);
		BxAttributes.NEXT_VALUE.setValue(context, workingTask, nextValue);

		if (startingCounter > finalCounter) {
			// Special case if the first counter is larger than the last counter
			return 5000;
		}

		// The branch count may not exceed the number of iterations; with start 1 and final 3, a
		// branch count of 4 throws InvalidBranchCondition.
		if (branches > finalCounter.intValue()-startingCounter.intValue()+1) {
			throw new InvalidBranchCondition(workingTask);
		}

		String counterName = (String)BxAttributes.COUNTER_NAME.getValue(context, workingTask);
		PmMultiInstanceTask miWorkingTask = (PmMultiInstanceTask)workingTask;
		if (parallel) {
			int numberInstances = finalCounter.intValue() - startingCounter.intValue() + 1;
			if (numberInstances > 1) {
				miWorkingTask.createInstances(context, numberInstances - 1);
			}
			for (int i = 0; i < numberInstances; i++) {
				enterScope(context, miWorkingTask.getInstance(context, i),
						counterName, (i+startingCounter.intValue()));
				miWorkingTask.getInstance(context, i).setInstanceState(context, (short) 3001);
			}
		} else {
			// Sequential mode enters only the task's own scope with the start counter; onChildDone
			// creates one instance for each later iteration.
			enterScope(context, miWorkingTask, counterName, startingCounter);
		}

		// When successors are entered here, trait 4096 is set so that onChildDone does not enter
		// them a second time.
		boolean immediate = BxAttributes.ENTER_SUCCESSORS_IMMEDIATE.getBooleanValue(context, workingTask);
		if (immediate) {
			invokeEnterOnSuccessors(context, workingTask);
			BxAttributes.setTrait(context, workingTask,
					4096, true);
		}
		return 3001;
	}

	/**
	 * Sends an enter event of type 1 to the first instance child of the given instance, carrying a
	 * BxVariableInitializer that pairs the counter name with the counter value.
	 */
	private void enterScope(PmContext context, PmMultiInstanceTask workingTask,
			String counterName, int counter) {
		List children = workingTask.getInstanceChildTasks(context, null);
		PmTask scope = (PmTask)children.get(0);
		BxVariableInitializer varInitializer = new BxVariableInitializer(counterName,
			new Integer(counter));
		PmModelEvent enterEvent = PmModelEventFactory.newEvent(1,
				workingTask, varInitializer);
		scope.invokeModelEvent(context, enterEvent);
	}

	@Override
	protected void onAddAdditionalInstances(PmContext context, PmTask workingTask, PmModelEvent event) {
		// The event data must be an Integer count of extra iterations.
		addAdditionalInstances(context, (PmMultiInstanceTask)workingTask, (Integer)event.getData());
	}

	/**
	 * Adds additional instances. In the parallel case the new instances
	 * are created and entered; in the sequential case only the final
	 * value is raised.
	 * 
	 * @param context PmContext
	 * @param miWorkingTask PmMultiInstanceTask
	 * @param additionalValue Integer
	 */
	public void addAdditionalInstances(PmContext context,
			PmMultiInstanceTask miWorkingTask, Integer additionalValue) {
		boolean parallel = BxAttributes.PARALLEL.getBooleanValue(context, miWorkingTask);
		Integer finalValue = (Integer)BxAttributes.FINAL_VALUE.getValue(context, miWorkingTask);
		String counterName = (String)BxAttributes.COUNTER_NAME.getValue(context, miWorkingTask);

		// Example: FINAL_VALUE 5, 5 instances created, additional 3. Instances 5, 6 and 7 are
		// created and entered with counters 6, 7 and 8, and FINAL_VALUE becomes 8.
		if (parallel) {
			Integer nextValue = finalValue + 1;
			finalValue = finalValue + additionalValue;
			int count = miWorkingTask.getNumInstancesCreated(context);
			miWorkingTask.createInstances(context, additionalValue);
			for (int i = nextValue; i <= finalValue; i++) {
				enterScope(context, miWorkingTask.getInstance(context, count + i - nextValue), counterName, i);
				miWorkingTask.getInstance(context, count + i - nextValue).setInstanceState(context, (short) 3001);
			}
			BxAttributes.FINAL_VALUE.setValue(context, miWorkingTask, finalValue);
		} else {
			BxAttributes.FINAL_VALUE.setValue(context, miWorkingTask, (finalValue + additionalValue));
		}
	}

	@Override
	protected void doCancel(PmContext context, PmTask workingTask) {
		PmMultiInstanceTask miWorkingTask = (PmMultiInstanceTask)workingTask;
		miWorkingTask.setInstanceState(context, (short) 5002);
		// Clearing BRANCHES_VALUE makes the 4100 case of onChildDone settle on 5002 instead of
		// 5000 once all instances are done.
		Integer branchesValue = (Integer)BxAttributes.BRANCHES_VALUE.getValue(context, workingTask);
		if (branchesValue != null)
			BxAttributes.BRANCHES_VALUE.setValue(context, workingTask, null);
	}

	/**
	 * OnChildDone function for ForEach parallel and sequential execution.
	 * Decides what state to transition to after a child scope is done
	 * running. 
	 * 
	 * @param context PmContext
	 * @param workingTask PmTask
	 * @param event PmModelEvent
	 */
	@Override
	protected short onChildDone(PmContext context, PmTask workingTask, PmModelEvent event) {
		// States other than 3001 and 4100 fall through the switch and are returned unchanged.
		short state = workingTask.getState(context);
		short nextState = state;
		PmMultiInstanceTask miWorkingTask = (PmMultiInstanceTask)workingTask;

		switch (state) {
			case 3001: {
				// The finished instance is marked 5000 before the branch count scans the instance
				// states.
				miWorkingTask.setInstanceState(context, (short) 5000);
				setPriorStep(context, miWorkingTask);
				// With ENTER_SUCCESSORS_AFTER_ONE, the first child to finish enters the
				// successors; trait 4096 stops this from happening again, including when doEval
				// already entered them.
				boolean afterFirstChildDone = BxAttributes.ENTER_SUCCESSORS_AFTER_ONE.getBooleanValue(context, workingTask);
				if (afterFirstChildDone) {
					boolean successorsEntered = BxAttributes.getTrait(context, workingTask, 4096);
					if (!successorsEntered) {
						invokeEnterOnSuccessors(context, workingTask);
						BxAttributes.setTrait(context, workingTask,
								4096, true);
					}
				}
				boolean parallel = BxAttributes.PARALLEL.getBooleanValue(context, workingTask);
				Integer nextValue = (Integer)BxAttributes.NEXT_VALUE.getValue(context, workingTask);
				Integer finalValue = (Integer)BxAttributes.FINAL_VALUE.getValue(context, workingTask);
				String counterName = (String)BxAttributes.COUNTER_NAME.getValue(context, workingTask);
	
				// This section handles the branches count.  For sequential,
				// return DONE.  For parallel, send a message to all unfinished
				// instances to cancel, then return DONE if all instances are
				// done, otherwise ZOMBIE.
				Integer branchesValue = (Integer)BxAttributes.BRANCHES_VALUE.getValue(context, workingTask);
				if (branchesValue != null)
				{	
					// Through isFinished, states 5000 and 5003 always count toward the branch
					// total, and 5005 counts as well unless SUCCESSFUL_BRANCHES_ONLY is set.
					boolean successfulBranchesOnly = BxAttributes.SUCCESSFUL_BRANCHES_ONLY.getBooleanValue(context, workingTask);
					int currentBranches = 0;
					for (short childState : miWorkingTask.getAllInstanceStates(context)) {
						if (isFinished(childState, successfulBranchesOnly))
							currentBranches++;
					}
					// Example: branches 2, parallel, four instances. When the second instance
					// finishes, the remaining cancelable instances get a cancel event. The task
					// then returns 4100 until all instances complete, and the 4100 case yields
					// 5000.
					if (currentBranches >= branchesValue)
					{
						if (parallel)
						{
							cancelUnfinishedInstances(context, miWorkingTask);
							if (areAllInstancesDone(context, miWorkingTask))
							{
								return 5000;
							}
							else
								return 4100;
						}
						else
							return 5000;
					}
				}

				// In parallel mode, the additional-counter expression is evaluated only once all
				// instances are done; a positive result adds instances and keeps the task in 3001,
				// and otherwise the state stays unchanged until then.
				if (parallel) {
					if (areAllInstancesDone(context, miWorkingTask)) {
						// The function returns additional value only if there are
						// any additional instances to be created
						int additionalValue = getAdditionalValue(context, workingTask);
						if (additionalValue > 0) {
							addAdditionalInstances(context,
								miWorkingTask, additionalValue);
							nextState = 3001;
						} else {
							nextState = 5000;
						}
					}
				} else {
					// Here we enter the next scope in a sequential piece
					// of ForEach.  Check to see if we are done.
					if (nextValue > finalValue) {
						int additionalValue = getAdditionalValue(context, workingTask);
						// A positive additional value enters one scope with the current NEXT_VALUE
						// and widens FINAL_VALUE by the whole amount, so the remaining extra
						// iterations run through the else branch below.
						if (additionalValue > 0) {
							int count = miWorkingTask.getNumInstancesCreated(context);
							miWorkingTask.createInstances(context, 1);
							enterScope(context, miWorkingTask.getInstance(context, count),
									counterName, nextValue);
							BxAttributes.FINAL_VALUE.
								setValue(context, workingTask, finalValue + additionalValue);
							BxAttributes.NEXT_VALUE.
								setValue(context, workingTask, nextValue + 1);

							nextState = 3001;
						} else
							nextState = 5000;
					} else {
						int count = miWorkingTask.getNumInstancesCreated(context);
						miWorkingTask.createInstances(context, 1);
						enterScope(context, miWorkingTask.getInstance(context, count),
								counterName, nextValue);
						BxAttributes.NEXT_VALUE.setValue(context, workingTask, nextValue + 1);
					}
				}
				break;
			}
			case 4100:
				// We enter ZOMBIE state when the branches count is reached in
				// the parallel case while instances may still be running.
				// When all instances complete, go to DONE if branches are
				// set, otherwise to CANCELED.
				if (areAllInstancesDone(context, miWorkingTask)) {
					Integer branchesValue = (Integer)BxAttributes.BRANCHES_VALUE.getValue(context, workingTask);
					if (branchesValue != null)
						nextState = 5000;
					else
						nextState = 5002;
				}
				break;
		}

		return nextState;
	}

	@Override
	protected void doExit(PmContext context, PmTask workingTask, boolean enterSuccessors) {
		// Release the extension with the final state of the ForEach
		BxExtensionBehavior.release(context, workingTask, workingTask.getState(context));
	}

	/**
	 * Evaluates ADDITIONAL_COUNTER_VALUE afresh on each call, and a missing expression gives 0.
	 * Callers test for a result greater than 0, so zero and negative values both mean no further
	 * iterations.
	 */
	private int getAdditionalValue(PmContext context, PmTask workingTask) {
		int result = 0;
		Expression additionalValueEvaluator = (Expression)BxAttributes.ADDITIONAL_COUNTER_VALUE.getValue(context, workingTask);
		if (additionalValueEvaluator != null) {
			Object additionalValueObj = BxExpressionHelper.evaluateAsNumber(context, workingTask, additionalValueEvaluator);
			result = (Integer)additionalValueObj;
		}
		return result;
	}

	private boolean isFinished(short state, boolean successfulBranchesOnly) {
		if (successfulBranchesOnly) {
			if ((state == 5000) ||
				(state == 5003)) {
				return true;
			}
		} else {
			if ((state == 5000) ||
				(state == 5003) ||
				(state == 5005)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Cancels all cancelable instances of this multiInstance task, except the
	 * instance passed in.
	 * @param context the current context
	 * @param miWorkingTask a multi-instance task (task with one or more instance)
	 */
	public static void cancelUnfinishedInstances(PmContext context,
			PmMultiInstanceTask miWorkingTask) {
		// Instance numbers run from 0 to the created count minus one. The calling instance is
		// skipped, and one cancel event of type 10 with data FALSE is reused for every cancelable
		// instance.
		int count = miWorkingTask.getNumInstancesCreated(context);
		int myInstance = miWorkingTask.getInstanceNum(context);
		PmModelEvent cancelEvent =
			PmModelEventFactory.newEvent(10, miWorkingTask, Boolean.FALSE);
		for (int i = 0; i < count; i++) {
			if (i != myInstance) {
				PmMultiInstanceTask thisInstance = miWorkingTask.getInstance(context, i);
				if (isCancelable(thisInstance.getInstanceState(context))) {
					thisInstance.invokeModelEvent(context, cancelEvent);
				}
			}
		}
	}
}
