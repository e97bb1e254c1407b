/*
 * Picks and starts one branch of a BPEL if activity. Child tasks are checked in order: the first
 * with no condition, or whose condition evaluates true, is selected and sent event 1. When
 * LINK_EXIT is set, the other children get event 115. The method returns 3001 while a branch is
 * running or children remain, and 5000 once no branch was chosen and all children are done.
 */
package com.tibco.bx.core.behaviors.activity;

import com.tibco.bx.core.behaviors.BxAttributes;
import com.tibco.bx.core.behaviors.BxExpressionHelper;
import com.tibco.pvm.api.PmTask;
import com.tibco.pvm.api.event.PmModelEvent;
import com.tibco.pvm.api.event.PmModelEventFactory;
import com.tibco.pvm.api.session.PmContext;

import java.util.List;

/**
 * Behavior for BPEL If activity.
 */
public class BxIfBehavior extends BxActivityBaseBehavior {
    @Override
    public short doEval(
            PmContext context,
            PmTask workingTask,
            PmModelEvent event) {

        boolean branchSelected = false;
        PmTask selectedTask = null;

        if (workingTask.hasChildTasks(context)) {
            List<PmTask> children = workingTask.<PmTask>getChildTasks(context, null);

            // selectedTask ends as the last child examined even when none matched, so
            // branchSelected, not selectedTask, tells whether a branch was chosen.
            for (PmTask child : children) {
                selectedTask = child;

                String condition = (String) BxAttributes.CONDITION_EXPRESSION.getValue(context,
                        selectedTask);

                if (condition == null) {
                    // The last one if branch in bpel usually does not have
                    // <condition> element.
                    branchSelected = true;
                    break;
                }

                // Evaluate the condition to determine which branch to traverse.
                Boolean execute = (Boolean) BxExpressionHelper.evaluate(context,
                        workingTask, condition, false);

                if (execute) {
                    branchSelected = true;
                    break;
                }
            }

            // Check if <link> should be skipped.
            Boolean linkExit = (Boolean) BxAttributes.LINK_EXIT.getValue(context,
                    workingTask);

            // Example: with three children and the second selected, the first and third get the
            // skip event; with no selection, all three do.
            if (linkExit != null && linkExit) {
                PmModelEvent skipEvent =
                        PmModelEventFactory.newEvent(
                                115,
                                workingTask, true);

                for (PmTask child : children) {
                    if (!branchSelected || selectedTask != child) {
                        child.invokeModelEvent(context, skipEvent);
                    }
                }
            }
        }

        short nextState;

        if (branchSelected) {
            nextState = 3001;

            selectedTask.invokeModelEvent(context,
                    PmModelEventFactory.newEvent(
                            1, workingTask, null));
        } else {
            // No branch was started here, because no children exist or no condition held, so
            // completion depends on whether every child has already finished.
            if (areAllChildrenDone(context, workingTask)) {
                nextState = 5000;
            } else {
                nextState = 3001;
            }
        }

        return nextState;
    }
}
