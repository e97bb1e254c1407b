/*
 * Drives a process link through its states: eval, also reached through enter, reads the state of
 * the event's source work unit, evaluates the link's guard expression if one is set, and moves the
 * link to a true, false or error state. When the USE_PENDING_STATES attribute is set, it uses a
 * pending counterpart instead, which exit later resolves. Successors are entered through
 * invokeEnterOnSuccessors once a final state is reached. In test mode, final true and false states
 * are checked against registered assertions. Guard errors become a BxException returned inside a
 * faulted status. initialize must run first, since every other method uses the system and logger
 * it sets.
 */
package com.tibco.bx.core.behaviors.link;

import com.tibco.bx.BxLogger;
import com.tibco.bx.api.BxSystem;
import com.tibco.bx.core.BxMessageBundle;
import com.tibco.bx.core.behaviors.BxAttributes;
import com.tibco.bx.core.behaviors.BxExpressionHelper;
import com.tibco.bx.core.behaviors.BxModelEvent;
import com.tibco.bx.core.behaviors.BxState;
import com.tibco.bx.core.behaviors.BxStatus;
import com.tibco.bx.core.behaviors.activity.BxActivityBaseBehavior;
import com.tibco.bx.core.behaviors.activity.BxCatchAllBehavior;
import com.tibco.bx.core.faults.BxException;
import com.tibco.expr.core.Expression;
import com.tibco.neo.localized.BundleMessage;
import com.tibco.pvm.api.PmLink;
import com.tibco.pvm.api.PmProcess;
import com.tibco.pvm.api.PmProcessDefinition;
import com.tibco.pvm.api.PmProcessInstance;
import com.tibco.pvm.api.PmTask;
import com.tibco.pvm.api.PmWorkUnit;
import com.tibco.pvm.api.behavior.PmBehavior;
import com.tibco.pvm.api.behavior.util.PmBehaviorFault;
import com.tibco.pvm.api.event.PmModelEvent;
import com.tibco.pvm.api.event.PmModelEventFactory;
import com.tibco.pvm.api.event.PmObjectEvent;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.api.token.PmToken;
import com.tibco.pvm.api.util.PmLifeCycle;
import com.tibco.pvm.api.util.PmPriority;
import com.tibco.pvm.api.util.attr.PmAttributed;

import java.util.HashMap;

import javax.xml.namespace.QName;

/**
 * This class is responsible for processing simple links.
 */
public class BxLinkBehavior implements PmBehavior<PmLink> {
	private BxLogger	log;
	private	BxSystem	system;
	/**
	 * Shared status returned by eval when the guard made the link true, pending or final, so
	 * callers can tell a true outcome from a plain OKAY.
	 */
	private static final BxStatus OKAY_TRUE = new BxStatus(0, Boolean.valueOf(true));

	/**
	 * Takes the system passed as init object and obtains the logger from it.
	 */
	public void initialize(PmContext context, Object initObject) {
		// The init object must be a BxSystem, and log and system are used by every other method,
		// so initialize has to be called before them.
		this.system = (BxSystem)initObject;
		this.log = this.system.getLog();
		if (log.isDebugEnabled())
			log.debug("initialize " + getClass().getName());
	}

	/*
	 * Evaluate the guard expression on this Link.
	 * (non-Javadoc)
	 * @see com.tibco.pvm.api.behavior.PmBehavior#enter
	 * (com.tibco.pvm.api.session.PmContext, com.tibco.pvm.api.PmObject, com.tibco.pvm.api.event.PmModelEvent)
	 */
	@Override
	public Object enter(PmContext context, PmLink workingLink, PmModelEvent event) {
		// Entering a link does the same work as evaluating it.
		return eval(context, workingLink, event);
	}

	/*
	 * This method handles the eval event. This method is a relatively complex state
	 * machine based on the predecessor state and model event data.
	 * (non-Javadoc)
	 * @see com.tibco.pvm.api.behavior.PmBehavior#eval(com.tibco.pvm.api.session.PmContext, com.tibco.pvm.api.PmObject, com.tibco.pvm.api.event.PmModelEvent)
	 */
	@Override
	public Object eval(PmContext context, PmLink workingLink, PmModelEvent event) {
		logState(context, workingLink, "Eval", "--> ");
		// Event data bypasses the predecessor-state machine in two cases: a Boolean forces the
		// outcome, and a link with the ERROR attribute goes straight to true.
		if (event.getData() != null) {
			Object eventData = event.getData();
			// A forced false moves the link to false, or pending false, and enters successors only
			// when not pending; a forced true changes nothing and still returns OKAY.
			if(eventData instanceof Boolean) {
				if(!((Boolean)event.getData())) {
					if (needsPendingState(context, workingLink)) {
						workingLink.setState(context, (short) 4103);
					} else {
						workingLink.setState(context, (short) 5102);
						verifyAssertion(context, workingLink);
						invokeEnterOnSuccessors(workingLink, context, event.getData());
					}
				}
				logState(context, workingLink, "Eval(forced)", "<-- ");
				return BxStatus.OKAY;

			} else if (BxAttributes.ERROR.getBooleanValue(context, workingLink)) {
				BxCatchAllBehavior.processExtensionAttributes(context, this.system, workingLink, event);
				workingLink.setState(context, (short) 5101);
				verifyAssertion(context, workingLink);
				invokeEnterOnSuccessors(workingLink, context, event.getData());
				logState(context, workingLink, "Eval", "<-- ");
				return BxStatus.OKAY;
			}
		}
		
		// The event's source is the predecessor work unit, and its state selects the case below.
		short predState = ((PmWorkUnit) event.getSource()).getState(context);
		Exception fault = null;
		// Set on a true outcome so that OKAY_TRUE is returned instead of OKAY.
		boolean setTrue = false;
		
    	switch (predState) {
		// These two predecessor states go on only when the matching attribute on the predecessor
		// allows entering successors early; otherwise an error is logged and the link state is
		// left unchanged.
		case 1004:
		case 3001:
			boolean okayToContinue = false;
			if (predState == 1004) {
				okayToContinue = BxAttributes.ENTER_SUCCESSORS_IMMEDIATE.getBooleanValue(context,(PmAttributed)event.getSource());
			} else {
				okayToContinue = BxAttributes.ENTER_SUCCESSORS_AFTER_ONE.getBooleanValue(context,(PmAttributed)event.getSource());
			}
			
			if (!okayToContinue) {
				log.error(context, null, BxMessageBundle.UNEXPECTED_PREDECESSOR_STATE, new Object[]{Short.valueOf(predState)} , null, null);
				break;
			}
			
		// No break above, so an allowed early predecessor state falls through into guard
		// evaluation.
		case 5000:
		case 5003:
		case 5006:
												
			// A missing guard expression counts as true.
			boolean result = true;
			Expression evaluator = ((Expression)BxAttributes.EXPRESSION_ATTR.getValue(context, workingLink));
			
			try {
				if ((evaluator != null)) {
					result = BxExpressionHelper.evaluateAsBoolean(context,workingLink,evaluator);
				}
				if (result) {
					if (needsPendingState(context, workingLink)) {
						workingLink.setState(context, (short) 4102);
						setTrue = true;
					} else {
						workingLink.setState(context, (short) 5101);
						setTrue = true;
						verifyAssertion(context, workingLink);
					}
				} else {
					if (needsPendingState(context, workingLink)) {
						workingLink.setState(context, (short) 4103);
					} else {
						workingLink.setState(context, (short) 5102);
						verifyAssertion(context, workingLink);
					}
				}
			} catch (Exception ex) {
				// suspendOnError may suspend instead of faulting; then PmBehaviorFault aborts the
				// behavior and the link state is not changed.
				if(BxActivityBaseBehavior.suspendOnError(context, workingLink, (PmObjectEvent)event, ex, this.log)){
					throw new PmBehaviorFault(999001);
				}
				// Errors other than BxException are wrapped, and the fault is returned in the
				// status rather than thrown.
				fault = prepareException(context, workingLink, ex);
				if (log.isDebugEnabled()) {
					log.debug((BundleMessage) null, (Object[]) null, (HashMap) null, (Throwable) ex);
				}
				if (needsPendingState(context, workingLink)) {
					workingLink.setState(context, (short) 4101);
				} else {
					workingLink.setState(context, (short) 5005);
				}
			}
			break;
		// These predecessor states make the link false without evaluating the guard; a failure
		// here, such as an assertion error in test mode, moves it to error and is returned
		// unwrapped.
		case 5001:
		case 5002:
		case 5005:
			try {
				if (needsPendingState(context, workingLink)) {
					workingLink.setState(context, (short) 4103);
				} else {
					workingLink.setState(context, (short) 5102);
					verifyAssertion(context, workingLink);
				}
			} catch (Exception ex) {
				fault = ex;
				if (log.isDebugEnabled()) {
					log.debug((BundleMessage) null, (Object[]) null, (HashMap) null, (Throwable) ex);
				}
				if (needsPendingState(context, workingLink)) {
					workingLink.setState(context, (short) 4101);
				} else {
					workingLink.setState(context, (short) 5005);
				}
			}
			break;
		// Any other predecessor state is logged and leaves the link unchanged.
		default:
			log.error(context, null, BxMessageBundle.UNEXPECTED_PREDECESSOR_STATE, new Object[]{Short.valueOf(predState)} , null, null);
			break;
		} // End of the switch for the predecessor state. 
		
		// Successors are entered only from a final state, while pending states wait for exit; for
		// example, a guard error without pending states sets 5005, which is final, so successors
		// are still entered.
		if (isFinished(context, workingLink)) {
			invokeEnterOnSuccessors(workingLink, context, event.getData());
		}
		//If no faults
		if (fault == null){
			logState(context, workingLink, "Eval", "<-- ");
			if (setTrue)
				return OKAY_TRUE;
			
			return BxStatus.OKAY;
		}
		logState(context, workingLink, "Eval(faulted)", "<-- ");
		// Status code 1 carries the fault, so OKAY_TRUE is returned only when no fault occurred.
		return new BxStatus(1, fault);
	}

	/*
	 * (non-Javadoc)
	 * @see com.tibco.pvm.api.behavior.PmBehavior#exit(com.tibco.pvm.api.session.PmContext, com.tibco.pvm.api.PmObject, com.tibco.pvm.api.event.PmModelEvent)
	 */
	@Override
	public Object exit(PmContext context, PmLink workingLink, PmModelEvent event) {
		logState(context, workingLink, "Exit",  "--> ");
		short state = workingLink.getState(context);
		// Exit data must be a Boolean or null; null is unboxed only in the pending-true case.
		Boolean eventData = (Boolean) event.getData();

		switch (state) {
		// State -1 and pending false both become final false, pending error becomes error, and
		// other states are kept.
		case -1:
			workingLink.setState(context, (short) 5102);
			break;
		case 4103:
			workingLink.setState(context, (short) 5102);
			break;
		// Pending true is settled by the exit data; for example, Boolean.FALSE turns it into final
		// false.
		case 4102:
			//If the expression evaluates to TRUE
			if (eventData)
				workingLink.setState(context, (short) 5101);
			else
				workingLink.setState(context, (short) 5102);
			break;
		case 4101:
			workingLink.setState(context, (short) 5005);
			break;
		default:
			break;
		}
		
		verifyAssertion(context, workingLink);
		// Successors are entered with false as data whatever the final state, but whether entry
		// happens still depends on the link state and traits.
		invokeEnterOnSuccessors(workingLink, context, false);
		logState(context, workingLink, "Exit", "<-- ");
		return BxStatus.OKAY;
	}

	/**
	 * Invokes exit on this link once it has reached a final state.
	 *  
	 * @param context
	 * @param workingLink
	 */	
	public void isReadyToExit(PmContext context, PmLink workingLink) {
		// Exit is invoked inline only when the link already holds a final state.
		if (isFinished(context, workingLink))
			invokeExitOnSelf(context, workingLink, null);
	}

	/**
	 * A link is finished once it is in one of the final states
	 * true/false/error.
	 */
	@Override
	public boolean isFinished(PmContext context, PmLink workingLink) {
		short code = workingLink.getState(context);
		if (code == 5101 || code == 5102 || code == 5005)
			return true;
		
		return false;
	}

	@Override
	public Object handleModelEvent(PmContext context, PmLink workingLink, PmModelEvent event) {
		// Only the two event codes below are handled; any other is logged and ignored.
		switch (event.getEventCode()) {
		default: {
			logState(context, workingLink,  "AsyncEvent(ignored) " + BxModelEvent.Event.findName(event.getEventCode()), "<-> ");
			break;
		}
		case 117:
		case 118: {
			logState(context, workingLink, BxModelEvent.Event.findName(event.getEventCode()), "--> ");
			/*
			 * Put the link into the error state and pass the event on to the
			 * parent of the source task.
			 */
			if (needsPendingState(context, workingLink)) {
				workingLink.setState(context, (short) 4101);
			} else {
				workingLink.setState(context, (short) 5005);
			}
			PmTask parentTask = workingLink.getFromTask(context).getParent(context);
			// Whichever of the two codes arrived, the event is raised again as code 117 with the
			// link as source, at exceptional priority, on the parent of the link's source task.
			PmModelEvent newEvent = PmModelEventFactory.newEvent(117, workingLink, event.getData());
			parentTask.scheduleModelEvent(context, newEvent, PmPriority.EXCEPTIONAL);
			
			// Only the non-pending error state is final, so successors are entered here only when
			// pending states are off.
			if (isFinished(context, workingLink)) {
				verifyAssertion(context, workingLink);
				invokeEnterOnSuccessors(workingLink, context, event.getData());
			}
			logState(context, workingLink, BxModelEvent.Event.findName(event.getEventCode()), "<-- ");
			break;
		}
		}
		return BxStatus.OKAY;
	}

	/**
	 * Wraps a non-BxException using the source task and the exception class name as a QName;
	 * outside BW mode the result is returned as is.
	 */
	private BxException prepareException (PmContext context, PmLink workingLink, Exception ex) {
		PmTask sourceTask = workingLink.getFromTask(context);
		
		BxException bex;
		if (ex instanceof BxException) {
			bex = (BxException)ex;
		} else {
			bex = new BxException(ex, sourceTask, new QName(ex.getClass().getName()), null);
		}
		
		if (!system.isBW())
			return bex;
		
		// The process stack is built only when none is set, and inserting at index 0 builds it
		// right to left; for example, process P, task T and parent stack S give S->P/T.
		StringBuffer buf = new StringBuffer();
		if (bex.getProcessStack() == null) {
			buf.insert(0, sourceTask.getName(context));
			buf.insert(0, "/");
			buf.insert(0, sourceTask.getProcess(context).getName(context));
			bex.setProcessStack(buf.toString());
			
			buf = new StringBuffer();
			String parentStack = BxAttributes.PARENT_PROCESS_STACK.getStringValue(context, 
							sourceTask.getProcess(context));
			if (parentStack != null) {
				buf.insert(0, bex.getProcessStack());
				buf.insert(0, "->");
				buf.insert(0, parentStack);
				bex.setProcessStack(buf.toString());
			}
		}
		return bex;
	}
	
	/*
	 * In test mode, checks the state of the link against the assertion registered
	 * for it. If the state does not match, the process is suspended and an
	 * assertion error is thrown.
	 *  
	 * @param context
	 * @param workingLink
	 */
	private void verifyAssertion(PmContext context, PmLink workingLink) {
		if (this.system.isTestMode()) {
			PmProcessInstance process = (PmProcessInstance)workingLink.getProcess(context);
			PmProcessDefinition processDef = (PmProcessDefinition)process.getPrototype(context);
			String linkName = workingLink.getName(context);
			// The assertion key joins the process definition URI and the link name with a colon.
			String key = new StringBuilder(String.valueOf(processDef.getId().getURI(context))).append(':').append(linkName).toString();
			if (this.system.getTestManager().isAssertPoint(key)) {
				boolean assertion = this.system.getTestManager().getAssertion(key);
				// A true assertion requires state 5101 and a false one 5102; on a mismatch a
				// suspend of the process is scheduled and a BxException is thrown.
				if (assertion) {
					if (workingLink.getState(context) != 5101) {
						process.scheduleLifeCycleAction(context, PmLifeCycle.Action.SUSPEND, new StringBuilder("Assertion error @").append(workingLink.getName(context)).append("[").append(linkName).append("]").toString());
						throw new BxException(BxMessageBundle.ASSERTION_ERROR, new Object[]{workingLink.getName(context)}, null, workingLink);
					}
				} else {
					if (workingLink.getState(context) != 5102) {
						process.scheduleLifeCycleAction(context, PmLifeCycle.Action.SUSPEND, new StringBuilder("Assertion error @").append(workingLink.getName(context)).append("[").append(linkName).append("]").toString());
						throw new BxException(BxMessageBundle.ASSERTION_ERROR, new Object[]{workingLink.getName(context)}, null, workingLink);
					}
				}
			}
		}
	}

	
	/**
	 * METHOD: logState() Debug utility method to log the status of Links.
	 */
	protected void logState(PmContext context, PmLink link, String msg, String prefix) {
		if (!log.isDebugEnabled()) 
			return;
		
		PmToken token = link.getToken(context); 
		String linkName = link.getName(context);
		PmProcess process = link.getProcess(context);
		
		// Appends the token's path index to the name when the link has a token.
		if(token != null) {
			linkName = new StringBuilder(String.valueOf(linkName))
			.append("(").append(token.getPathIndex()).append(")").toString();
		}
		
		log.debug(new StringBuilder(String.valueOf(prefix))
			.append(process.getName(context))
			.append(".").append(linkName)
			.append(".").append(msg)
			.append(" : ")
			.append(BxState.LinkState.findName(link.getState(context)))
			.append(" Link").append(" ID=")
			.append(link.getId().getURI(context))
			.append(" PID=")
			.append(process.getId().getURI(context))
			.toString());
	}

	/**
	 * Whether use temporary states for links (and activities)?
	 *  
	 * @param context
	 * @param workingLink
	 * @return
	 */
	protected boolean needsPendingState(PmContext context, PmLink workingLink) {
		// Chooses between the pending states resolved later by exit and the final states set
		// directly.
		return BxAttributes.USE_PENDING_STATES.getBooleanValue(context, workingLink);
	}

	/**
	 * METHOD: invokeEnterOnSuccessors()
	 * This sends the data to the successor task.
	 */
	protected int invokeEnterOnSuccessors(
			PmLink link,
			PmContext context,
			Object data) {
		
		int numEntered = 0;
		boolean sequenceFlow = BxAttributes.getTrait(context, link.getPrototype(context).getParent(context), 1);
		PmTask successor = link.getToTask(context);
		
		// With LINK_EXIT_COUNT set, the walk climbs that many parents from the source task, so a
		// count of 3 gives the parent and two more; if that ancestor has a token, the successor
		// becomes a tokenized task found or created for it.
		Short linkExitCount = (Short)BxAttributes.LINK_EXIT_COUNT.getValue(context, link);
		if (linkExitCount != null) {
			PmTask sibling = link.getFromTask(context).getParent(context);
			
			for (short i=1; i<linkExitCount; i++) {
				sibling = sibling.getParent(context);
			}
			
			if (sibling.getToken(context) != null) {
				successor = ((PmProcessInstance)link.getProcess(context)).findOrCreateTokenizedTask(context, sibling, successor);
			}
		} 
		
		boolean uncontrollMerge = BxAttributes.getTrait(context, successor, 2);
		// The successor is entered when the link is true, or in any state when neither trait 1 on
		// the prototype's parent nor trait 2 on the successor is set.
		if (!sequenceFlow && !uncontrollMerge || link.getState(context) == 5101) {
			// A null successor is only logged at debug level, and the count stays 0.
			if (successor != null) {
				PmModelEvent event = PmModelEventFactory.newEvent(1, link, data);
				successor.invokeModelEvent(context, event);
				numEntered++;
			} else {
				if (log.isDebugEnabled()) {
					log.debug(new StringBuilder(String.valueOf(link
							.getPrototype(context)
							.getProcess(context)
							.getName(context)))
							.append('.').append(link.getPrototype(context).getName(context))
							.append(" has NO Sucessors").toString());
				}
			}
		}
		
		// The result is 0 or 1, since at most one successor is entered.
		return numEntered;
	}

	/**
	 * METHOD: scheduleEvalOnSelf()
	 * This looks after scheduling the eval event on the LINK.
	 */
	public void scheduleEvalOnSelf(
			PmContext context,
			Object evalData,
			PmLink link) {
		
		// Scheduling defers eval instead of running it inline, unlike invokeExitOnSelf.
		PmModelEvent event = PmModelEventFactory.newEvent(2, link, evalData);
		link.scheduleModelEvent(context, event);
	}

	/**
	 * METHOD: invokeExitOnSelf()
	 * This invokes the exit event on the LINK.
	 */
	public Object invokeExitOnSelf(
			PmContext context, PmLink link, Object exitData) {
		
		PmModelEvent event = PmModelEventFactory.newEvent(3, link, exitData);
		// Runs the exit event inline through invokeModelEvent and returns its result.
		return link.invokeModelEvent(context, event);
	}

}
