/*
 * Drives an onMilestone event activity that waits in state 3100 and, when its milestone
 * constraints are violated, runs its action path. onTrigger matches the milestone that was reached
 * against each constraint. It either checks the constraint at once or schedules a deadline timer,
 * whose id, due date and constraint name go into a TimerInfo array held in the TIMER_IDS
 * attribute. doExternal takes a constraint name from its event data and checks it the same way. On
 * a violation, executeBody may cancel siblings and then either re-enters the task or moves it to
 * 1004. doCancel and onDisarm cancel the stored timers, and onRecover reschedules them from their
 * saved due dates.
 */
package com.tibco.bx.core.behaviors.activity;

import com.tibco.bx.core.behaviors.BxAttributes;
import com.tibco.bx.core.behaviors.BxEventHandler;
import com.tibco.bx.core.behaviors.BxExpressionHelper;
import com.tibco.bx.core.behaviors.BxMilestoneConstraint;
import com.tibco.bx.core.behaviors.BxMilestoneConstraints;
import com.tibco.bx.core.behaviors.BxMilestoneStatus;
import com.tibco.pvm.api.PmTask;
import com.tibco.pvm.api.PmWorkUnit;
import com.tibco.pvm.api.event.PmModelEvent;
import com.tibco.pvm.api.event.PmModelEventFactory;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.api.taskcls.PmMultiInstanceTask;
import com.tibco.pvm.api.taskcls.PmTaskClass;
import com.tibco.pvm.services.action.PmTimedActionService;
import com.tibco.pvm.services.action.timed.PmTimerSpec;
import com.tibco.pvm.services.action.timed.PmTimerSpecs;
import com.tibco.pvm.services.action.util.PmActionSpec;
import com.tibco.pvm.services.action.util.PmActionSpecs;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/** Event-behavior for "onMilestone" element.
 */
public class BxOnMilestoneBehavior extends BxActivityBaseBehavior implements BxEventHandler {

    /**
     * Only an explicit true in the event data runs the inherited entry logic; null or false leaves
     * the task waiting in 3100. executeBody sends true when it re-enters a repeating task that is
     * not multi-instance.
     */
    @Override
    protected short doEnter(PmContext context, PmTask workingTask, PmModelEvent event) {
        short state = workingTask.getState(context);
        short nextState = state;

        Boolean proceed = (Boolean)event.getData();
        if (proceed != null && proceed) {
            return super.doEnter(context, workingTask, event);
        } else nextState = 3100;

        return nextState;
    }


    @Override
    protected short doExternal(PmContext context, PmTask workingTask, PmModelEvent event) {
        short state = workingTask.getState(context);
        // The event is ignored unless the task is waiting in 3100 or is in state -1, so the action
        // path cannot run from any other state.
        if (3100 != state && -1 != state) return state;

        short nextState = state;
        // The event data is read as a constraint name. If no constraint has that name, isViolated
        // starts from a violation and only the shared constraint expression can clear it.
        if (isViolated(context, workingTask, (String)event.getData(), null)) nextState = executeBody(context, workingTask, (String)event.getData());
        return nextState;
    }

    /** Execute the onMilestone action path and return the new state.
     */
    private short executeBody(PmContext context, PmTask workingTask, String constraintName) {
        if (log.isDebugEnabled()) {
            log.debug(context, workingTask, "Milestone constraint ["+constraintName+"] violated, executing action path", null);
        }

        // With the cancel attribute set, a scope parent is first given trait 512, and then every
        // sibling is cancelled.
        boolean cancel = BxAttributes.CANCEL.getBooleanValue(context, workingTask);
        PmTask parent = null;
        if (cancel) {
            parent = workingTask.getParent(context);
            if (parent.isBehaviorInstanceof(context, BxScopeBehavior.class)) {
                BxAttributes.setTrait(context, parent, 512, true);
            }
            cancelAllSiblings(context, workingTask);
        }

        boolean repeating = BxAttributes.REPEATING.getBooleanValue(context, workingTask);
        short nextState;
        if (repeating) {
            Boolean proceed = true;
            if (PmTaskClass.MULTI_INSTANCE.equals(workingTask.getTaskClass())) {
                PmMultiInstanceTask miWorkingTask = (PmMultiInstanceTask)workingTask;

                int count = miWorkingTask.getNumInstancesCreated(context);
                PmMultiInstanceTask instanceTask;
                // An existing sole instance still in instance state -1 is reused; otherwise one
                // new instance is created and picked by index. For example, with 3 instances
                // created, the new one is index 3.
                if (count == 1) {
                    instanceTask = miWorkingTask.getInstance(context, 0);
                    if (-1 != instanceTask.getInstanceState(context)) {
                        miWorkingTask.createInstances(context, 1);
                        instanceTask = miWorkingTask.getInstance(context, 1);
                    }
                } else {
                    miWorkingTask.createInstances(context, 1);
                    instanceTask = miWorkingTask.getInstance(context, count);
                }

                // Only the first child of the chosen instance is entered. The instance is then
                // marked 3001, which onChildDone later moves to 5000.
                List<PmTask> children = instanceTask.getInstanceChildTasks(context, null);
                PmTask child = children.get(0);
                PmModelEvent enterEvent = PmModelEventFactory.newEvent(1, workingTask, null);
                child.invokeModelEvent(context, enterEvent);
                instanceTask.setInstanceState(context, (short) 3001);
            } else {
                PmModelEvent enterEvent = PmModelEventFactory.newEvent(1, workingTask, proceed);
                workingTask.invokeModelEvent(context, enterEvent);
            }
            // A repeating task goes back to 3100 so that later triggers or timers can run the
            // action path again.
            nextState = 3100;
        } else {
            // A non-repeating task schedules an event of type 2 rather than invoking it directly,
            // and leaves the waiting state for 1004.
            workingTask.scheduleModelEvent(context, PmModelEventFactory.newEvent(2, workingTask, null));
            nextState = 1004;
            if (parent == null) {
                parent = workingTask.getParent(context);
            }
        }

        return nextState;
    }


    @Override
    protected void doCancel(PmContext context, PmTask workingTask) {
        // extract all timer ids from the data store and destroy them
        PmTimedActionService timer = ((PmTimedActionService)context.getSession().getServiceCatalog().getService("Timed Action"));
        // TIMER_IDS has one slot per constraint number, and slots that never had a timer are null,
        // so they are skipped.
        TimerInfo[] timerIds = (TimerInfo[])BxAttributes.TIMER_IDS.getValue(context, workingTask);
        if (timerIds != null) {
            for (TimerInfo timerInfo : timerIds) {
                if (timerInfo != null) {
                    timer.cancelAction(context, timerInfo.timerId);
                }
            }
        }

        // A multi-instance task also cancels all its instances after the timers are gone.
        if (PmTaskClass.MULTI_INSTANCE.equals(workingTask.getTaskClass())) {
            cancelAllMIInstances(context, workingTask);
        }
    }

    @Override
    protected short onChildDone(PmContext context, PmTask workingTask, PmModelEvent event) {
        short state = workingTask.getState(context);
        short nextState = state;

        // Tasks that are not multi-instance use the base child handling unchanged.
        if (!PmTaskClass.MULTI_INSTANCE.equals(workingTask.getTaskClass())) {
            return super.onChildDone(context, workingTask, event);
        }
        PmMultiInstanceTask miWorkingTask = (PmMultiInstanceTask)workingTask;

        short instanceState = miWorkingTask.getInstanceState(context);
        // Instance state 3001, set by executeBody, advances to 5000 and records the prior step.
        // Instance state 4100 finishes the task with 5002 once all instances are done.
        switch (instanceState) {
            case 3001:
                miWorkingTask.setInstanceState(context, (short) 5000);
                setPriorStep(context, miWorkingTask);

                break;

            case 4100:
                if (areAllInstancesDone(context, miWorkingTask)) nextState = 5002;
                break;
        }

        // This check is separate from the switch: a task left in 3001 by onDisarm ends with 5100
        // once the last instance is done.
        if (state == 3001) {
            if (areAllInstancesDone(context, miWorkingTask)) nextState = 5100;
        }

        return nextState;
    }


    @Override
    protected short onDisarm(PmContext context, PmTask workingTask, PmModelEvent event) {
        // extract all timer ids from the data store and destroy them
        PmTimedActionService timer = ((PmTimedActionService)context.getSession().getServiceCatalog().getService("Timed Action"));
        TimerInfo[] timerIds = (TimerInfo[])BxAttributes.TIMER_IDS.getValue(context, workingTask);
        if (timerIds != null) {
            for (TimerInfo timerInfo : timerIds) {
                if (timerInfo != null) {
                    timer.cancelAction(context, timerInfo.timerId);
                }
            }
        }

        // A multi-instance task with unfinished instances stays in 3001 so that onChildDone can
        // close it later; in every other case the task ends with 5100.
        if (PmTaskClass.MULTI_INSTANCE.equals(workingTask.getTaskClass())) {
            PmMultiInstanceTask miWorkingTask = (PmMultiInstanceTask)workingTask;
            if (areAllInstancesDone(context, miWorkingTask)) {
                return 5100;
            }
            return 3001;
        }
        return 5100;
    }


    /** Starts a timer or checks the constraints when a trigger milestone is reached.
     */
    @Override
    protected short onTrigger(PmContext context, PmTask workingTask, PmModelEvent event) {
        short state = workingTask.getState(context);
        // Triggers are handled only while the task waits in 3100.
        if (3100 != state) return state;
        short nextState = state;

        // pull the milestone name out of the event source
        String milestoneName = ((PmWorkUnit)event.getSource()).getName(context);

        PmTimedActionService timer = (PmTimedActionService) (context.getSession().getServiceCatalog().getService("Timed Action", PmTimedActionService.class));

        BxMilestoneConstraints constraints = ((BxMilestoneConstraints)BxAttributes.MILESTONE_CONSTRAINTS.getValue(context,workingTask));
        // Each constraint is handled on its own, so one milestone can start several timers or run
        // the action path more than once. nextState keeps the result of the last body run.
        for (BxMilestoneConstraint constraint: constraints.getConstraints()) {
            Boolean toTrigger = false;
            if (milestoneName.equals(constraint.getTriggerMilestone())) {
                toTrigger = true;
                // When a trigger expression is present, its boolean result replaces the plain name
                // match.
                if (constraint.getTriggerExpression() != null) {
                    toTrigger = BxExpressionHelper.evaluateAsBoolean(context, workingTask, constraint.getTriggerExpression());
                }
            }

            if (toTrigger) {
                if (constraint.getDuration() != null) {
                    // Only a positive duration defers the check to a timer. A zero or negative
                    // duration, or no duration at all, checks the constraint at once.
                    long waitTime = BxWaitBehavior.calculateDuration(context, null, workingTask, constraint.getDuration());
                    if (waitTime > 0) {
                        Date dueDate = new Date(System.currentTimeMillis() + waitTime);
                        PmTimerSpec timerSpec = PmTimerSpecs.newDeadlineTimerSpec(dueDate);
                        // The notification carries the constraint's name, so when the timer fires
                        // it identifies which constraint to check.
                        PmActionSpec actionSpec = PmActionSpecs.newNotifyActionSpec(workingTask, 20, constraint.getName());
                        String timerId = timer.scheduleAction(context, actionSpec, timerSpec);
                        if (log.isDebugEnabled()) {
                            log.debug(context, workingTask, "Milestone constraint ["+constraint.getName()+"] triggered, timer will expire at "+dueDate.toString(), null);
                        }

                        TimerInfo[] timerIds = (TimerInfo[])BxAttributes.TIMER_IDS.getValue(context,workingTask);
                        // The timer is stored at the constraint's number, so each constraint holds
                        // one pending timer entry and a new trigger overwrites the earlier one.
                        // The updated array is then written back to the attribute.
                        timerIds[constraint.getNumber()] = new TimerInfo(dueDate, timerId, constraint.getName());
                        workingTask.setAttributeValue(context, BxAttributes.TIMER_IDS.getName(), timerIds);
                    } else if (isViolated(context, workingTask, null, constraint)) {
                        nextState = executeBody(context, workingTask, constraint.getName());
                    }
                } else if (isViolated(context, workingTask, null, constraint)) {
                    nextState = executeBody(context, workingTask, constraint.getName());
                }
            }
        }
        return nextState;
    }


    /** Return true if the supplied constraint fails evaluation on the supplied task.
     */
    public static boolean isViolated(PmContext context, PmTask workingTask, String targetConstraintName, BxMilestoneConstraint targetConstraint) {
        // A constraint object that is passed in is used directly. Only when it is null is the name
        // matched against the task's constraints, and the first match wins.
        BxMilestoneConstraint theConstraint = targetConstraint;
        BxMilestoneConstraints constraints = (BxMilestoneConstraints)BxAttributes.MILESTONE_CONSTRAINTS.getValue(context,workingTask);
        if (theConstraint == null) for (BxMilestoneConstraint constraint: constraints.getConstraints()) {
            if (constraint.getName().equals(targetConstraintName)) {
                theConstraint = constraint;
                break;
            }
        }

        // check the milestone first
        boolean violated = true;
        // violated starts as true. A constraint without a completion milestone, or whose milestone
        // is not listed, stays violated and skips the completion expression.
        if (theConstraint != null) {
            if (theConstraint.getCompletionMilestone() != null) {
                PmTask parent = workingTask.getParent(context);
                // Milestone completion is read from the MILESTONE_STATUS attribute of the parent
                // task, not the working task.
                BxMilestoneStatus milestoneStatus = (BxMilestoneStatus)BxAttributes.MILESTONE_STATUS.getValue(context, parent);
                for (BxMilestoneStatus.MilestoneInfo milestoneInfo: milestoneStatus.getMilestones()) {
                    if (theConstraint.getCompletionMilestone().equals(milestoneInfo.name)) {
                        violated = !milestoneInfo.completed;
                        break;
                    }
                }
            }
            // only check the completion expression if the milestone is not violated
            if (!violated) {
                // The completion expression is a violation test. If the milestone is completed and
                // the expression evaluates to true, the constraint counts as violated.
                if (theConstraint.getCompletionExpression() != null) {
                    violated = BxExpressionHelper.evaluateAsBoolean(context, workingTask, theConstraint.getCompletionExpression());
                }
            }
        }
        // only check the constraint expression if a violation has been found so far
        if (violated) {
            // The shared expression decides whenever a violation has been found so far. For
            // example, an uncompleted milestone gives true, and an expression evaluating to false
            // then makes the result false.
            if (constraints.getConstraintExpression() != null) {
                violated = BxExpressionHelper.evaluateAsBoolean(context, workingTask, constraints.getConstraintExpression());
            }
        }

        return violated;
    }


    @Override
    protected short onRecover(PmContext context, PmTask workingTask) {
        short state = workingTask.getState(context);
        // Timers are rebuilt only for a task still waiting in 3100; other states are returned as
        // they are.
        if (3100 != state) return state;

        TimerInfo[] timerIds = (TimerInfo[])BxAttributes.TIMER_IDS.getValue(context, workingTask);
        if (timerIds != null) {
            PmTimedActionService timer = (PmTimedActionService)(context.getSession()).getServiceCatalog().getService("Timed Action");
            for (TimerInfo timerInfo : timerIds) {
                if (timerInfo != null) {
                    // Each timer is rebuilt from its saved due date and constraint name. The new
                    // id replaces the old one in the same TimerInfo, and the array is then written
                    // back.
                    PmTimerSpec timerSpec = PmTimerSpecs.newDeadlineTimerSpec(timerInfo.dueDate);
                    PmActionSpec actionSpec = PmActionSpecs.newNotifyActionSpec(workingTask, 20, timerInfo.constraint);
                    timerInfo.timerId = timer.scheduleAction(context, actionSpec, timerSpec);
                }
            }

            workingTask.setAttributeValue(context, BxAttributes.TIMER_IDS.getName(), timerIds);
        }

        return 3100;
    }


    /** Used to store information about current timers for a given instance.
     */
    public class TimerInfo implements Serializable {
        /**
         * Instances are stored in the TIMER_IDS attribute as a Serializable array.
         */
        private static final long serialVersionUID = 1L;

        /**
         * timerId changes whenever onRecover reschedules the timer. dueDate and constraint are
         * kept so the same deadline and notification can be rebuilt.
         */
        String timerId;
        Date dueDate;
        String constraint;


        TimerInfo(Date dueDate, String timerId, String constraint) {
            this.dueDate = dueDate;
            this.timerId = timerId;
            this.constraint = constraint;
        }
    }
}
