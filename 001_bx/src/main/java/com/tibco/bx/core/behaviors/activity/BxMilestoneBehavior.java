/*
 * Marks a milestone as reached on the nearest ancestor task that holds MILESTONE_STATUS, then
 * fires each trigger listed on this task. The first milestone entry whose name equals this task's
 * name is flagged completed with the current time, and the status object is written back to that
 * ancestor. Each trigger id is resolved to a definition, its instance is located relative to the
 * process root task, and that instance receives event 125 with this task as source. The method
 * returns 5000 on every path.
 */
package com.tibco.bx.core.behaviors.activity;

import com.tibco.bx.core.behaviors.BxAttributes;
import com.tibco.bx.core.behaviors.BxMilestoneStatus;
import com.tibco.pvm.api.PmControl;
import com.tibco.pvm.api.PmTask;
import com.tibco.pvm.api.event.PmModelEvent;
import com.tibco.pvm.api.event.PmModelEventFactory;
import com.tibco.pvm.api.session.PmContext;

import java.util.GregorianCalendar;

/**
 * Behavior for milestone activity.
 */
public class BxMilestoneBehavior extends BxActivityBaseBehavior {

    /**
     * Evaluate the task.
     *
     * @param context Dispatch context.
     * @param workingTask task being evaluated.
     * @param event Model Events.
     *
     * @return Result state.
     */
    @Override
    public short doEval(final PmContext context,
            final PmTask workingTask,
            final PmModelEvent event) {
        final PmTask parent = (PmTask)
                BxAttributes.MILESTONE_STATUS.lookupAbove(context, workingTask);
        //No milestone status above this task; nothing to record.
        if(parent == null) {
            return 5000;
        }

        BxMilestoneStatus milestoneStatus =
                (BxMilestoneStatus) BxAttributes.MILESTONE_STATUS.getValue(context, parent);

        // Only the first entry with a matching name is updated; when none matches, the status is
        // written back unchanged.
        for(BxMilestoneStatus.MilestoneInfo milestoneInfo: milestoneStatus.getMilestones()) {
            if(workingTask.getName(context).equals(milestoneInfo.name)) {
                milestoneInfo.completed = true;
                milestoneInfo.completionTime = new GregorianCalendar().getTimeInMillis();
                break;
            }
        }

        // Writing the attribute back stores the changed status on the ancestor task rather than
        // leaving the change only on the object just read.
        parent.
                setAttributeValue(context, BxAttributes.MILESTONE_STATUS.getName(),
                        milestoneStatus);

        //Fire the on milestone semantics.
        final String triggerList[] = (String[]) BxAttributes.MILESTONE_TRIGGER_LIST.getValue(context, workingTask);
        // Without a trigger list, only the milestone status is recorded.
        if(triggerList != null) {
            for (String trigger : triggerList) {
                PmControl onMilestoneDefinition = (PmControl) context.getObjectFinder().findObject(trigger);
                PmTask rootTask = workingTask.getProcess(context).getRootTask(context);
                // The definition is resolved relative to the process root task; triggers with no
                // matching instance are skipped with no event.
                PmTask onMilestone =
                        (PmTask) ((PmControl) rootTask).findRelativeToThis(context, onMilestoneDefinition);
                if (onMilestone != null) {
                    PmModelEvent newEvent =
                            PmModelEventFactory.newEvent(125,
                                    workingTask,
                                    null);

                    onMilestone.invokeModelEvent(context, newEvent);
                }
            }
        }
        
        return 5000;
    }
}
