/*
 * Runs an activity that stays available as a trigger while its process runs, and fires its single
 * child task when an external event arrives. Whether it may fire is kept in the ENABLED attribute,
 * computed from prerequisite activities and a Boolean precondition in doEnter, onRearm and
 * varsUpdated. doExternal starts the child, in a new or reused multi-instance instance when the
 * task is multi-instance. It sets BLOCKED so the trigger cannot fire again until onChildDone or
 * the cancel path clears it. startMonitoringVars and stopMonitoringVars keep a process-level
 * MONITORED_VARS map from variable name to the URIs of the tasks registered for it.
 */
package com.tibco.bx.core.behaviors.activity;

import com.tibco.bx.BxLogger;
import com.tibco.bx.core.BxMessageBundle;
import com.tibco.bx.core.BxSystemHelper;
import com.tibco.bx.core.BxVariableDescriptorReader;
import com.tibco.bx.core.behaviors.BxAttributes;
import com.tibco.bx.core.behaviors.BxEventHandler;
import com.tibco.bx.core.behaviors.BxExpressionHelper;
import com.tibco.bx.core.behaviors.BxState;
import com.tibco.bx.core.behaviors.BxVariableHelper;
import com.tibco.bx.core.faults.InvalidExpressionValue;
import com.tibco.expr.core.Expression;
import com.tibco.pvm.api.PmProcess;
import com.tibco.pvm.api.PmProcessInstance;
import com.tibco.pvm.api.PmTask;
import com.tibco.pvm.api.PmWorkUnit;
import com.tibco.pvm.api.event.PmModelEvent;
import com.tibco.pvm.api.event.PmModelEventFactory;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.api.taskcls.PmMultiInstanceTask;
import com.tibco.pvm.api.taskcls.PmTaskClass;
import com.tibco.pvm.api.util.PmPriority;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Task behavior that also takes external model events. All of its state lives in task and process
 * attributes (ENABLED, BLOCKED, REPEATING, AUTOMATIC, the precondition and prerequisite
 * attributes), not in fields.
 */
public class BxOnAdhocEventBehavior extends BxActivityBaseBehavior
        implements BxEventHandler {

    /**
     * Returns 5100 only in the post-migration case for a non-repeating multi-instance task whose
     * first child has finished. Otherwise it returns 3100 and stores in ENABLED whether both
     * prerequisites and precondition hold.
     */
    @Override
    protected short doEnter(PmContext context, PmTask workingTask,
            PmModelEvent event) {

        // ensure blocked state is false
        BxAttributes.BLOCKED.setValue(context, workingTask, false);

        // State 4108 on entry is the case the method treats as after migration; it changes two
        // decisions below.
        boolean afterMigration = (workingTask.getState(context) == 4108);

        // after migration, a non-repeating MI event whose child already finished is done
        if (afterMigration) {
            if (!(BxAttributes.REPEATING.getBooleanValue(context, workingTask))) {
                if (PmTaskClass.MULTI_INSTANCE
                        .equals(workingTask.getTaskClass())) {
                    PmMultiInstanceTask miWorkingTask = (PmMultiInstanceTask) workingTask;
                    PmMultiInstanceTask instance = miWorkingTask.getInstance(
                            context, 0);
                    // Expects instance 0 to have at least one child task; the first child is taken
                    // as the event's body.
                    List subTasks = instance.getChildTasks(context, null);
                    PmTask aTask = (PmTask) subTasks.get(0);
                    if (aTask.isFinished(context)) {
                        return 5100;
                    }
                }
            }
        }

        boolean satisfied = false;
        // A null source makes checkPrerequisites scan the process for a prerequisite task in state
        // 5000 instead of matching an event source.
        satisfied = checkPrerequisites(context, workingTask, null);

        if (satisfied) {
            satisfied = checkPrecondition(context, workingTask);

            // Monitoring starts whenever prerequisites hold, even if the precondition is false, so
            // a later variable change can still enable the trigger.
            String[] vars = (String[]) BxAttributes.PRECONDTIION_VARS
                    .getValue(context, workingTask);
            startMonitoringVars(context, workingTask, vars);
        }

        if (satisfied) {
            // In the post-migration case an already enabled task returns here, so ENABLED is left
            // true and no second automatic trigger is scheduled.
            if (afterMigration) {
                boolean enabled = ((Boolean) BxAttributes.ENABLED.getValue(
                        context, workingTask)).booleanValue();
                if (enabled) {
                    return 3100;
                }
            }

            // checkAutomatic compares against the current ENABLED value, so it must run before
            // ENABLED is updated below; called afterwards it would see true and never fire.
            checkAutomatic(context, workingTask);
        }

        BxAttributes.ENABLED.setValue(context, workingTask, satisfied);

        return 3100;
    }

    /**
     * Returns the current state unchanged when the event is ignored. A "cancel" event that the
     * multi-instance task sends to itself stops the running instance. Any other event in state
     * 3100 fires the trigger, if it is enabled and not blocked, and returns 3100.
     */
    @Override
    protected short doExternal(PmContext context, PmTask workingTask,
            PmModelEvent event) {
        short state = workingTask.getState(context);
        short nextState = state;
	    String logMsgHdr = "";
	    boolean bDebug = false;
	    	    // Header and bDebug are built only when trace is on; every later "<==" message
	    	    // checks bDebug, so the URIs are not looked up otherwise.
	    	    if (log.isTraceEnabled())
	    	    {
	    	    	logMsgHdr = this.getClass().getSimpleName() + ".doExternal (" +  workingTask.getProcess(context).getId().getURI(context) + ", " + workingTask.getId().getURI(context) + ", " +
	    	    			    workingTask.getName(context) + ")";
	    	    	log.debug("==> " + logMsgHdr);
	    	    	bDebug = true;
	    	    }
         

        // The cancel branch needs all three conditions: the event came from this same task, its
        // data is "cancel", and the task is multi-instance.
        if (((PmWorkUnit) event.getSource()).equals(workingTask)
                && "cancel".equals(event.getData())
                && PmTaskClass.MULTI_INSTANCE
                        .equals(workingTask.getTaskClass())) {
            PmMultiInstanceTask miWorkingTask = (PmMultiInstanceTask) workingTask;

            if (log.isDebugEnabled()) {
                log.debug(
                        context,
                        workingTask,
                        "adhoc cancel instance received, state="
                                + BxState.State.findName(miWorkingTask
                                        .getInstanceState(context)), null);
            }

            // Cancels only the first child of the current instance by sending it model event 10,
            // then marks that instance 5002.
            List childTasks = miWorkingTask
                    .getInstanceChildTasks(context, null);
            PmTask childTask = (PmTask) childTasks.get(0);
            PmModelEvent cancelEvent = PmModelEventFactory.newEvent(
                    10, miWorkingTask, null);
            childTask.invokeModelEvent(context, cancelEvent);

            miWorkingTask.setInstanceState(context, (short) 5002);

            unpauseMainFlow(context, miWorkingTask);
            BxAttributes.BLOCKED.setValue(context, workingTask, false);

            // While the task is WAITING it becomes DISARMED only once areAllInstancesDone reports
            // every instance finished; otherwise it keeps waiting.
            if (BxState.Code.WAITING == state) {
                // Make sure all instances are complete.
                if (areAllInstancesDone(context, miWorkingTask)) {
		                if (bDebug)
		                		 log.debug("<== " + logMsgHdr + ": BxState.Code.DISARMED");
		                
                	return BxState.Code.DISARMED;
                }
                
		            if (bDebug)
		            		 log.debug("<== " + logMsgHdr + ": BxState.Code.WAITING");
		            
                return BxState.Code.WAITING;
            }

            if (bDebug)
            		 log.debug("<== " + logMsgHdr + ":1: state = " + BxState.State.findName(state));
            
            return state;
        } else if (3100 != state) {
            if (bDebug)
            		 log.debug("<== " + logMsgHdr + ":2: state = " + BxState.State.findName(state));
            return state;
        }

        // Check if trigger is enabled or not
        boolean enabled = BxAttributes.ENABLED.getBooleanValue(context,
                workingTask);
        if (!enabled) {
            if (log.isDebugEnabled()) {
                log.debug(context, workingTask,
                        "adhoc trigger ignored, not enabled", null);
            }
            if (bDebug)
        		 log.debug("<== " + logMsgHdr + ":3: state = " + BxState.State.findName(state));
            return state;
        }

        // Check if this event is already triggered
        boolean blocked = BxAttributes.BLOCKED.getBooleanValue(context,
                workingTask);
        if (blocked) {
            if (log.isDebugEnabled()) {
                log.debug(context, workingTask,
                        "adhoc trigger ignored, already active", null);
            }
            if (bDebug)
        		 log.debug("<== " + logMsgHdr + ":4: state = " + BxState.State.findName(state));
            return state;
        }

        // BLOCKED is set before the child starts so that a second trigger arriving while the child
        // runs is dropped by the check above.
        BxAttributes.BLOCKED.setValue(context, workingTask, true);

        PmMultiInstanceTask instanceTask = null;
        PmTask child;
        List childTasks;

        if (PmTaskClass.MULTI_INSTANCE.equals(workingTask.getTaskClass())) {
            PmMultiInstanceTask miWorkingTask = (PmMultiInstanceTask) workingTask;

            // The single existing instance is reused only if exactly one was created and its
            // instance state is still -1. Otherwise one more is created, and its index equals the
            // old count: with count 2 the new instance is fetched at index 2.
            int count = miWorkingTask.getNumInstancesCreated(context);
            if (count == 1
                    && -1 == miWorkingTask
                            .getInstanceState(context)) {
                instanceTask = miWorkingTask.getInstance(
                        context, 0);
		            if (bDebug)
            			 log.debug(logMsgHdr + ": using existing instance: " + instanceTask.getId().getURI(context));
            } else {
                miWorkingTask.createInstances(context, 1);
                instanceTask = miWorkingTask.getInstance(
                        context, count);
		            if (bDebug)
            			 log.debug(logMsgHdr + ": created new instance: " + instanceTask.getId().getURI(context));
            }

            // As on entry, the first child task of the chosen instance is the one that runs.
            childTasks = instanceTask.getInstanceChildTasks(context, null);

            child = (PmTask) childTasks.get(0);
        } else {
            childTasks = workingTask.getChildTasks(context, null);
            child = (PmTask) childTasks.get(0);
        }

        // Instantiate the child when it is a scope (subprocess) task.
        if (child.isBehaviorInstanceof(context, BxScopeBehavior.class)) {
            // Only children whose behavior is a BxScopeBehavior are instantiated before the enter
            // event is sent.
            child.instantiate(context);
        }

        // Pause main work-flow
        pauseMainFlow(context, workingTask);

        // Marking the instance WAITING is what lets onChildDone move it to 5000 when the child
        // completes.
        if (instanceTask != null) {
		            if (bDebug)
            				 log.debug(logMsgHdr + ": set instance (" + instanceTask.getId().getURI(context) + ") state to BxState.Code.WAITING");
            instanceTask.setInstanceState(context, BxState.Code.WAITING);
        }
        // Enter the child task.
        PmModelEvent enterEvent = PmModelEventFactory.newEvent(
                1, workingTask, null);
        child.invokeModelEvent(context, enterEvent);
        nextState = 3100;

        // A non-repeating trigger gives up its variable registrations once fired; a repeating one
        // keeps them for the next firing.
        if (!(BxAttributes.REPEATING.getBooleanValue(context, workingTask))) {
            // Stop monitoring vars
            String[] vars = (String[]) BxAttributes.PRECONDTIION_VARS
                    .getValue(context, workingTask);
            stopMonitoringVars(context, workingTask, vars);
        }

	        if (bDebug)
        		 log.debug("<== " + logMsgHdr + ": nextState = " + BxState.State.findName(nextState));
	        
        return nextState;
    }

    /**
     * Always calls unpauseMainFlow first. Non-multi-instance tasks are then handled by the
     * superclass. Example for a repeating task in state 3100 whose instance is WAITING: the
     * instance goes to 5000, nextState stays 3100 and BLOCKED is cleared, so the trigger can fire
     * again.
     */
    @Override
    protected short onChildDone(PmContext context, PmTask workingTask,
            PmModelEvent event) {
        short state = workingTask.getState(context);
	    String logMsgHdr = "";
	    boolean bDebug = false;
    	    if (log.isTraceEnabled())
    	    {
    	    	logMsgHdr = this.getClass().getSimpleName() + ".onChildDone (" +  workingTask.getProcess(context).getId().getURI(context) + ", " + workingTask.getId().getURI(context) + ", " +
    	    			    workingTask.getName(context) + ")";
    	    	log.debug("==> " + logMsgHdr + ": state = "  + BxState.State.findName(state));
    	    	bDebug = true;
    	    }
        short nextState = state;

        unpauseMainFlow(context, workingTask);

        // On this path BLOCKED and ENABLED are not touched here; the superclass result is returned
        // as is.
        if (!(PmTaskClass.MULTI_INSTANCE.equals(workingTask.getTaskClass()))) {
	            if (bDebug)
            			 log.debug("<== " + logMsgHdr + ": not PmTaskClass.MULTI_INSTANCE; type = " + workingTask.getTaskClass().name());

            return super.onChildDone(context, workingTask, event);
        }

        PmMultiInstanceTask miWorkingTask = (PmMultiInstanceTask) workingTask;
	            if (bDebug)
        			 log.debug(logMsgHdr + ": miWorkingTask.getInstanceNum() = " + miWorkingTask.getInstanceNum(context));
        
	            if (bDebug)
        			 log.debug(logMsgHdr + ": miWorkingTask.getNumInstancesCreated() = " + miWorkingTask.getNumInstancesCreated(context));
	            
        short instanceState = miWorkingTask.getInstanceState(context);
        // There is no default case: other instance states leave nextState as the current state.
        // 4100 is the last case, so it needs no break.
        switch (instanceState) {
        case BxState.Code.WAITING:
            miWorkingTask.setInstanceState(context, (short) 5000);
            setPriorStep(context, miWorkingTask);
            break;
        case 4100:
            if (areAllInstancesDone(context, miWorkingTask)) {
                nextState = 5002;
            }
        }

        boolean isRepeating = BxAttributes.REPEATING.getBooleanValue(context,
                workingTask);
        // A non-repeating trigger always ends DISARMED and disabled, which overrides a 5002 chosen
        // in the switch.
        if (!isRepeating) {
            nextState = BxState.Code.DISARMED;
            BxAttributes.ENABLED.setValue(context, workingTask, false);
        }

        // In WAITING the task disarms once every instance is done and BLOCKED stays as it is; in
        // any other state BLOCKED is cleared so the trigger can fire again.
        if (state == BxState.Code.WAITING) {
            // Make sure ALL instances are complete.
            if (areAllInstancesDone(context, miWorkingTask)) {
                nextState = BxState.Code.DISARMED;
            }
        } else {
            // Unblock the blocked flag
            BxAttributes.BLOCKED.setValue(context, workingTask, false);
        }

        return nextState;
    }

    /**
     * Order: disable first, so that nothing re-triggers while running instances are cancelled,
     * then call unpauseMainFlow.
     */
    @Override
    protected void doCancel(PmContext context, PmTask workingTask) {
        // Disable this event
        BxAttributes.ENABLED.setValue(context, workingTask, false);

        // Cancel any running instance
        if (PmTaskClass.MULTI_INSTANCE.equals(workingTask.getTaskClass())) {
            cancelAllMIInstances(context, workingTask);
        }

        // Unpause main flow
        unpauseMainFlow(context, workingTask);
    }

    /**
     * Drops this task's precondition variable registrations. A multi-instance task with unfinished
     * instances returns WAITING, and doExternal or onChildDone then disarms it once all are done.
     */
    @Override
    protected short onDisarm(PmContext context, PmTask workingTask,
            PmModelEvent event) {

        // Stop monitoring vars
        String[] vars = (String[]) BxAttributes.PRECONDTIION_VARS.getValue(
                context, workingTask);
        stopMonitoringVars(context, workingTask, vars);

        if (PmTaskClass.MULTI_INSTANCE.equals(workingTask.getTaskClass())) {
            // Make sure ALL instances are complete.
            PmMultiInstanceTask miWorkingTask = (PmMultiInstanceTask) workingTask;
            if (areAllInstancesDone(context, miWorkingTask)) {
                return 5100;
            }

            return BxState.Code.WAITING;
        }

        return 5100;
    }
    
    /**
     * Recomputes ENABLED only in state 3100 and always returns 3100 there. The precondition is
     * re-evaluated even when ENABLED was already true, so a rearm can disable the trigger.
     */
    @Override
    protected short onRearm(PmContext context, PmTask workingTask,
                            PmModelEvent event) {
        short state = workingTask.getState(context);

        // Only rearm when in state 3100.
        if (3100 != state) {
            return state;
        }

        boolean satisfied = BxAttributes.ENABLED
                .getBooleanValue(context, workingTask);

        if (!satisfied) {
            // With no event the source stays null, and checkPrerequisites falls back to scanning
            // the process.
            PmTask source = null;
            if (event != null) {
                source = (PmTask) event.getSource();
            }
            satisfied = checkPrerequisites(context, workingTask, source);
        }

        if (satisfied) {
            // Precondition variables are fetched before evaluation so the expression sees current
            // values.
            BxVariableHelper.fetchVariables(context, workingTask,
                    BxVariableDescriptorReader.VarConfigType.preconditionScript);
            satisfied = checkPrecondition(context, workingTask);
        }

        if (satisfied) {
            // As in doEnter, this runs before ENABLED is written so that an automatic trigger
            // fires only on a change from disabled to enabled.
            checkAutomatic(context, workingTask);
        }
        if( log.isDebugEnabled() ) {
            log.debug("adhoc event [" + workingTask.getName( context )
                        + "] enabled state updated to [" + satisfied
                        + "] by [" + (event != null ? ((PmWorkUnit) event.getSource()).getName( context ) : null) + "]" );
        }
        BxAttributes.ENABLED.setValue(context, workingTask, satisfied);

        return 3100;
    }

    /**
     * PREREQUISITE_ACTIVITIES holds prototype URIs; null or empty means the check passes. Once
     * met, the attribute is set to null, so later calls return true at once. With a source, only
     * that source's prototype URI is matched; without one, the process is scanned, but only while
     * ENABLED is false.
     */
    private boolean checkPrerequisites(PmContext context, PmTask workingTask,
            PmTask source) {
        Set prerequisiteActivities = (Set) BxAttributes.PREREQUISITE_ACTIVITIES
                .getValue(context, workingTask);

        if (prerequisiteActivities != null && prerequisiteActivities.size() > 0) {
            if (source != null) {
                String sourceURI = source.getPrototype(context).getId()
                        .getURI(context);
                // Only on this source-matched path does this method itself register the
                // precondition variables.
                if (prerequisiteActivities.contains(sourceURI)) {
                    // set to null to avoid further processing
                    BxAttributes.PREREQUISITE_ACTIVITIES.setValue(context,
                            workingTask, null);
                    String[] vars = (String[]) BxAttributes.PRECONDTIION_VARS
                            .getValue(context, workingTask);
                    startMonitoringVars(context, workingTask, vars);
                    return true;
                }
            } else {
                boolean enabled = ((Boolean) BxAttributes.ENABLED.getValue(
                        context, workingTask)).booleanValue();
                if (!enabled) {
                    Iterator i = prerequisiteActivities.iterator();
                    while (i.hasNext()) {
                        String prerequisiteURI = (String) i.next();
                        // Each prerequisite URI is resolved to its definition only to get a task
                        // name; every control of that name in this process instance is then
                        // checked.
                        PmTask defTask = (PmTask) context.getObjectFinder()
                                .findObject(prerequisiteURI);
                        String taskName = defTask.getName(context);

                        List preTasks = ((PmProcessInstance) workingTask
                                .getProcess(context)).getControlsByName(
                                context, PmTask.class, taskName);
                        if (preTasks != null && preTasks.size() > 0) {
                            Iterator it = preTasks.iterator();
                            while (it.hasNext()) {
                                // a prerequisite task in state 5000 satisfies the prerequisites
                                PmTask preTask = (PmTask) it.next();
                                if (5000 == preTask
                                        .getState(context)) {
                                    BxAttributes.PREREQUISITE_ACTIVITIES
                                            .setValue(context, workingTask,
                                                    null);
                                    return true;
                                }
                            }
                        }
                    }
                }
            }
            return false;
        } else
            return true;
    }

    /**
     * A null expression means enabled. A null or non-Boolean result is raised as
     * InvalidExpressionValue and caught at once, so evaluation problems of either kind give false
     * and an error log, and none is thrown to the caller.
     */
    public static boolean checkPrecondition(PmContext context,
            PmTask workingTask) {
        // Evaluate the precondition; no expression means enabled.
        boolean enabled = true;

        Expression expr = (Expression) BxAttributes.PRECONDITION_EXPR.getValue(
                context, workingTask);
        if (null != expr) {
            try {
                Object evalResult = BxExpressionHelper.evaluate(context,
                        workingTask, expr);
                if (null == evalResult || !(evalResult instanceof Boolean)) {
                    throw new InvalidExpressionValue(new Object[] {
                            expr.getExprRepresentation().toString(),
                            ": not a Boolean" }, null, workingTask);
                }
                enabled = ((Boolean) evalResult).booleanValue();
            } catch (InvalidExpressionValue iev) {
                enabled = false;
                BxLogger log = BxSystemHelper.getSystem(context).getLog();
                log.error(context, workingTask,
                        BxMessageBundle.ADHOC_PRECONDITION_EVALUATION_EXCEPTION,
                        null, null, iev);
            } catch (Exception e) {
                enabled = false;
                BxLogger log = BxSystemHelper.getSystem(context).getLog();
                log.error(context, workingTask,
                        BxMessageBundle.ADHOC_PRECONDITION_EVALUATION_EXCEPTION,
                        null, null, e);
            }
        }

        return enabled;
    }

    /**
     * Schedules model event 20 at SYS_HIGH priority, rather than invoking it, only when AUTOMATIC
     * is set, ENABLED is still false and BLOCKED is false. Callers therefore call this before
     * setting ENABLED to true.
     */
    public static void checkAutomatic(PmContext context, PmTask workingTask) {
        // check if this event should be executed automatically
        boolean automatic = BxAttributes.AUTOMATIC.getBooleanValue(context,
                workingTask);

        if (automatic) {
            boolean oldValue = BxAttributes.ENABLED.getBooleanValue(context,
                    workingTask);
            boolean blocked = BxAttributes.BLOCKED.getBooleanValue(context,
                    workingTask);
            if (!oldValue && !blocked) {
                BxLogger log = BxSystemHelper.getSystem(context).getLog();
                if (log.isDebugEnabled()) {
                    log.debug("automatic adhoc event ["
                            + workingTask.getName(context) + "] triggered");
                }
                workingTask.scheduleModelEvent(context, PmModelEventFactory
                        .newEvent(20, workingTask, null),
                        PmPriority.SYS_HIGH);
            }
        }
    }

    /**
     * Adds this task's URI to the set of every listed variable, creating the map or a set if
     * absent, and writes the map back to the process. Example: on an empty map, task T with vars a
     * and b gives a to {T} and b to {T}; registering again changes nothing, since sets ignore
     * duplicates.
     */
    public static void startMonitoringVars(PmContext context,
            PmTask workingTask, String... vars) {
        if (vars != null && vars.length > 0) {
            PmProcess process = workingTask.getProcess(context);
            Map<String, Set<String>> monVars = (Map) BxAttributes.MONITORED_VARS
                    .getValue(context, process);
            // monVars is variable name -> set(task URI)
            if (monVars == null)
                monVars = new HashMap<String, Set<String>>();
            String myId = workingTask.getId().getURI(context);
            for (String var : vars) {
                Set<String> interestedParties = null;
                if (monVars.containsKey(var)) {
                    interestedParties = monVars.get(var);
                } else {
                    interestedParties = new HashSet<String>();
                }
                interestedParties.add(myId);
                monVars.put(var, interestedParties);
            }
            BxAttributes.MONITORED_VARS.setValue(context, process, monVars);
        }
    }

    /**
     * Removes this task's URI from each listed variable and drops entries whose set becomes empty.
     * Example: a to {T, U}; stopping T leaves a to {U}; stopping U then removes a. With no map,
     * nothing is written.
     */
    public static void stopMonitoringVars(PmContext context,
            PmTask workingTask, String... vars) {
        if (vars != null && vars.length > 0) {
            PmProcess process = workingTask.getProcess(context);
            Map<String, Set<String>> monVars = (Map) BxAttributes.MONITORED_VARS
                    .getValue(context, process);
            // monVars is variable name -> set(task URI)
            if (monVars != null) {
                String myId = workingTask.getId().getURI(context);
                for (String var : vars) {
                    if (monVars.containsKey(var)) {
                        Set<String> interestedParties = monVars.get(var);
                        if (interestedParties.contains(myId)) {
                            interestedParties.remove(myId);
                            if (interestedParties.isEmpty()) {
                                monVars.remove(var);
                            } else {
                                monVars.put(var, interestedParties);
                            }
                        }
                    }
                }
                BxAttributes.MONITORED_VARS.setValue(context, process, monVars);
            }
        }
    }

    /**
     * Looks at the root task's children selected by code 2 and uses each child's own
     * PRECONDTIION_VARS, not MONITORED_VARS. A child in state 3100 is re-evaluated if any of its
     * variables is in the updated set; prerequisites are not checked here.
     */
    public static void varsUpdated(PmContext context, PmProcessInstance process,
            Set vars) {
        PmTask rootTask = process.getRootTask(context);
        List<PmTask> children = rootTask.getChildTasks(context,
                (short) 2);

        // Re-evaluate the preconditions of children that depend on the updated variables
        for (PmTask child : children) {
            // isDefined is checked first so that getValue is only read for children that declare
            // precondition variables.
            if (3100 == child.getState(context)
                    && BxAttributes.PRECONDTIION_VARS.isDefined(context, child)) {

                // Check if scope variable updated matters any
                String[] preconditionVars = (String[]) BxAttributes.PRECONDTIION_VARS
                        .getValue(context, child);
                boolean varUpdated = false;
                for (String preconditionVar : preconditionVars) {
                    if (vars.contains(preconditionVar)) {
                        varUpdated = true;
                        break;
                    }
                }

                // As elsewhere, checkAutomatic runs before ENABLED is written, so an automatic
                // child fires only when it goes from disabled to enabled.
                if (varUpdated) {
                    boolean satisfied = BxOnAdhocEventBehavior
                            .checkPrecondition(context, child);
                    if (satisfied) {
                        BxOnAdhocEventBehavior.checkAutomatic(context, child);
                    }

                    BxAttributes.ENABLED.setValue(context, child, satisfied);
                }
            }
        }
    }
}
