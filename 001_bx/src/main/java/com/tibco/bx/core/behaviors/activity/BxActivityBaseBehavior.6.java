package com.tibco.bx.core.behaviors.activity;
import com.tibco.bx.BxLogger;
import com.tibco.bx.core.BxMigrationData;
import com.tibco.bx.core.BxMigrationHelpers;
import com.tibco.bx.core.BxProcessRunnerImpl;
import com.tibco.bx.core.BxSystemImpl;
import com.tibco.bx.core.behaviors.BxAttributes;
import com.tibco.bx.core.behaviors.BxFCTHandler;
import com.tibco.bx.core.behaviors.BxFaultHandlerHost;
import com.tibco.bx.core.behaviors.BxState;
import com.tibco.bx.core.behaviors.BxStatus;
import com.tibco.bx.core.behaviors.BxTerminationHandlerHost;
import com.tibco.bx.core.behaviors.process.BxProcessHelpers;
import com.tibco.pvm.api.PmLink;
import com.tibco.pvm.api.PmModule;
import com.tibco.pvm.api.PmProcess;
import com.tibco.pvm.api.PmProcessInstance;
import com.tibco.pvm.api.PmTask;
import com.tibco.pvm.api.behavior.PmBehavior;
import com.tibco.pvm.api.behavior.handler.PmEventErrorHandler;
import com.tibco.pvm.api.event.PmModelEvent;
import com.tibco.pvm.api.event.PmModelEventFactory;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.api.taskcls.PmMultiInstanceTask;
import com.tibco.pvm.api.taskcls.PmTaskClass;
import com.tibco.pvm.api.util.PmPriority;
import com.tibco.pvm.bpel.migr.util.PmBpelMigrateAware;
import com.tibco.pvm.runner.util.PmRunnerContextHolder;
import java.util.List;
import org.osgi.framework.Bundle;

public abstract class BxActivityBaseBehavior implements PmBehavior<PmTask>, PmBpelMigrateAware, PmEventErrorHandler<PmTask>
{
    protected BxSystemImpl  system;
    protected BxLogger          log;

    public static class ClassLoaderAndBundle {
        private ClassLoader cl;
        private Bundle      bundle;

        public ClassLoaderAndBundle(ClassLoader cl) {super(); this.cl = cl;}
        public ClassLoader getClassLoader() {return cl;}
        public Bundle getBundle() {return bundle;}
        public void setBundle(Bundle bundle) {this.bundle = bundle;}
    }

    /**
     * Get name of the prototype task that carries trait 1024.
     * This task is checked first, then the chain of first children, and,
     * when the task has no children and childrenOnly is false, its parents.
     */
    protected String getHaltLocation(PmContext context, PmTask task, boolean childrenOnly)
    {
	if (BxAttributes.getTrait(context, task, 1024)) {
	    return task.getPrototype(context).getName(context);
	}
	if (task.hasChildTasks(context)) {
	    List<PmTask> children = task.getPrototype(context).getChildTasks(context, null);
	    // Take first child only
	    for (PmTask child : children) {
		if (BxAttributes.getTrait(context, child, 1024)) {
		    return child.getName(context);

		} else {
		    return getHaltLocation(context, child, true);
		}
	    }
	} else if (!childrenOnly) {

	    // walk up the parent tasks
	    for (PmTask parent = task.getPrototype(context).getParent(context); parent != null; parent = parent.getParent(context)) {
		if (BxAttributes.getTrait(context, parent, 1024)) {
		    return parent.getName(context);
		}
	    }
	}
	return null;
    }

    protected short onCancel(PmContext context, PmTask workingTask, PmModelEvent event)
    {
	short state = workingTask.getState(context);
	short    nextState        = state;

	boolean    processIsExiting = BxProcessHelpers.isExiting(context, (PmProcessInstance) workingTask.getProcess(context));
	String     logMsgHdr = "";
        boolean bDebug = false;
	if (log.isTraceEnabled()) {
	    logMsgHdr = this.getClass().getSimpleName() + ".onCancel (" +
		workingTask.getProcess(context).getId().getURI(context) + ", " +
		workingTask.getName(context) + ", " +
		event.getEventType().toString() +
		")";
	    log.debug("==> " + logMsgHdr + ": state = " + BxState.State.findName(state));
            bDebug = true;
	}

        switch (state) {
            case -1:
		skipUnstartedChildren(context, workingTask, (Boolean) event.getData());
	        nextState = 5001;
                break;
	    case 1004: {
		if (processIsExiting) {
		    if (bDebug) log.debug(logMsgHdr + ": processIsExiting is TRUE");
		    nextState = 5001;
		    break;
		}

		boolean cascade = skipUnstartedChildren(context, workingTask, (Boolean) event.getData());
		if (cascade && ! areAllChildrenDone(context, workingTask)) {
		    nextState = 4100;

		} else {
		    if (bDebug) log.debug(logMsgHdr + ": hasChildren = " + cascade);
		    nextState = 5001;
		}
		break;
	    }
	    case 4004:
		// Only a process activity goes on to be canceled in this state
		if (! BxProcessActivityBehavior.class.equals(workingTask.getObjectType(context).getBehavior().getClass())) {
		    break;
		}
		// fall through
            case 3001:
	    case 3108: {
		doCancel(context, workingTask);

		if (processIsExiting) {
		    cancelUnfinishedChildren(context, workingTask, false);
		    nextState = 5002;

                } else {
		    BxAttributes.setTrait(context, workingTask, 256, true);

		    if (isDeadlineExpiredApplied(context, workingTask)) {
			BxAttributes.setTrait(context, workingTask, 512, true);
		    }

		    cancelUnfinishedChildren(context, workingTask, (Boolean) event.getData());
		    if (areAllChildrenDone(context, workingTask) && ! isCascadingCancelPending(context, workingTask)) {

			if (this instanceof BxTerminationHandlerHost || this instanceof BxProcessActivityBehavior) {
			    PmTask terminationHandlerTask = getTerminationHandler(context, workingTask);
			    if (terminationHandlerTask == null) {
				if (! isExplicitCompensation(context, workingTask)) {
				    PmTask toCompensate = BxCompensateBehavior.getTaskToCompensate(context, workingTask);
				    if (toCompensate != null) {
					toCompensate.invokeModelEvent(context, PmModelEventFactory.newEvent(116, workingTask, null));
					nextState = 4004;
				    } else {
					nextState = 5002;
				    }
				} else {
				    nextState = 5002;
				}
			    } else {
				terminationHandlerTask.scheduleModelEvent(context, PmModelEventFactory.newEvent(2, workingTask, null));
				nextState = 4004;
			    }

			} else {
			    nextState = 5002;
			}
		    } else {
			nextState = 4100;
		    }
		}
		break;
	    }
	    case 3100: {
		doCancel(context, workingTask);
		boolean hasChildren = skipUnstartedChildren(context, workingTask, (Boolean) event.getData());

		nextState = 5002;

		if (PmTaskClass.MULTI_INSTANCE.equals(workingTask.getTaskClass())) {
		    if (hasChildren && ! areAllInstanceChildrenDone(context, (PmMultiInstanceTask) workingTask)) {
			nextState = 4100;
		    }
		}
		break;
	    }
	    case 3107: {
		cancelUnfinishedChildren(context, workingTask, false);
		nextState = 5005;
		break;
	    }
	    default:
		break;
        }

        if (bDebug) log.debug(logMsgHdr + ": nextState = " + BxState.State.findName(nextState));

	doExit(context, workingTask, false);

        if (nextState == 5002) {
	    workingTask.setState(context, nextState);

	    if (! processIsExiting) {
		// make process move on
		skipSuccessors(context, workingTask); 
	    }

	    if (BxAttributes.FAULTED.getBooleanValue(context, workingTask)) {
		nextState = 5005;

	    } else if (BxAttributes.getTrait(context, workingTask, 256)) {
		// Figure out which script to execute on cancellation
		PmTask parent = workingTask.getParent(context);
		if (parent != null) {
		    boolean timeout = BxAttributes.getTrait(context, parent, 512);

		    if (timeout) {
			executeTaskScript(context, workingTask, BxAttributes.TIMEOUT_SCRIPT_EXPRESSION_ATTR);
		    } else {
			executeTaskScript(context, workingTask, BxAttributes.CANCEL_SCRIPT_EXPRESSION_ATTR);
		    }
		}
	    }

	    // Record cancellation time
	    workingTask.stampCompletionDate(context);
	    doAfterCallback(context, workingTask);
	    // Release the counts held by this task
	    changeCount(context, workingTask, false);
        }

        if (bDebug) log.debug("<== " + logMsgHdr + ": nextState = " + BxState.State.findName(nextState));

        return nextState;
    }

    /**
     * Increment or decrement the runner count and the waiting work count tracked for this task.
     */
    private void changeCount(PmContext context, PmTask workingTask, boolean increment)
    {
	PmProcessInstance instance = (PmProcessInstance) workingTask.getProcess(context);

	if (instance instanceof PmRunnerContextHolder) {
	    if (increment) {
		if (BxAttributes.getTrait(context, workingTask, 8)) {
		    BxProcessRunnerImpl.incrementCount(context, instance);
		    // remember what must be decremented
		    BxAttributes.setTrait(context, workingTask, 16, true);
		}
	    } else {
		if (BxAttributes.getTrait(context, workingTask, 16)) {
		    BxProcessRunnerImpl.decrementCount(context, instance);
		}
	    }
	}

	if (BxAttributes.getTrait(context, workingTask, 32)) {
	    if (increment) {
		BxAttributes.WAITING_WORK_COUNT.setValue(context, instance, 1 + BxAttributes.WAITING_WORK_COUNT.getIntValue(context, instance));
	    } else {
		decrementWaitingWorkCount(context, instance);
	    }
	}
    }

    /**
     * Return true if the parent task has trait 512 and either the parent is a for-each
     * or the working task is a for-each, while, repeat-until or scope.
     * 
     * @param context the session
     * @param workingTask this task
     * @return true if the deadline expiry of the parent applies to this task
     */
    private static boolean isDeadlineExpiredApplied(PmContext context, PmTask workingTask)
    {
        PmTask parent = workingTask.getParent(context);
        
	if (parent != null && BxAttributes.getTrait(context, parent, 512)) {

		if (workingTask.isBehaviorInstanceof(context, BxForEachBehavior.class)
			|| parent.isBehaviorInstanceof(context, BxForEachBehavior.class)
			|| workingTask.isBehaviorInstanceof(context, BxWhileBehavior.class)
			|| workingTask.isBehaviorInstanceof(context, BxRepeatUntilBehavior.class)
			|| workingTask.isBehaviorInstanceof(context, BxScopeBehavior.class)) {
		    return true;
	        }
	}
	return false;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Compensate event handler

    /**
     * Start the compensation handler of a task in state 5003.
     * <p>
     * Without a handler the task goes to 5004 and the recorded requestor, if any, is notified.
     * Otherwise the event source is recorded as requestor, the handler is entered
     * and the task goes to 4002.
     */
    protected short onCompensate(PmContext context, PmTask workingTask, PmModelEvent event)
    {
	short state     = workingTask.getState(context);
	short nextState = state;

	PmTask compensateTask = null;
	
	if (workingTask.getState(context) == 5003) {
	    compensateTask = getCompensationHandler(context, workingTask);
	    if (compensateTask == null) {
	        /* No handler attached */
		nextState = 5004;
		
		/* Notify the requestor, if one is recorded */
	        String pmid =  (String) BxAttributes.COMPENSATOR_PMID.getValue(context, workingTask);
	        if (pmid != null) {
		    PmTask requestorTask = (PmTask) context.getObjectFinder().findObject(pmid);
		    requestorTask.scheduleModelEvent(context, PmModelEventFactory.newEvent(90, workingTask, null));
	        }
		
	    } else {
	        /* Send ENTER to registered compensation handler */
	        PmTask source = (PmTask) event.getSource();
	        String pmid =  source.getId().getURI(context);
		
		/* Set requestor to the event source */
		BxAttributes.COMPENSATOR_PMID.setValue(context, workingTask, pmid);
		
		boolean isolated = BxAttributes.ISOLATED.getBooleanValue(context, workingTask);
		boolean sendEnter = true;
		        
		/* An isolated handler is entered only when it gets the isolation lock */
		if (isolated) {
		    sendEnter = BxProcessHelpers.getIsolatedLock(context, compensateTask);
		}
		if (sendEnter) {
		    compensateTask.scheduleModelEvent(context, PmModelEventFactory.newEvent(2, workingTask, null));
		}
	        nextState = 4002;
	    }
	}
	return nextState;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Skip event handler

    protected short onSkip(PmContext context, PmTask workingTask, PmModelEvent event)
    {
	short state      = workingTask.getState(context);
	short    nextState      = state;
	boolean    countSatisfied = false;

	boolean    uncontrolledMerge = BxAttributes.getTrait(context, workingTask, 2);

	String     logMsgHdr = "";
        boolean bDebug = false;
	if (log.isTraceEnabled()) {
	    logMsgHdr = this.getClass().getSimpleName() + ".onSkip (" +
		workingTask.getProcess(context).getId().getURI(context) + ", " +
		workingTask.getName(context) + ", " +
		event.getEventType().toString() +
		")";
	    log.debug("==> " + logMsgHdr + ": state = " + BxState.State.findName(state));
            bDebug = true;
	}

	if (uncontrolledMerge) {
	    return state;
	}
	
	Integer count = workingTask.getCounter(context);
	if (count == null)  count = 0;
	if (bDebug) log.debug(logMsgHdr + ": workingTask.getCounter() = " + count);

	if (event.getSource() instanceof PmLink) {
	    // upper 16 bits: wait-for part, lower 16 bits: regular part
	    int waitFor     = count >> 16;
	    if (waitFor > 0) {
	        int regularPart = (count << 16) >> 16;
		if (regularPart > 0) {
		    regularPart -= 1;
		}
		if (regularPart == 0) countSatisfied = true;
		count = (waitFor << 16) + regularPart;

	    } else if (count > 0) {
	        count -= 1;
	    }
	    workingTask.setCounter(context, count);
	}

        if (bDebug) log.debug(logMsgHdr + ": count = " + count + ", countSatisfied = " + countSatisfied);

        if (count != 0 && ! countSatisfied) {
            nextState = 4104;

	} else {
	    boolean linkExit = BxAttributes.LINK_EXIT.getBooleanValue(context, workingTask);
	    if (bDebug) log.debug(logMsgHdr + ": linkExit = " + linkExit);

	    if (linkExit) {
	        boolean linkCatch = skipUnstartedChildren(context, workingTask, true);
		if (linkCatch && ! areAllChildrenDone(context, workingTask)) {
		    /* Wait until the children are done */
		    nextState = 4104;

		} else {
		    nextState = 5001;
		}
	    } else {
		nextState = 5001;
	    }
	}

	workingTask.setState(context, nextState);


	if (nextState == 5001) {
	    skipSuccessors(context, workingTask); 
	}
	
	if (bDebug) log.debug("<== " + logMsgHdr + ": nextState = " + BxState.State.findName(nextState));

	return nextState;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Migrate event handler

    public void onMigrate(PmContext context, PmTask workingTask, PmTask definitionTask, Object migrationData)
    {
	ClassLoaderAndBundle clb = setContextClassLoaderAndBundle(context, workingTask, false);

	try {
        logState(context, workingTask, "onMigrate", "--> ");

	PmProcess process = workingTask.getProcess(context);

	if (log.isDebugEnabled()) {
	    log.debug("onMigrate summary:" + BxProcessHelpers.lineSep + BxProcessHelpers.getProcessSummary(context, process));
	}

	
        // Notify the task when the old module has module trait 1
	PmModule oldModule = 
        (PmModule) context.getObjectFinder().findObject(((BxMigrationData) migrationData).getModuleURI());
	if (oldModule != null && BxAttributes.getModuleTrait(context, oldModule, 1)) {
	    workingTask.scheduleModelEvent(context, PmModelEventFactory.newEvent(121, workingTask, oldModule.getId().getURI(context)));
	}
	
	// Fix-Up workingTask to reflect the "migrated to" (i.e. new) definitionTask
	BxMigrationHelpers.fixup(context, workingTask, definitionTask);

	// Signal the Audit subsystem that a migration job has been performed
	system.getAuditHelper().doMigrationCallback(workingTask, true);

	// Count the migrations of this process
	BxAttributes.MIGRATION_COUNT.setValue(context, process, BxAttributes.MIGRATION_COUNT.getIntValue(context, process) + 1);
	
	if (log.isDebugEnabled()) {
	    log.debug("After migration summary:" + BxProcessHelpers.lineSep + BxProcessHelpers.getProcessSummary(context, process));
	}

	scheduleEvalOnSelf(context, workingTask, migrationData);

        logState(context, workingTask, "onMigrate", "<-- ");
	} finally {
	    resetContextClassLoaderAndBundle(context, clb, false);
	}
    }

    /**
     * Unfinished children get a cancel event or get closed out.
     */
    public static void cancelUnfinishedChildren(PmContext context, PmTask workingTask, Boolean linkExit)
    {	    
	if (workingTask.hasChildTasks(context)) {
	    PmModelEvent event = PmModelEventFactory.newEvent(10, workingTask, linkExit);
	    PmModelEvent skip = PmModelEventFactory.newEvent(115, workingTask, linkExit);

	    List<PmTask> children = workingTask.getChildTasks(context, null);
	    for (PmTask child : children) {
		short childState = child.getState(context);
		if (isCancelable(childState)) {
		    child.invokeModelEvent(context, event);
		} else if (linkExit && child.getState(context) == -1) {
		    boolean thisLinkExit = BxAttributes.LINK_EXIT.getBooleanValue(context, child);
		    // Fault handler hosts do not skip their unstarted children
		    if (thisLinkExit && ! workingTask.isBehaviorInstanceof(context, BxFaultHandlerHost.class)) {
			child.invokeModelEvent(context, skip);
		    }
		}
	    }
	}
    }

    /**
     * Cancel all siblings except for this one.
     */
    protected void cancelAllSiblings(PmContext context, PmTask requestor)
    {
	PmTask parentTask = requestor.getParent(context);
	
	// mark the parent so that no further children are entered
	BxAttributes.setTrait(context, parentTask, 64, true);

        boolean linkExit = BxAttributes.LINK_EXIT.getBooleanValue(context, parentTask);
	PmModelEvent event = PmModelEventFactory.newEvent(10, requestor, linkExit);
	PmModelEvent skip = PmModelEventFactory.newEvent(115, requestor, linkExit);

	if (parentTask.hasChildTasks(context)) {
	    List<PmTask> children = parentTask.getChildTasks(context, null);
	    for (PmTask child : children) {
		if (child.equals(requestor)) continue;
		    short childState = child.getState(context);
		    if (isCancelable(childState)) {
			child.invokeModelEvent(context, event);

			if (system.trackPriorStep()) {
			    String priorStep;
			    if (BxAttributes.getTrait(context, child, 1024)) {
				priorStep = child.getId().getURI(context);

			    } else {
				priorStep = getChildsPriorStep(context, child);
			    }
			    BxAttributes.PRIOR_STEP_OUT.define(context, requestor, priorStep, true);
			}
			    
		    } else if (linkExit && child.getState(context) == -1) {
			boolean thisLinkExit = BxAttributes.LINK_EXIT.getBooleanValue(context, child);
			if (thisLinkExit) {
			    child.invokeModelEvent(context, skip);
			}
		    }
	    }
	}
    }

    protected String getChildsPriorStep(PmContext context, PmTask task) {
	if (task.hasChildTasks(context)) {
	    List<PmTask> children = task.getChildTasks(context, null);
	    for (PmTask child : children) {
		if (child.isFinished(context)) {

		    if (BxAttributes.getTrait(context, child, 1024)) {
			return child.getId().getURI(context);

		    } else {
			String childPriorStep = getChildsPriorStep(context, child);
			if (childPriorStep != null) {
			    return childPriorStep;
			}
		    }
		}
	    }
	}
	return (task.isFinished(context)) ? task.getId().getURI(context) : null;
    }

    /**
     * Skip (forced removal) of unstarted children.
     * <p>
     * Returns true if the task has child tasks.
     */
    protected boolean skipUnstartedChildren(PmContext context, PmTask workingTask, Boolean linkExit)
    {
	String     logMsgHdr = "";
        boolean bDebug = false;
	if (log.isTraceEnabled()) {
	    logMsgHdr = this.getClass().getSimpleName() + ".skipUnstartedChildren (" +
		workingTask.getProcess(context).getId().getURI(context) + ", " +
		workingTask.getId().getURI(context) + ", " +
		workingTask.getName(context) +
		")";
	    log.debug("==> " + logMsgHdr);
            bDebug = true;
	}
	if (workingTask.hasChildTasks(context)) {
	    PmModelEvent skip = PmModelEventFactory.newEvent(115, workingTask, linkExit);
    	    List<PmTask> children = workingTask.getChildTasks(context, null);
	    for (PmTask child : children) {
		if (bDebug) log.debug(logMsgHdr + ":     " +
		    child.getId().getURI(context) + ", " +
		    child.getName(context) + ", " +
		    BxState.State.findName(child.getState(context)));
		if (child.getState(context) == -1) {
		    boolean thisLinkExit = BxAttributes.LINK_EXIT.getBooleanValue(context, child);
		    if (thisLinkExit) {
			if (linkExit) {
			    child.invokeModelEvent(context, skip);
			}
		    }
		}
	    }
	    if (bDebug) log.debug("<== " + logMsgHdr + ": true");
	    return true;
	} else {
	    if (bDebug) log.debug("<== " + logMsgHdr + ": false");
	    return false;
	}
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Child task helpers

    protected static boolean isCancelable(short state)
    {
	if (state == 1004
            || state == 3001
            || state == 3107
            || state == 3100
            || state == 3108) {
	    return true;
	} else {
	    return false;
	}
    }

    /**
     * Send an ENTER event to the children.
     * <p>
     * Returns the number of children notified. Stops after a child fails
     * or once the task has trait 64.
     */
    protected int invokeEnterOnChildren(PmContext context, PmTask workingTask)
    {
        // Count of entry events sent on
	int notified = 0;
	if (workingTask.hasChildTasks(context)) {
	    PmModelEvent event = PmModelEventFactory.newEvent(1, workingTask, null);
	    List<PmTask> children = workingTask.getChildTasks(context, null);
	    for (PmTask child : children) {
		// FCT handlers and tasks with trait 2 or 4 are not entered
		if (child.isBehaviorInstanceof(context, BxFCTHandler.class)
			|| BxAttributes.getTrait(context, child, 2)
			|| BxAttributes.getTrait(context, child, 4)
		) {
		    continue;
		}
		notified ++;
		BxStatus status = (BxStatus) child.invokeModelEvent(context, event);
		if (status.getCode() != 0) {
		    child.scheduleModelEvent(
		        context,
		        PmModelEventFactory.newEvent(117, workingTask, status.getObject()),
		        PmPriority.EXCEPTIONAL);
		    break;
		}
		if (BxAttributes.getTrait(context, workingTask, 64)) {
		    break;
		}
	    }
	}
	return notified;
    }

}
