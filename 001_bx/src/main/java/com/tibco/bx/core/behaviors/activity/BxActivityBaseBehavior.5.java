package com.tibco.bx.core.behaviors.activity;
import com.tibco.bx.BxLogger;
import com.tibco.bx.api.monitor.BxAuditHelper;
import com.tibco.bx.core.BxMessageBundle;
import com.tibco.bx.core.BxSystemHelper;
import com.tibco.bx.core.BxSystemImpl;
import com.tibco.bx.core.behaviors.BxAttributes;
import com.tibco.bx.core.behaviors.BxEventHandlerHost;
import com.tibco.bx.core.behaviors.BxFaultHandler;
import com.tibco.bx.core.behaviors.BxFaultHandlerHost;
import com.tibco.bx.core.behaviors.BxFaultHelper;
import com.tibco.bx.core.behaviors.BxState;
import com.tibco.bx.core.behaviors.BxTerminationHandlerHost;
import com.tibco.bx.core.behaviors.process.BxCommandData;
import com.tibco.bx.core.behaviors.process.BxProcessBehavior;
import com.tibco.bx.core.behaviors.process.BxProcessHelpers;
import com.tibco.bx.core.faults.BpelStandardFault;
import com.tibco.bx.core.faults.BxException;
import com.tibco.bx.core.faults.JoinFailureException;
import com.tibco.pvm.api.PmLink;
import com.tibco.pvm.api.PmObject;
import com.tibco.pvm.api.PmProcess;
import com.tibco.pvm.api.PmProcessInstance;
import com.tibco.pvm.api.PmTask;
import com.tibco.pvm.api.behavior.PmBehavior;
import com.tibco.pvm.api.behavior.handler.PmEventErrorHandler;
import com.tibco.pvm.api.event.PmModelEvent;
import com.tibco.pvm.api.event.PmModelEventFactory;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.api.util.PmLifeCycle;
import com.tibco.pvm.api.util.PmPriority;
import com.tibco.pvm.bpel.migr.util.PmBpelMigrateAware;
import java.util.List;
import javax.xml.namespace.QName;

import org.apache.commons.jxpath.JXPathContext;
import org.apache.commons.jxpath.Variables;

public abstract class BxActivityBaseBehavior implements
    PmBehavior<PmTask>,
    PmBpelMigrateAware,
    PmEventErrorHandler<PmTask>
{
	protected BxLogger log;
	protected BxSystemImpl system;

	/** This returns true if it's a final state, false otherwise. */
	public static boolean isFinalState(short state)
	{
		return (state == 5000 ||
				state == 5001 ||
				state == 5002 ||
				state == 5005 ||
				state == 5100 ||
				state == 5004 ||
				state == 5006);
	}

	/** Returns true if the process model enables explicit compensation, false otherwise.
	 */
	protected static boolean isExplicitCompensation(PmContext context, PmTask workingTask) {
		PmProcess model = workingTask.getPrototype(context).getProcess(context);
		return BxAttributes.EXPLICIT_COMPENSATION.getBooleanValue(context, model);
	}

	private boolean doJoinProcessing(PmContext context, PmTask workingTask)
	{
		// if the parent is a sequence, then just return true.

		PmTask parent = workingTask.getPrototype(context).getParent(context);
		if (parent != null) {
			boolean sequenceFlow = BxAttributes.getTrait(context, parent, 1);
			if (sequenceFlow) {
				return true;
			}
		}


		boolean result = true;

		String joinExpression = (String) BxAttributes.JOIN_CONDITION.getValue(context, workingTask);
		List<PmLink> predecessors = workingTask.getPredecessors(context, PmLink.class);
		if (!predecessors.isEmpty())
		{
			result = false;
			if (joinExpression != null)
			{
				JXPathContext jxPathContext = JXPathContext.newContext(workingTask);
				Variables vars = jxPathContext.getVariables();
				for (PmLink link : predecessors)
				{
					vars.declareVariable(link.getName(context), link.getState(context) == 5101);
				}
				result = (Boolean) jxPathContext.getValue(joinExpression);
			}
			else
			{
				int counter = workingTask.getCounter(context);
				// the upper 16 bits of the counter hold the number of links still waited for
				int waitFor = counter >> 16;
				if (waitFor == 0)
				{
					for (PmLink link : predecessors)
					{
						if (link.getState(context) == 5101)
						{
							result = true;
							break;
						}
					}
				}
			}
		}

		if (!result)
		{
			// unless join failures are suppressed, throw a join failure exception
			boolean suppressJoinFault = getSuppressJoinFailureSetting(context, workingTask);

			if (!suppressJoinFault)
				throw new JoinFailureException();
		}
		return result;
	}


	/**
	 * Searches for the 'Suppress Join Failure' property, recursively searching from this task up to its parent scope, if not set.
	 * Returns a boolean response; returns false if 'Suppress Join Failure' property is false, meaning that join failure SHOULD be thrown.
	 *
	 * IOW, if join failure IS to be suppressed, then this method will return TRUE.
	 */
	private boolean getSuppressJoinFailureSetting(PmContext context, PmTask task) {
		Boolean attribute = (Boolean)BxAttributes.SUPPRESS_JOIN_FAILURE.getValue(context, task);
		if (attribute == null)
		{
			PmTask parent = task.getPrototype(context).getParent(context);
			if (parent != null) {
				return getSuppressJoinFailureSetting(context, parent);
			}
			return false;
		}
		return attribute.booleanValue();
	}

	/**
	 * Searches for the 'Exit on Standard Fault' property, recursively searching from this task up to its parent scope, if not set.
	 * Returns a boolean response; returns false if 'Exit on Standard Fault' property is false, meaning that standard fault SHOULD be thrown.
	 *
	 * IOW, if exit on standard fault is enabled, then this method will return TRUE.
	 */
	private boolean getExitOnStandardFault(PmContext context, PmTask task) {
		Boolean attribute = (Boolean)BxAttributes.EXIT_ON_STANDARD_FAULT.getValue(context, task);
		if (attribute == null)
		{
			PmTask parent = task.getPrototype(context).getParent(context);
			if (parent != null) {
				return getExitOnStandardFault(context, parent);
			}
			return false;
		}
		return attribute.booleanValue();
	}

	protected short onChildDone(PmContext context, PmTask workingTask, PmModelEvent event)
	{
		short state = workingTask.getState(context);
		short nextState = state;

		String logMsgHdr = "";
		boolean bDebug = false;
		if (log.isTraceEnabled()) {
			logMsgHdr = new StringBuilder(getClass().getSimpleName())
						 .append(".onChildDone (")
						 .append(workingTask.getProcess(context).getId().getURI(context)).append(", ")
						 .append(workingTask.getName(context)).append(", ")
						 .append(event.getEventType().toString()).append(")")
						 .toString();
			log.debug("==> " + logMsgHdr + ": state = " + BxState.State.findName(state));
			bDebug = true;
		}

		// We need to know nearly right away if we can ignore the event.  If we're working on an instance of BxEventHandlerHost, then
		// do the check or not, and disarm the event handlers if we need to.
		if (this instanceof BxEventHandlerHost)
		{
			if (!"ChildrenDone".equals(event.getData()))
			{
				if (!areAllRegularChildrenDone(context, workingTask))
				{
					if (bDebug) {
						log.debug("<== " + logMsgHdr + ": (instanceof BxEventHandlerHost B) nextState = " + BxState.State.findName(nextState));
					}
					return nextState;
				}
			}
			disarmEventHandlers(context, workingTask, false);
			if (!areAllEventHandlerInstancesDone(context, workingTask))
			{
				if (bDebug) {
					log.debug("<== " + logMsgHdr + ": (instanceof BxEventHandlerHost A) nextState = " + BxState.State.findName(nextState));
				}
				return nextState;
			}
		}

		if (!"ChildrenDone".equals(event.getData()) && !areAllChildrenDone(context, workingTask))
		{
			if ("$bx_earlyExit".equals(event.getData()))
			{
				invokeEnterOnSuccessors(context, workingTask);
				BxAttributes.setTrait(context, workingTask, 4096, true);
			}
		}
		else
		{
			switch (state)
			{
			case -1:
			case 1004:
			case 3001:
				nextState = 5000;
				if (BxAttributes.getTrait(context, workingTask, 128))
				{
					nextState = 5003;
					PmProcess process = workingTask.getProcess(context);
					Integer compOrder = BxProcessBehavior.getNextCompensationNumber(context, process);
					BxAttributes.COMPENSATION_ORDER.setValue(context, workingTask, compOrder);
					if (isExplicitCompensation(context, workingTask)) {
						BxProcessBehavior.addInstalledTask(context, workingTask);
					}
				}
				break;

			case 4002:
				{
					String pmid = (String) BxAttributes.COMPENSATOR_PMID.getValue(context, workingTask);
					if (pmid != null) {
						PmTask initiatorTask = (PmTask) context.getObjectFinder().findObject(pmid);
						initiatorTask.scheduleModelEvent(context, PmModelEventFactory.newEvent(90, workingTask, null));
					}

					boolean isolated = BxAttributes.ISOLATED.getBooleanValue(context, workingTask);
					if (isolated) {
						BxProcessHelpers.releaseIsolatedLock( context, (PmTask)event.getSource() );
					}
					nextState = 5004;
					break;
				}
			case 4003:
				{
					PmTask source = (PmTask)event.getSource();

					if (source.isBehaviorInstanceof(context, BxFaultHandler.class))
					{
						if (workingTask.isBehaviorInstanceof(context, BxProcessActivityBehavior.class)) {
							if ( BxAttributes.DOUBLE_FAULT.getBooleanValue(context, workingTask) )
								nextState = 4201;
							else
								nextState = 5000;
						}
						else  {
							nextState = 4201;
						}
					} else {
						// else, this handles the implicit compensation case
						PmTask toCompensate = BxCompensateBehavior.getTaskToCompensate(context, workingTask);
						if (toCompensate != null)
						{
							toCompensate.invokeModelEvent(context, PmModelEventFactory.newEvent(116, workingTask, null));
							nextState = 4003;
						}
						else {
							rethrow(context, workingTask);
							nextState = 4204;
						}
					}
				}
				break;
			case 4004:
				nextState = 4202;
				break;
			case 4100:
				if (this instanceof BxTerminationHandlerHost)
				{
					PmTask terminationHandlerTask = getTerminationHandler(context, workingTask);
					if (terminationHandlerTask == null)
					{
						PmTask toCompensate = null;
						if (!isExplicitCompensation(context, workingTask)) {
							toCompensate = BxCompensateBehavior.getTaskToCompensate(context, workingTask);
						}
						if (toCompensate != null)
						{
							toCompensate.invokeModelEvent(context, PmModelEventFactory.newEvent(116, workingTask, null));
							nextState = 4004;
						}
						else
						{
							nextState = 4202;
						}
					}
					else
					{
						terminationHandlerTask.scheduleModelEvent(context, PmModelEventFactory.newEvent(2, workingTask, null));
						nextState = 4004;
					}
				}
				else
				{
					nextState = 4202;
				}
				break;

			case 4101:
				{
					PmTask faultHandler = BxFaultHelper.getFaultHandler(context, workingTask, event.getData());
					if (faultHandler == null)
					{
						 PmTask toCompensate = null;
						 if (!isExplicitCompensation(context, workingTask)) {
							 toCompensate = BxCompensateBehavior.getTaskToCompensate(context, workingTask);
						 }
						 if (toCompensate != null)
						 {
							 toCompensate.invokeModelEvent(context, PmModelEventFactory.newEvent(116, workingTask, null));
							 nextState = 4003;
						 }
						 else
						 {
							 rethrow(context, workingTask);
							 nextState = 4204;
						 }
					}
					else
					{
						nextState = 4003;
						faultHandler.scheduleModelEvent(context, PmModelEventFactory.newEvent(2, workingTask, event.getData()));
					}
				}
				break;
			case 4104:
				nextState = 4203;
				break;
			default:
				break;
			}
		}

		if (bDebug) {
			log.debug("<== " + logMsgHdr + ": nextState = " + BxState.State.findName(nextState));
		}

		return nextState;
	}

	private void rethrow(PmContext context, PmTask workingTask)
	{
		PmTask parent;
		if (system.isBW()) {
			parent = workingTask.getParent(context);
		} else {
			parent = getNearestParentInstanceof(context, workingTask, BxFaultHandlerHost.class);
		}
		PmModelEvent event = PmModelEventFactory.newEvent(117, workingTask, getFault(context, workingTask));
		if (parent != null) {
			parent.scheduleModelEvent(context, event, PmPriority.EXCEPTIONAL);
		} else {
			PmProcessInstance process = (PmProcessInstance)workingTask.getProcess(context);
			BxAttributes.FAULT.define(context, process.getRootTask(context), getFault(context, workingTask), true);
			process.setState(context, (short) 4003);
			process.scheduleLifeCycleAction(context, PmLifeCycle.Action.FAIL, null);
		}
	}

	/** Checks whether the BxException was raised by a Throw activity.
	 * If not, returns false. */
	private static boolean isThrow(PmContext context, BxException exception, PmTask workingTask)
	{
		PmObject task = exception.getSource();
		if (task != null && task instanceof PmTask)
		{
			if (((PmTask)task).isBehaviorInstanceof(context, BxThrowBehavior.class))
			{
				// A reusable sub-process task catching the thrown error does not count as a throw.
				if (workingTask != null && "reusableSubProcess".equals(BxAttributes.TASK_TYPE.getStringValue(context, workingTask) ))
				{
					return false;
				}

				// Check the error code as well as the message text.
				int code = exception.getErrorCode();
				if (code == 600021)
					return true;
				String msg = exception.getMessage();
				if (msg != null && msg.contains("BX-600021"))
					return true;
			}
		}
		return false;
	}

	protected short onFault(PmContext context, PmTask workingTask, PmModelEvent event)
	{
		short state = workingTask.getState(context);
		short nextState = state;

		if (state == 4004 &&
			BxProcessActivityBehavior.class.equals(workingTask.getObjectType(context).getBehavior().getClass()))
		{
			((PmProcessInstance)workingTask.getProcess(context)).scheduleLifeCycleAction(context, PmLifeCycle.Action.CANCEL, null);
			return 5005;
		}

		if (state != 3107)
		{
			boolean haltOnError = BxAttributes.HALT_ON_ERROR.getBooleanValue(context, workingTask);
			if (haltOnError)
			{
				// A thrown error bypasses HALT
				if (event.getData() != null && event.getData() instanceof BxException)
				{
					haltOnError = !isThrow(context, (BxException)event.getData(), workingTask);
				}
				if (haltOnError)
				{
					PmTask faultHandlerHost = null;
					PmTask faultHandler = null;
					if (workingTask.isBehaviorInstanceof(context, BxFaultHandlerHost.class))
						faultHandlerHost = workingTask;
					else
						faultHandlerHost = getNearestAllowableFaultHandler(context, workingTask);
					PmTask currentTask = workingTask;
					while (faultHandlerHost != null) {
						faultHandler = BxFaultHelper.getFaultHandler(context, faultHandlerHost, event.getData());
						if (faultHandler != null)
							break;
						faultHandlerHost = getNearestAllowableFaultHandler(context, faultHandlerHost);
						if (faultHandlerHost == null) {
							// No more fault handlers - get the spawner activity
							PmTask callingTask = ((PmProcessInstance)currentTask.getProcess(context)).getSpawner(context);

							if (callingTask == null)
							{
								String replyToId = (String)BxAttributes.REPLY_TO_ID.getValue(context, currentTask.getProcess(context));
								if (replyToId != null)
									callingTask = (PmTask) context.getObjectFinder().findObject(replyToId);
							}
							// If parent sub-process is not inline, it will handle its own faults.  Otherwise
							// the fault handler is in the parent process, so get the fault-handler host of
							// the parent activity and try again.
							if (callingTask != null && ((PmProcessInstance)currentTask.getProcess(context)).isInline(context)) {
								currentTask = callingTask;
								faultHandlerHost = getNearestParentInstanceof(context, callingTask, BxFaultHandlerHost.class);
							} else {
								break;
							}
						}
					}

					// If no fault handler, then halt ...
					if (faultHandler == null)
					{
						PmProcessInstance process = (PmProcessInstance)workingTask.getProcess(context);
						String haltLocation = getHaltLocation(context, workingTask, false);
						BxAttributes.HALT_LOCATION.define(context, process, haltLocation, true);

						String faultData;
						if (event.getData() != null) {
							if (event.getData() instanceof RuntimeException) {
								BxAttributes.FAULT.define(context, workingTask, event.getData(), true);
							}
							faultData = BxSystemHelper.extractFaultData(context, event.getData()).toString();
						}
						else
							faultData = "No data available";
						BxAttributes.HALT_DATA.define(context, process, faultData, true);

						String faultName = null;
						String faultMessage = null;
						if (event.getData() instanceof BxException) {
							QName qFaultName = ((BxException)event.getData()).getQName();
							if (qFaultName != null)
								faultName = qFaultName.toString();
						}
						if (event.getData() instanceof Throwable)
							faultMessage = BxSystemHelper.filterErrorMessage( (Throwable)event.getData() );
						BxAttributes.HALT_FAULT_NAME.define(context, process, faultName, true);

						if (state == 3001 && BxAttributes.getTrait(context, workingTask, 32)) {
							decrementWaitingWorkCount(context, process);
						}

						system.getAuditHelper().auditTaskEvent(workingTask, BxAuditHelper.TaskEventType.HALT, null, faultMessage, null);
						if (event.getData() instanceof Throwable) {
							log.error(context, workingTask, BxMessageBundle.TASK_REPORTED_ERROR, null, null, (Throwable)event.getData());
						}

						// The halt location and data on the process should be enough.  The next line, though, is to force
						// event logging, so that the Monitor will see this.
						if (process.getState(context) != 4004) {
							process.setState(context, (short) 4007);
						}
						process.scheduleLifeCycleAction(context, PmLifeCycle.Action.HALT, null);
						return 3107;
					}
					// Empty fault handler is handled later (to get audit trail and other event behavior).
				}
			}
		}

		boolean resumingHalted = false;
		if (event.getData() instanceof BxCommandData) {
			resumingHalted = (event.getData() != null && BxSystemHelper.ResumeType.RESUME.equals(((BxCommandData)event.getData()).getResumeType()));
		}
		else
			resumingHalted = (event.getData() != null && BxSystemHelper.ResumeType.RESUME.equals(event.getData()));

		boolean faulted = BxAttributes.FAULTED.getBooleanValue(context, workingTask);
		if (workingTask.equals(event.getSource()) || resumingHalted)
			BxAttributes.FAULTED.define(context, workingTask, Boolean.valueOf(true), true);

		boolean hasErrorTransition = BxAttributes.HAS_ERROR_TRANSITION.getBooleanValue(context, workingTask);
		if (hasErrorTransition)
			if (event.getSource() instanceof PmLink)
				hasErrorTransition = false;

		if (!hasErrorTransition && (faulted || resumingHalted || !(this instanceof BxFaultHandlerHost)))
		{
			cancelUnfinishedChildren(context, workingTask, false);
			PmTask parent = workingTask.getParent(context);
			Object faultData;
			if (resumingHalted) {
				faultData = getFault(context, workingTask);
			} else {
				faultData = event.getData();
			}
			parent.scheduleModelEvent(context, PmModelEventFactory.newEvent(117, workingTask, faultData), PmPriority.EXCEPTIONAL);
			nextState = 5005;
		}
		else
		{

			if (getExitOnStandardFault(context, workingTask)
					&& event.getData() != null
					&& event.getData() instanceof BpelStandardFault
					&& !(event.getData() instanceof JoinFailureException)
			)
			{
				log.error(context, workingTask, BxMessageBundle.EXIT_ON_STANDARD_FAULT, null, null, (Throwable)event.getData());
				PmProcessInstance process = (PmProcessInstance)workingTask.getProcess(context);
				if (event.getData() != null && event.getData() instanceof RuntimeException) {
					BxAttributes.FAULT.define(context, process.getRootTask(context), event.getData(), true);
				}
				process.setState(context, (short) 4003);
				process.scheduleLifeCycleAction(context, PmLifeCycle.Action.FAIL, null);
				return 5005;
			}

			if (!resumingHalted) {
				if (getFault(context, workingTask) != null) {
					BxAttributes.DOUBLE_FAULT.setValue(context, workingTask, Boolean.TRUE);
				}
				if (event.getData() != null && event.getData() instanceof RuntimeException) {
					BxAttributes.FAULT.define(context, workingTask, event.getData(), true);
				}
			}
			switch (state)
			{
			case -1:
			case 1004:
			case 3001:
			case 3108:
			{
				boolean linkExit = BxAttributes.LINK_EXIT.getBooleanValue(context, workingTask);
				cancelUnfinishedChildren(context, workingTask, linkExit);
				if (areAllChildrenDone(context, workingTask))
				{
					if (hasErrorTransition)
					{
						invokeEnterOnErrorTransition(context, workingTask, event.getData());
						nextState = 5005;
					}
					else
					{
						PmTask faultHandler = BxFaultHelper.getFaultHandler(context, workingTask, event.getData());
						if (faultHandler != null)
						{
							nextState = 4003;
							faultHandler.scheduleModelEvent(context, PmModelEventFactory.newEvent(2, workingTask, event.getData()));
						}
						else
						{
							PmTask toCompensate = null;
							if (!isExplicitCompensation(context, workingTask)) {
								toCompensate = BxCompensateBehavior.getTaskToCompensate(context, workingTask);
							}
							if (toCompensate != null)
							{
								toCompensate.invokeModelEvent(context, PmModelEventFactory.newEvent(116, workingTask, null));
								nextState = 4003;
							}
							else
							{
								if (system.isBW()) {
									nextState = 4204;
									rethrow(context, workingTask);
								} else {
									PmTask parent = workingTask.getParent(context);
									if (parent != null) {
										Object faultData;
										if (resumingHalted) {
											faultData = getFault(context, workingTask);
										} else {
											faultData = event.getData();
										}
										parent.scheduleModelEvent(context, PmModelEventFactory.newEvent(117, workingTask, faultData), PmPriority.EXCEPTIONAL);
										nextState = 5005;
									} else {
										PmProcessInstance process = (PmProcessInstance)workingTask.getProcess(context);
										BxAttributes.FAULT.define(context, process.getRootTask(context), getFault(context, workingTask), true);
										doExit(context, process.getRootTask(context), false);
										process.setState(context, (short) 4003);
										process.scheduleLifeCycleAction(context, PmLifeCycle.Action.FAIL, null);
										nextState = 5005;
									}
								}
							}
						}
					}
				}
				else
				{
					nextState = 4101;
				}
				break;
			}

			case 4002:
				{
					String pmid = (String) BxAttributes.COMPENSATOR_PMID.getValue(context, workingTask);
					if (pmid != null) {
						PmTask initiatorTask = (PmTask) context.getObjectFinder().findObject(pmid);
						initiatorTask.scheduleModelEvent(context, PmModelEventFactory.newEvent(117, workingTask, event.getData()));
					}
					boolean isolated = BxAttributes.ISOLATED.getBooleanValue(context, workingTask);
					if (isolated) {
							BxProcessHelpers.releaseIsolatedLock( context, (PmTask)event.getSource() );
					}
					nextState = 5000;
					break;
				}
			case 4003:
				cancelUnfinishedChildren(context, workingTask, false);
				nextState = 4204;
				rethrow(context, workingTask);
				break;
			case 4100:
			case 4101:
			case 4202:
			case 5004:
				nextState = onChildDone(context, workingTask, event);
				break;
			default:
				break;
			}
		}

		return nextState;
	}
}
