/*
 * Runs a compensate step that picks one earlier task and sends it a compensation event. On the
 * explicit path, doEval matches this step's TARGET name against the process-wide INSTALLED_TASKS
 * id list, then removes the chosen id from that list. Otherwise the target comes from the handler
 * returned by getFCTHandler. The static lookup instead does a name match over tasks gathered
 * beneath the parent scope.
 */
package com.tibco.bx.core.behaviors.activity;

import com.tibco.bx.core.behaviors.BxAttributes;
import com.tibco.pvm.api.PmProcess;
import com.tibco.pvm.api.PmTask;
import com.tibco.pvm.api.event.PmModelEvent;
import com.tibco.pvm.api.event.PmModelEventFactory;
import com.tibco.pvm.api.session.PmContext;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BxCompensateScopeBehavior extends BxCompensateBehavior {
    @Override
    protected short onChildDone(PmContext ctx, PmTask self, PmModelEvent evt) {
        // A finishing child always ends this step with state 5000, the same state doEval returns
        // when nothing is compensated.
        short nextState = 5000;
        return nextState;
    }

    @Override
    public short doEval(PmContext ctx, PmTask self, PmModelEvent evt) {
        PmTask target = null;
        String installedTask = null;
        List<String> installedTasks = null;
        PmProcess process = self.getProcess(ctx);
        if (isExplicitCompensation(ctx, self)) {
            // The list holds object ids, not tasks, and each id is resolved through the context's
            // object finder below.
            installedTasks = (List<String>) BxAttributes.INSTALLED_TASKS.getValue(ctx, process);
            String targetName = (String) BxAttributes.TARGET.getValue(ctx, self);
            if (installedTasks != null && !installedTasks.isEmpty()) {
                // Only the first task whose name equals TARGET is taken. If several installed
                // tasks share that name, one is compensated per run, in list order.
                for (Iterator<String> iterator = installedTasks.iterator(); iterator.hasNext(); ) {
                    String pmid = iterator.next();
                    PmTask task = (PmTask) ctx.getObjectFinder().findObject(pmid);
                    if (task.getName(ctx).equals(targetName)) {
                        target = task;
                        installedTask = pmid;
                        break;
                    }
                }
            }
        } else {
            PmTask handler = getFCTHandler(ctx, self);
            if (handler != null) {
                target = getTaskToCompensate(ctx, handler);
            }
        }
        {
            short nextState;
            if (target != null) {
                // installedTask is set only on the explicit path. Removing it and storing the list
                // back on the process keeps later compensate steps from choosing the same task
                // again.
                if (installedTask != null) {
                    installedTasks.remove(installedTask);
                    process.setAttributeValue(ctx, BxAttributes.INSTALLED_TASKS.getName(), installedTasks);
                }
                // When a target is found, it gets event 116 with this step as source, and the step
                // returns 3001 instead of 5000.
                target.invokeModelEvent(ctx, PmModelEventFactory.newEvent(116, self, null));
                nextState = 3001;
            } else {
                nextState = 5000;
            }
            return nextState;
        }
    }

    /**
     * Collects the tasks that findInstalledTasks adds for each child of taskCurrent's parent
     * scope. Returns the first whose name equals self's TARGET, or null when none is collected or
     * none matches.
     */
    protected static PmTask getTaskToCompensate(PmContext ctx, PmTask self, PmTask taskCurrent) {
        PmTask parentScope = getParentScope(ctx, taskCurrent);
        List<PmTask> installedTasks = new ArrayList<PmTask>();
        if (parentScope.hasChildTasks(ctx)) {
            List<PmTask> childTasks = parentScope.getChildTasks(ctx, null);
            for (PmTask task : childTasks) {
                findInstalledTasks(ctx, task, installedTasks);
            }
        }
        if (installedTasks.size() == 0) {
            return null;
        }
        String targetName = (String) BxAttributes.TARGET.getValue(ctx, self);
        for (Iterator<PmTask> iterator = installedTasks.iterator(); iterator.hasNext(); ) {
            PmTask task = iterator.next();
            if (targetName.equals(task.getName(ctx))) {
                return task;
            }
        }
        return null;
    }
}
