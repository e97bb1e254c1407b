/*
 * Ends the whole process that contains the working task: when the activity is evaluated, it
 * schedules that process's COMPLETE life-cycle action and returns a fixed status code.
 */
package com.tibco.bx.core.behaviors.activity;

import com.tibco.pvm.api.PmProcessInstance;
import com.tibco.pvm.api.PmTask;
import com.tibco.pvm.api.event.PmModelEvent;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.api.util.PmLifeCycle;

public class BxExitBehavior extends BxActivityBaseBehavior 
{

    @Override
    public short doEval(PmContext context, PmTask workingTask, PmModelEvent event)
    {
        PmProcessInstance process = (PmProcessInstance)workingTask.getProcess(context);
        process.scheduleLifeCycleAction(context, PmLifeCycle.Action.COMPLETE, null);

        return 5000;
    }
}
