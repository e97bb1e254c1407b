package com.tibco.bx.core.behaviors.activity;

import com.tibco.bx.BxLogger;
import com.tibco.bx.api.monitor.BxAuditHelper;
import com.tibco.bx.core.BxSystemImpl;
import com.tibco.bx.core.behaviors.BxAttributes;
import com.tibco.bx.core.behaviors.BxCompensationHandler;
import com.tibco.bx.core.behaviors.BxFCTHandler;
import com.tibco.bx.core.behaviors.BxFaultHandler;
import com.tibco.bx.core.behaviors.BxFaultHandlerHost;
import com.tibco.bx.core.behaviors.BxState;
import com.tibco.bx.core.behaviors.BxStatus;
import com.tibco.bx.core.behaviors.BxTerminationHandler;
import com.tibco.pvm.api.PmControl;
import com.tibco.pvm.api.PmLink;
import com.tibco.pvm.api.PmProcess;
import com.tibco.pvm.api.PmProcessInstance;
import com.tibco.pvm.api.PmTask;
import com.tibco.pvm.api.PmWorkUnit;
import com.tibco.pvm.api.behavior.PmBaseBehavior;
import com.tibco.pvm.api.behavior.PmBehavior;
import com.tibco.pvm.api.behavior.handler.PmEventErrorHandler;
import com.tibco.pvm.api.event.PmModelEvent;
import com.tibco.pvm.api.event.PmModelEventFactory;
import com.tibco.pvm.api.helpers.specs.PmHelperSpecs;
import com.tibco.pvm.api.helpers.specs.PmStateSpec;
import com.tibco.pvm.api.helpers.specs.PmTagSpec;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.api.taskcls.PmMultiInstanceTask;
import com.tibco.pvm.api.taskcls.PmTaskClass;
import com.tibco.pvm.api.token.PmToken;
import com.tibco.pvm.api.util.PmPriority;
import com.tibco.pvm.bpel.migr.util.PmBpelMigrateAware;

import java.util.ArrayList;
import java.util.List;

/**
 * Base behavior for activities.
 */
public abstract class BxActivityBaseBehavior implements PmBehavior<PmTask>,
		PmBpelMigrateAware, PmEventErrorHandler<PmTask> {

	/** Selects only regular child tasks (tag other than 2) */
	private final PmTagSpec regularTagSpec = PmHelperSpecs.newTagSpec(
			PmTagSpec.OP.NOT_EQUAL, new short[] { 2 });

	/** Selects only event-handler child tasks (tag 2) */
	private final PmTagSpec eventHandlerTagSpec = PmHelperSpecs.newTagSpec(
			PmTagSpec.OP.EQUAL, new short[] { 2 });

	/** States in which a regular child task counts as done */
	private final PmStateSpec regularStateSpec = PmHelperSpecs.newStateSpec(
			PmStateSpec.OP.IN, new short[] { -1,
					5003, 5000,
					5001, 5002,
					5005, 5100,
					5004, 5006 });

	/** States in which any child task counts as done (includes state 3100) */
	private final PmStateSpec stateSpec = PmHelperSpecs.newStateSpec(
			PmStateSpec.OP.IN, new short[] { -1,
					3100, 5003,
					5000, 5001,
					5002, 5005,
					5100, 5004,
					5006

			});

	protected BxLogger log;

	/** System singleton */
	protected BxSystemImpl system;
	
	/**
	 * Invoke IGNORE on every child task that is not an FCT handler and has
	 * neither trait 2 nor trait 4.
	 * 
	 * @return number of child tasks notified
	 */
	protected int invokeIgnoreOnChildren(PmContext context, PmTask workingTask) {
		int notified = 0;
		if (workingTask.hasChildTasks(context)) {
			PmModelEvent event = PmModelEventFactory.newEvent(
					127, workingTask, null);
			List<PmTask> kids = workingTask.getChildTasks(context, null);
			for (PmTask child : kids) {
				if (!child.isBehaviorInstanceof(context, BxFCTHandler.class)
						&& (! BxAttributes.getTrait(context, child,  2))
						&& (! BxAttributes.getTrait(context, child,  4))) {
					// bypass the FCT handler
					notified++;
					child.invokeModelEvent(context, event);
				}
			}
		}
		return notified;
	}

	/**
	 * Invoke ENTER on all successor links, then on all successor tasks.
	 * 
	 * If a regular link does not return an OK status, the working task is
	 * set to state 4003 and an exception event is scheduled.
	 */
	protected void invokeEnterOnSuccessors(PmContext context,
			PmControl workingTask) {
		List<PmLink> links = workingTask.getSuccessors(context, PmLink.class);
		Integer max = (Integer) BxAttributes.MAX_TRUE.getValue(context,
				workingTask);
		int numberTrue = 0;
		PmModelEvent eventTrue = PmModelEventFactory.newEvent(
				1, workingTask, null);
		PmModelEvent eventFalse = PmModelEventFactory.newEvent(
				1, workingTask, Boolean.FALSE);
		PmLink otherwiseLink = null;
		PmLink exceptionLink = null;

		// invoke Enter on each successors
		for (PmControl link : links) {
			boolean otherwise = BxAttributes.OTHERWISE.getBooleanValue(
					context, link);
			if (otherwise) {
				otherwiseLink = (PmLink) link;
			} else {
				boolean exceptional = BxAttributes.ERROR.getBooleanValue(
						context, link);
				if (exceptional) {
					exceptionLink = (PmLink) link;
				} else { // If it's a regular link
					BxStatus status;
					if ((max != null) && (numberTrue == max)) {
						status = (BxStatus) link.invokeModelEvent(context,
								eventFalse);
					} else {
						status = (BxStatus) link.invokeModelEvent(context,
								eventTrue);
					}
					if (status.getCode() != 0) {
						workingTask.setState(context,
								(short) 4003);
						// With an error transition the failing link is the event source
						PmWorkUnit eventSrc = workingTask;
						if( BxAttributes.HAS_ERROR_TRANSITION.getBooleanValue(context, workingTask)){
							eventSrc = link;
						}
						workingTask.scheduleModelEvent(context,
								PmModelEventFactory.newEvent(
										117,
										eventSrc,
										status.getObject()), PmPriority.EXCEPTIONAL);
						return;
					}
					if ((status.getObject() != null)
							&& ((Boolean) status.getObject()).booleanValue()) {
						numberTrue++;
					}
				}
			}
		}
		// If there is an otherwise link
		if (otherwiseLink != null) {
			if (numberTrue == 0) {
				// No true links, so take the otherwise link
				otherwiseLink.invokeModelEvent(context, eventTrue);
			} else {
				otherwiseLink.invokeModelEvent(context, eventFalse);
			}
		}
		if (exceptionLink != null) {
			// Even after all valid links are enter, we enter exception link
			exceptionLink.invokeModelEvent(context, eventFalse);
		}

		// invoke Enter on each active-link successors
		List<PmTask> tasks = workingTask.getSuccessors(context, PmTask.class);
		for (PmControl task : tasks) {
			task.invokeModelEvent(context, eventTrue);
		}
	}
	
	/**
	 * Invoke ENTER on error transition for exceptions in links
	 */
	public void invokeEnterOnErrorTransition(PmContext context,
            PmControl workingTask, Object data) {
        List<PmLink> links = workingTask.getSuccessors(context, PmLink.class);
        PmModelEvent eventTrue = PmModelEventFactory.newEvent(1, workingTask, data);
        PmModelEvent eventFalse = PmModelEventFactory.newEvent(1, workingTask,
                Boolean.FALSE);

        // invoke Enter on each successors
        for (PmControl link : links) {
            boolean exceptional = BxAttributes.ERROR
                    .getBooleanValue(context, link);
            BxStatus status;
            if (exceptional) {
                status = (BxStatus) link.invokeModelEvent(context, eventTrue);
            } else {
                status = (BxStatus) link.invokeModelEvent(context, eventFalse);
            }
            if (status.getCode() != 0) {
                workingTask.setState(context,
                        (short) 4003);
                workingTask.scheduleModelEvent(context, PmModelEventFactory
                        .newEvent(117,
                                link, status.getObject()),
                        PmPriority.EXCEPTIONAL);
                return;
            }
        }
    }
	
    /**
     * Skip all successors: links get ENTER, other successors get a skip event.
     * 
     * @return Returns number of successors that were skipped.
     */
    public int skipSuccessors(PmContext context, PmControl workingTask) {
        int numEntered = 0;
        List<PmControl> links = workingTask.getSuccessors(context, PmControl.class);
        if ((links == null) || (links.isEmpty())) {
            return numEntered;
        }
        PmModelEvent enterEvent = null;

        // invoke Enter on each successor
        for (PmControl link : links) {
            if (link instanceof PmLink) {
                enterEvent = PmModelEventFactory.newEvent(1, workingTask, null);
                link.invokeModelEvent(context, enterEvent);
            } else {
                link.invokeModelEvent(context, PmModelEventFactory.newEvent(
                        115, workingTask, Boolean.TRUE));
            }
            numEntered++;
        }
        return numEntered;
    }
    
    
	public List<PmTask> getActiveChildTasks(PmContext context, PmTask workingTask) {
		List<PmTask> activeList = new ArrayList<PmTask>();
		if (workingTask.hasChildTasks(context)) {
			List<PmTask> kids = workingTask.getChildTasks(context, null);
			for (PmTask task : kids) {
				short state = task.getState(context);
				if (isChildActive(state)) {
					activeList.add(task);
				}
			}
		}
		return activeList;
	}

	
	protected PmTask getCompensationHandler(PmContext context,
			PmTask workingTask) {
		PmTask compHandler = null;
		if (workingTask.hasChildTasks(context)) {
			List<PmTask> kids = workingTask.getChildTasks(context, null);
			for (PmTask kid : kids) {
				if (kid.isBehaviorInstanceof(context,
						BxCompensationHandler.class)) {
					compHandler = kid;
					break;
				}
			}
		}
		return compHandler;
	}

	static public PmTask getTerminationHandler(PmContext context,
			PmTask workingTask) {
		PmTask teminationHandler = null;
		if (workingTask.hasChildTasks(context)) {
			List<PmTask> kids = workingTask.getChildTasks(context, null);
			for (PmTask kid : kids) {
				if (kid.isBehaviorInstanceof(context,
						BxTerminationHandler.class)) {
					teminationHandler = kid;
					break;
				}
			}
		}
		return teminationHandler;
	}

	/**
	 * Disarms event handlers for scopelike activities. Every child task in
	 * state 3100 receives the disarm event.
	 * 
	 * @param scopelike -
	 *            Scopelike activity around which the event handlers are to be
	 *            disarmed.
	 * @param forMigration -
	 *            passed as the data of the disarm event
	 */
	static public void disarmEventHandlers(PmContext context,
			PmTask scopelike, boolean forMigration) {
		if (scopelike.hasChildTasks(context)) {
			List<PmTask> kids = scopelike.getChildTasks(context, null);
			PmModelEvent disarmEvent = null;
			for (PmTask kid : kids) {
				short state = kid.getState(context);
				if (state == 3100) {
					if (disarmEvent == null) {
						disarmEvent = PmModelEventFactory.newEvent(
								122, scopelike, forMigration ); 
					}
					kid.invokeModelEvent(context, disarmEvent);
				}
			}
		}
	}

	/**
	 * Returns true if the task has no children or all its child tasks are in
	 * a done state.
	 */
	public boolean areAllChildrenDone(PmContext context,
			PmTask workingTask) {
		String logMsgHdr = "";
		boolean bDebug = false;
		if (log.isTraceEnabled()) {
			logMsgHdr = getClass().getSimpleName() + ".areAllChildrenDone (" 
					+ workingTask.getProcess(context).getId().getURI(context)
					+ ", " + workingTask.getName(context) + ")";
			log.debug("==> " + logMsgHdr);
			bDebug = true;
		}
		boolean bRet = true;
		if (!workingTask.hasChildTasks(context)) {
			bRet = true;
			if (bDebug) {
				log.debug(logMsgHdr + ": task has no children");
			}
		} else {
			bRet = context.getRtHelpers(workingTask.getId().getExecMode())
					.getStateHelper()
					.allChildTasksInState(context, workingTask, null, stateSpec);
		}
		if (bDebug) {
			log.debug("<== " + logMsgHdr + ": bRet = " + bRet);
		}
		return bRet;
	}

	/**
	 * Returns true if the task's behavior is a BxProcessActivityBehavior, its
	 * process is in state 4004 and not all sub-processes of the process
	 * instance are in a final status.
	 * 
	 * @param workingTask
	 * @return true if this activity is in cascading cancel, false otherwise
	 */
    public boolean isCascadingCancelPending(PmContext context,
            PmTask workingTask) {
        boolean ret = false;
        String logMsgHdr = "";
        boolean bDebug = false;
        if (log.isTraceEnabled()) {
            logMsgHdr = getClass().getSimpleName()
				+ ".isCascadingCancelPending ("
				+ workingTask.getProcess(context).getId().getURI(context)
				+ ", " + workingTask.getName(context) + ")";
                			log.debug("==> " + logMsgHdr);
            bDebug = true;
        }

        short workTaskProcessState = workingTask.getProcess(context).getState(context);
        PmBaseBehavior workingTaskProcessBehavior = workingTask.getObjectType(context).getBehavior();		
        if (bDebug) {
            log.debug(logMsgHdr + ": " + BxState.State.findName(workTaskProcessState) + ", "
				+ workingTaskProcessBehavior.getClass().getSimpleName());
        }
        if (! BxProcessActivityBehavior.class.equals(workingTaskProcessBehavior.getClass()) ) {
            if (bDebug) {
                log.debug("<== " + logMsgHdr + ": ret = " + ret);
            }
            return ret;
        }
        if (workTaskProcessState != 4004) {
            if (bDebug) {
                log.debug("<== " + logMsgHdr + ": ret = " + ret);
            }
            return ret;
        }

        PmProcessInstance workTaskProc = (PmProcessInstance) workingTask.getProcess(context);
        if (!workTaskProc.allSubProcessesInFinalStatus(context, null)) {
            ret = true;
        }
        if (bDebug) {
            log.debug("<== " + logMsgHdr + ": ret = " + ret);
        }
        return ret;
    }

	/**
	 * Returns true if the task has no children or all its regular child
	 * tasks are in a done state.
	 */
	public boolean areAllRegularChildrenDone(PmContext context,
			PmTask parentTask) {
		boolean result = true;
		if (parentTask.hasChildTasks(context)) {
			return context.getRtHelpers(parentTask.getId().getExecMode())
					.getStateHelper().allChildTasksInState(context,
					parentTask, regularTagSpec, regularStateSpec);
		}
		return result;
	}

	/**
	 * Returns true if the task has no children or all its event-handler
	 * child tasks are in a done state.
	 */
	public boolean areAllEventHandlerChildrenDone(PmContext context,
			PmTask parentTask) {
		boolean result = true;
		if (parentTask.hasChildTasks(context)) {
			result = context.getRtHelpers(parentTask.getId().getExecMode())
					.getStateHelper().allChildTasksInState(context, parentTask,
					eventHandlerTagSpec, stateSpec);
		}
		return result;
	}

	/**
	 * Returns true if all the current event-handler instances are done. If an
	 * event-handler is a MI-type then it uses getAllInstanceStates to obtain
	 * the state not a task state.
	 */
	public boolean areAllEventHandlerInstancesDone(PmContext context,
			PmTask parentTask) {
		String logMsgHdr = "";
		boolean bDebug = false;
		if (log.isTraceEnabled()) {
			logMsgHdr = getClass().getSimpleName()
					+ ".areAllEventHandlerInstancesDone ("
					+ parentTask.getProcess(context).getId().getURI(context)
					+ ", " + parentTask.getName(context) + ")";
			
			log.debug("==> " + logMsgHdr);
			bDebug = true;
		}
		boolean result = true;
		if (parentTask.hasChildTasks(context)) {
			List<PmTask> childTasks = parentTask.getChildTasks(context, (short) 2);
			for (PmTask task : childTasks) {
				if (PmTaskClass.MULTI_INSTANCE.equals(task.getTaskClass())) {
					PmMultiInstanceTask miEventHandler = (PmMultiInstanceTask) task;
					if (!areAllInstancesDone(context, miEventHandler)) {
						result = false;
						if (bDebug) {
							log.debug(logMsgHdr
									+ ": areAllInstancesDone() returned false");
						}
						break;
					}
				} else { /* Not MI event handler */
					short state = task.getState(context);
					if (!isFinalState(state)) {
						if ((state != -1)
								&& (state != 5003)) {
							result = false;
							if (bDebug) {
								log.debug(logMsgHdr + ": childName = "
										+ task.getName(context)
										+ ", childState = "
										+ BxState.State.findName(state).toString());
							}
							break;
						}
					}
				}/* Not an MI event handler */
			}
		}
		if (bDebug) {
			log.debug("<== " + logMsgHdr + ": result = " + result);
		}
		return result;
	}

	/**
	 * Returns true if every instance state of an MI is final or one of
	 * -1, 3100 and 5003.
	 */
	public boolean areAllInstancesDone(PmContext context,
			PmMultiInstanceTask miWorkingTask) {
		String logMsgHdr = "";
		boolean bDebug = false;
		if (log.isTraceEnabled()) {
			logMsgHdr = getClass().getSimpleName() + ".areAllInstancesDone ("
					+ miWorkingTask.getProcess(context).getId().getURI(context)
					+ ", " + miWorkingTask.getName(context) + ")";
			log.debug("==> " + logMsgHdr);
			bDebug = true;
		}
		boolean result = true;
		short[] childStates = miWorkingTask.getAllInstanceStates(context);
		for (int i = 0; i < childStates.length; i++) {
			short childState = childStates[i];
			if (bDebug) {
				log.debug(logMsgHdr + ": \t[" + i + "] = "
						+ BxState.State.findName(childState));
			}
			if (!isFinalState(childState)) {
				if ((childState != -1)
						&& (childState != 3100)
						&& (childState != 5003)) {
					result = false;
					break;
				}
			}
		}
		if (bDebug) {
			log.debug("<== " + logMsgHdr + ": result = " + result);
		}
		return result;
	}

	/**
	 * Returns true if the first child task of every created MI instance is
	 * final or in state -1 or 5003.
	 */
	public boolean areAllInstanceChildrenDone(PmContext context,
			PmMultiInstanceTask miWorkingTask) {
		boolean result = true;
		int count = miWorkingTask.getNumInstancesCreated(context);
		for (int i = 0; i < count; i++) {
			PmMultiInstanceTask instanceTask = miWorkingTask.getInstance(context, i);
			PmTask childTask = (PmTask) instanceTask.getInstanceChildTasks(context, null).get(0);
			short childState = childTask.getState(context);
			if (isFinalState(childState)) {
				continue;
			}
			if ((childState == -1)
					|| (childState == 5003)) {
				continue;
			}
			result = false;
			break;
		}
		return result;
	}

	/**
	 * Get the the nearest parent of a give class.
	 */
	static protected PmTask getNearestParentInstanceof(PmContext context,
			PmTask task, Class<?> myClass) {
		PmTask parent = task.getParent(context);
		while ((parent != null) && !parent.isBehaviorInstanceof(context, myClass)) {
			parent = parent.getParent(context);
		}
		return parent;
	}

	/**
	 * Returns the nearest parent that is a fault handler host. If a fault
	 * handler is met first, or no host is found, returns null.
	 */
	static protected PmTask getNearestAllowableFaultHandler(PmContext context,
			PmTask task) {
		PmTask parent = task.getParent(context);

		while (parent != null) {
			if (parent.isBehaviorInstanceof(context, BxFaultHandler.class)) {
				parent = null;
				break;
			} else if (parent.isBehaviorInstanceof(context, BxFaultHandlerHost.class)) {
				break;
			} 
			else {
				parent = parent.getParent(context);
			}
		}
		return parent;
	}

    protected static PmTask getNearestFaultHandler(PmContext context,
            PmTask self) {
        boolean hasErrorTransition = false;
        PmTask parent = self.getParent(context);
        while (parent != null) {
            hasErrorTransition = BxAttributes.HAS_ERROR_TRANSITION
                    .getBooleanValue(context, parent);
            if (hasErrorTransition) {
                break;
            }
            if (parent.isBehaviorInstanceof(context, BxFaultHandlerHost.class)) {
                break;
            }
            parent = parent.getParent(context);
        }
        return parent;
    }
	/**
	 * Check data attribute for fault exceptions.
	 * 
	 */
	protected RuntimeException getFault(PmContext context, PmTask workingTask) {
		RuntimeException exception = (RuntimeException) BxAttributes.FAULT.getValue(context, workingTask);
		return exception;
	}

	protected void logState(PmContext context, PmTask workingTask, String msg,
			String indent) {
		if (log.isDebugEnabled()) {
			String name = workingTask.getName(context);
			PmTask parent = workingTask.getParent(context);
			PmProcess process = workingTask.getProcess(context);
			
			if ((parent != null)
					&& parent.getTaskClass().equals(PmTaskClass.MULTI_INSTANCE)) {
				name += "("
						+ ((PmMultiInstanceTask) parent).getInstanceNum(context)
						+ ")";
			}
			PmToken token = workingTask.getToken(context);
			if (token != null) {
				name += "(" + expandToken(token, workingTask, context)  + ")";
			}
			String id = workingTask.getId().getURI(context);
			if (workingTask.getTaskClass().equals(PmTaskClass.MULTI_INSTANCE)) {
				id = ((PmMultiInstanceTask) workingTask).getMasterId(context).getURI(context);
			}
			log.debug(indent
					+ process.getName(context)
					+ "."
					+ name
					+ "."
					+ msg
					+ " : "
					+ BxState.State.findName(workingTask.getState(context))
					+ "  EMF=" + BxAttributes.EMF_ID.getValue(context, workingTask)
					+ " ID=" + id
					+ " PID=" + process.getId().getURI(context));
			if (PmTaskClass.MULTI_INSTANCE.equals(workingTask.getTaskClass())) {
				PmMultiInstanceTask miTask = (PmMultiInstanceTask) workingTask;
				int myNum = miTask.getInstanceNum(context);
				int numInstancesCreated = miTask.getNumInstancesCreated(context);
				String newprefix = indent + "  ";
				for (int i = 0; i < numInstancesCreated; i++) {
					PmMultiInstanceTask miInst = miTask.getInstance(context, i);
					if (myNum == i) {
						log.debug(newprefix
								+ "instanceNum *"
								+ i
								+ " instanceState="
								+ BxState.State.findName(miInst
										.getInstanceState(context))
								+ " instanceID="
								+ miInst.getId().getURI(context));
						
					} else {
						log.debug(newprefix
								+ "instanceNum "
								+ i
								+ " instanceState="
								+ BxState.State.findName(miInst
										.getInstanceState(context))
								+ " instanceID="
								+ miInst.getId().getURI(context));
					}
				}
			}
		}
	}

	/**
	 * Expand the token id with the path indexes of its parent tokens into a
	 * string.
	 */
	protected String expandToken(PmToken token, PmTask workingTask,
			PmContext context) {
		StringBuffer buf = new StringBuffer();
		buf.append(token.getId());

		if (BxAttributes.getTrait(context, workingTask.getPrototype(context).getParent(context),
				1)) {
			// Trait 1 on the parent prototype: use the token id alone
			return buf.toString();
		} else {
			PmToken parentToken = token.getParentToken();
			while (parentToken != null) {
				buf.insert(0, parentToken.getPathIndex());
				buf.insert(1, '.');
				parentToken = parentToken.getParentToken();
			}
			return buf.toString();
		}
	}

	/** Schedule a model Eval event to self */
	public void scheduleEvalOnSelf(PmContext context, PmTask task,
			Object param) {
		task.scheduleModelEvent(context, PmModelEventFactory.newEvent(
				2, task, param));
	}

	/** Invoke exit on self. Return signal */
	public Object invokeExitOnSelf(PmContext context, PmTask task,
			Object param) {
		return task.invokeModelEvent(context, PmModelEventFactory.newEvent(
				3, task, param));
	}

	private void doBeforeCallback(PmContext context, PmTask task, String step) {
		String nextstep = step;
		if (system.trackPriorStep() && (step != null)) {
			if (!BxAttributes.getTrait(context, task, 1024)) {
				BxAttributes.PRIOR_STEP_IN.define(context, task, step, true);
				nextstep = null;
			}
		}
		
		system.getAuditHelper().auditTaskEvent(task, BxAuditHelper.TaskEventType.BEFORE, nextstep, null/*data*/, null);
	}
}
