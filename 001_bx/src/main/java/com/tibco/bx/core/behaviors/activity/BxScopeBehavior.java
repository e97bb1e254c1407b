/*
 * Drives a scope task through entry, evaluation, timeout, suspension and exit, and takes and gives
 * back the locks a scope can ask for. doEnter passes a variable-initializer payload on as a new
 * event. Evaluation goes through doWork, which claims the isolated lock when ISOLATED is set and
 * the named critical-section lock when CRITICAL_SECTION is defined, and only then runs the parent
 * evaluation. When the critical-section lock is busy, doWork arms a timer; onHasLock later cancels
 * it and reruns doWork without taking the locks again. doExit releases both locks and, for
 * link-exit scopes, fires the scope's exiting links through finalizeLinks.
 */
package com.tibco.bx.core.behaviors.activity;

import com.tibco.bx.core.behaviors.BxAttributes;
import com.tibco.bx.core.behaviors.BxCompensationHandlerHost;
import com.tibco.bx.core.behaviors.BxTerminationHandlerHost;
import com.tibco.bx.core.behaviors.BxVariableInitializer;
import com.tibco.bx.core.behaviors.process.BxProcessHelpers;
import com.tibco.bx.core.faults.ActivityTimeoutException;
import com.tibco.bx.core.faults.BxException;
import com.tibco.bx.plugin.ActivityFault;
import com.tibco.bx.util.BxLockHelper;
import com.tibco.pvm.api.PmControl;
import com.tibco.pvm.api.PmLink;
import com.tibco.pvm.api.PmProcessInstance;
import com.tibco.pvm.api.PmTask;
import com.tibco.pvm.api.event.PmModelEvent;
import com.tibco.pvm.api.event.PmModelEventFactory;
import com.tibco.pvm.api.session.PmContext;

import java.util.Iterator;
import java.util.List;

/**
 * Scope Activity implements a scope and encloses a contiguous
 * section of a process, hosting termination and compensation
 * handlers. A scope may be isolated or guarded by a critical
 * section lock, both of which are released when the scope exits.
 * Links exiting the scope are propagated when the scope exits.
 */
public class BxScopeBehavior extends BxProcessActivityBehavior
                             implements BxTerminationHandlerHost,
                                        BxCompensationHandlerHost {

    /**
     * Returns 1004 without calling the parent entry when the payload is a BxVariableInitializer,
     * so the default entry runs only for other payloads; the initializer goes on unchanged as the
     * new event's data.
     */
    @Override
    protected short doEnter(
        PmContext context,
        PmTask workingTask,
        PmModelEvent event) {

        Object obj = event.getData();

        //  If event's data is instance of VariableInitializer, then
        //  schedule an eval event carrying it, otherwise follow default process.
        if (obj instanceof BxVariableInitializer) {
            workingTask.scheduleModelEvent(context,
                PmModelEventFactory.newEvent(2, workingTask, event.getData()));
            return (1004);
        }
        return (super.doEnter(context, workingTask, event));
    }

    @Override
    protected short doEval(
        PmContext context,
        PmTask workingTask,
        PmModelEvent event) {

       // Evaluation always asks doWork to take the locks; only onHasLock passes false, after the
       // lock has been granted.
       return (doWork(context, workingTask, event, true));
    }

    /**
     * Whenever a lock is not obtained, this returns the task's current state or 3108 instead of
     * evaluating; the parent doEval runs only once every required lock is held.
     */
    private short doWork(
        PmContext context,
        PmTask workingTask,
        PmModelEvent event,
        boolean acquireLock) {

        if (acquireLock) {
            boolean isolated = BxAttributes.ISOLATED.getBooleanValue(context, workingTask);
            // The isolated lock is checked before the critical section, so a scope that is both
            // isolated and guarded waits on isolation first, and no timer is set for that wait.
            if (isolated) {
                boolean locked = BxProcessHelpers.getIsolatedLock(context, workingTask);
                if (! locked) {
                    return (workingTask.getState(context));
                }
            }

            if (BxAttributes.CRITICAL_SECTION.isDefined(context, workingTask)) {
                boolean locked = BxLockHelper.getLock(context, workingTask,
                    BxAttributes.CRITICAL_SECTION.getStringValue(context, workingTask));
                if (! locked) {
                    // The timer is driven by the activity timeout expression; doCancel, which
                    // onHasLock calls, cancels this same timer id.
                    setTimer(context, workingTask, BxAttributes.TIMER_ID_FOR_CRITICAL_SECTION,
                             BxAttributes.ACTIVITY_TIMEOUT_EXPRESSION, null);
                    // Inline scopes stay in their current state while they wait; other scopes move
                    // to 3108, the state that onSuspend and onResume test for.
                    if (BxAttributes.IS_INLINE.getBooleanValue(context, workingTask)) {
                        return (workingTask.getState(context));
                    } else {
                        return (3108);
                    }
                }
            }
        }
        return (super.doEval(context, workingTask, event));
    }

    @Override
    protected short doExternal(
        PmContext context,
        PmTask workingTask,
        PmModelEvent event) {

        // Every call ends in an exception: either this timeout fault or a BxException built from
        // the customization that the system returns for its QName.
        BxException fault = new ActivityTimeoutException(context, workingTask);

        ActivityFault customFault = system.customizeFault(fault.getQName(), fault, workingTask);
        if (null != customFault) {
            Throwable cause = customFault.getCause();
            // A customized fault with no cause becomes the cause itself outside BW, so the thrown
            // BxException then always has a cause; under BW a null cause is passed through.
            if ((null == cause) && (! system.isBW())) {
                cause = customFault;
            }
            throw new BxException(
                          cause,
                          workingTask,
                          customFault.getFaultName(),
                          customFault.getFaultData());
        } else {
            throw fault;
        }
    }

    @Override
    protected void doCancel(
        PmContext context,
        PmTask workingTask) {

        // Only the critical-section wait timer is cancelled here; the locks are left for doExit to
        // release.
        cancelTimer(context, workingTask, BxAttributes.TIMER_ID_FOR_CRITICAL_SECTION);
    }

    @Override
    protected void doExit(
        PmContext context,
        PmTask workingTask,
        boolean enterSuccessors) {

        boolean linkExit = BxAttributes.LINK_EXIT.getBooleanValue(context, workingTask);

        // Both locks are released before links are fired and before the parent exit runs.
        boolean isolated = BxAttributes.ISOLATED.getBooleanValue(context, workingTask);
        if (isolated) {
            BxProcessHelpers.releaseIsolatedLock(context, workingTask);
        }

        if (BxAttributes.CRITICAL_SECTION.isDefined(context, workingTask)) {
            BxLockHelper.releaseLock(context, workingTask,
                BxAttributes.CRITICAL_SECTION.getStringValue(context, workingTask));
        }

        // Links fire only when the scope sets LINK_EXIT and the caller asks for successors to be
        // entered.
        if (linkExit && enterSuccessors) {
            finalizeLinks(context, workingTask);
        }
        super.doExit(context, workingTask, enterSuccessors);
    }

    /**
     * Static, so it reads everything it needs from the task's attributes and state rather than
     * from instance fields.
     */
    static public void finalizeLinks(
        PmContext context,
        PmTask workingTask) {

        // The event data stays true for scopes that are not isolated; an isolated scope sends true
        // only in state 5003 or 5000 and false in any other state.
        Boolean eventData = true;
        boolean isolated = false;
        if (BxAttributes.ISOLATED.getBooleanValue(context, workingTask)) {
            isolated = true;
            short state = workingTask.getState(context);
            if (state == 5003 || state == 5000) {
                eventData = true;
            } else {
                eventData = false;
            }
        }
        // EXITING_LINKS holds link identifiers, each resolved through the object finder by its
        // toString(); a null list means there is nothing to fire.
        List exitingLinks = (List)BxAttributes.EXITING_LINKS.getValue(context, workingTask);
        if (null != exitingLinks) {
            PmTask rootTask = null;
            Iterator it = exitingLinks.iterator();
            while (it.hasNext()) {
                PmControl link = (PmControl)(
                    context.getObjectFinder().findObject(
                        it.next().toString()));
                PmLink linkInstance;
                // A task without a token resolves each link relative to itself; otherwise the link
                // is resolved from the process's root task, which is fetched once and reused for
                // the remaining links.
                if (null == workingTask.getToken(context)) {
                    linkInstance = (PmLink)workingTask.findRelativeToThis(
                        context,
                        link);
                } else {
                    if (null == rootTask) {
                        rootTask = ((PmProcessInstance)
                            workingTask.getProcess(context)).getRootTask(context);
                    }
                    linkInstance = (PmLink)(((PmControl)rootTask).findRelativeToThis(
                        context,
                        link));
                }
                short linkState = linkInstance.getState(context);
                // Links in state -1 always fire; isolated scopes also fire links already in 4101,
                // 4102 or 4103, and links in any other state are left alone. For example, an
                // isolated scope in state 5003 sends true to a link in state 4102.
                if (linkState == -1 ||
                    (isolated &&
                     (linkState == 4102 ||
                      linkState == 4103 ||
                      linkState == 4101))) {

                    linkInstance.invokeModelEvent(context, PmModelEventFactory.newEvent(
                        3,
                        workingTask,
                        eventData));
                }
            }
        }
    }

    @Override
    protected void onSuspend(
        PmContext context,
        PmTask workingTask,
        PmModelEvent event) {

        // A task waiting in 3108 gives up its critical-section lock when suspended; the isolated
        // lock is not touched here.
        if (workingTask.getState(context) == 3108) {
            if (BxAttributes.CRITICAL_SECTION.isDefined(context, workingTask)) {
                BxLockHelper.releaseLock(context, workingTask,
                    BxAttributes.CRITICAL_SECTION.getStringValue(context, workingTask));
            }
        }
    }

    @Override
    protected void onResume(
        PmContext context,
        PmTask workingTask,
        PmModelEvent event) {

        // Resuming a task still in 3108 schedules a new event of type 2 with no data, the type
        // doEnter also schedules, so the lock released on suspend is sought again.
        if (workingTask.getState(context) == 3108) {
            if (BxAttributes.CRITICAL_SECTION.isDefined(context, workingTask)) {
                PmModelEvent evalEvent = PmModelEventFactory.newEvent(2, workingTask, null);
                workingTask.scheduleModelEvent(context, evalEvent);
            }
        }
    }

    @Override
    protected short onHasLock(
        PmContext context,
        PmTask workingTask,
        PmModelEvent event) {

        if (system.getLog().isDebugEnabled()) {
            system.getLog().debug(context, workingTask, "hasLock for " +
                workingTask.getId().getURI(context), null);
        }
        // The wait timer is cancelled before evaluation resumes, and doWork skips both lock
        // checks, including the isolated one.
        doCancel(context, workingTask);
        return (doWork(context, workingTask, event, false));
    }
}
