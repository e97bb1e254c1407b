/*
 * Starts a sequence by sending an enter event to its initial boundary children, and when the
 * sequence is skipped it forwards a skip event to the initial children that have not started.
 * doEval returns 3001 while children were notified and 5000 when none were.
 */
package com.tibco.bx.core.behaviors.activity;

import com.tibco.bx.core.behaviors.BxAttributes;
import com.tibco.pvm.api.PmTask;
import com.tibco.pvm.api.event.PmModelEvent;
import com.tibco.pvm.api.event.PmModelEventFactory;
import com.tibco.pvm.api.session.PmContext;

import java.util.Iterator;
import java.util.List;

/**
 * Sequence Activity implements sequential evaluation of a list
 * of child activities, starting with the initial child tasks.
 */
public class BxSequenceBehavior extends BxActivityBaseBehavior {

    @Override
    public short doEval(
        PmContext context,
        PmTask workingTask,
        PmModelEvent event) {

        PmModelEvent enterEvent = PmModelEventFactory.newEvent(
            1,
            workingTask,
            null);

        List<PmTask> children = workingTask.getBoundaryChildTasks(
            context,
            PmTask.BoundaryType.INITIAL,
            null);

        short state;
        // The count that notifyControls returns decides the result: zero completes the sequence at
        // once with 5000.
        int count = notifyControls(
            context,
            children,
            enterEvent,
            1);

        if (count > 0) {
            // When combineSteps returns true, the task's current state is read again: 5000 is
            // passed through, and any other state becomes 3001.
            if (combineSteps(context, workingTask)) {
                state = workingTask.getState(context);
                if (state == 5000) {
                    return (5000);
                }
            }
            state = 3001;
        } else {
            state = 5000;
        }
        return (state);
    }

    @Override
    protected boolean skipUnstartedChildren(
        PmContext context,
        PmTask workingTask,
        Boolean linkExit) {
        // One skip event, carrying the linkExit argument, is built once and reused for every
        // child.
        PmModelEvent skipEvent = PmModelEventFactory.newEvent(
                115, workingTask, linkExit);
        List children = workingTask.getBoundaryChildTasks(
                context,
                PmTask.BoundaryType.INITIAL,
                null);
        if (children.size() > 0) {
            Iterator iter = children.iterator();
            while (iter.hasNext()) {
                PmTask child = (PmTask) iter.next();
                // Only children still in state -1 are skipped, and only when the sequence's own
                // LINK_EXIT attribute is true; the method returns true whenever at least one
                // initial child exists, even if none was skipped.
                if (child.getState(context) == -1) {
                    boolean lnkExt = BxAttributes.LINK_EXIT.getBooleanValue(context, workingTask);
                    if (lnkExt) {
                        child.invokeModelEvent(context, skipEvent);
                    }
                }
            }
            return (true);
        }
        return (false);
    }
}
