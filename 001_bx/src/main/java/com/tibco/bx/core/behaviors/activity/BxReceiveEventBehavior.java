/*
 * Drives a receive that waits for an event under an activity timeout. A create-instance receive
 * only initiates correlations and returns 5000, after rethrowing any stored start exception on BW.
 * Otherwise it registers a waiting receiver, tries to take a pending message, and sets the timer
 * if none was consumed. doExternal either consumes a delivered message and stops the timer, or
 * treats an event without a source as a timeout and throws a fault.
 */
package com.tibco.bx.core.behaviors.activity;

import com.tibco.bx.core.behaviors.BxAttributes;
import com.tibco.bx.core.faults.ActivityTimeoutException;
import com.tibco.bx.core.faults.BxException;
import com.tibco.bx.core.service.BxEvalCorrelationSets;
import com.tibco.bx.plugin.ActivityFault;
import com.tibco.pvm.api.PmTask;
import com.tibco.pvm.api.event.PmModelEvent;
import com.tibco.pvm.api.session.PmContext;

import javax.xml.namespace.QName;

public class BxReceiveEventBehavior extends BxReceiveBaseBehavior {

	@Override
	public short doEval(PmContext c, PmTask workingTask, PmModelEvent event) {
		// This branch never registers a receiver or sets a timer.
		if (BxAttributes.CREATE_INSTANCE.getBooleanValue(c, workingTask)) {
			if (system.isBW()) {
				// Check for exception
				Exception exp = (Exception) BxAttributes.START_EXCEPTION
						.getValue(c, workingTask.getProcess(c));
				if (exp != null) {
					if (exp instanceof ActivityFault) {
						throw new BxException(exp, workingTask, ((ActivityFault) exp).getFaultName(),
								((ActivityFault) exp).getFaultData());
					}
					else if (exp instanceof BxException)
						throw (BxException) exp;
					throw new BxException(exp, workingTask, new QName(exp.getClass().getName()), null);
				}
			}

			BxServiceActivityUtil.inititateCorrelations(c, workingTask);
			return 5000;
		}
		BxServiceActivityUtil.inititateCorrelations(c, workingTask);

		short status = 3001;

		// Uses the non-join form here for both registration and lookup.
		BxEvalCorrelationSets evalCorrelations = persistTask(c, workingTask, false);

		MessageInfo msgInfo = getPendingMessage(c, workingTask, evalCorrelations, null, false);
		if (msgInfo != null) {
			status = consumeMessage (c, workingTask, msgInfo);
		}

		// The timer is set only while still waiting; a message consumed right away means no
		// timeout is scheduled.
		if (status == 3001) {
			setTimer(c, workingTask, BxAttributes.TIMER_ID, BxAttributes.ACTIVITY_TIMEOUT_EXPRESSION, null);
		}
		return status;
	}

	@Override
	protected void doCancel(PmContext context, PmTask workingTask) {
		// Cancels the timer, then lets the base class remove the waiting receiver.
		cancelTimer(context, workingTask, BxAttributes.TIMER_ID);
		super.doCancel(context, workingTask);
	}
	@Override
	protected short doExternal(PmContext context, PmTask workingTask,
			PmModelEvent event) {
		
		if (log.isDebugEnabled()) {
			log.debug("ReceiveEventBehavior.doExternal() - " + BxAttributes.EMF_ID.getValue(context, workingTask));
		}
		
		if (event.getSource() != null) {
			short status = 3001;

			Long msgId = null;

			if(event.getData() instanceof Long) {
				msgId = (Long)event.getData();
			}

			MessageInfo msgInfo = getPendingMessage(context, workingTask, null, msgId, false);
			if (msgInfo != null) {
				status = consumeMessage (context, workingTask, msgInfo, true, null);
			}

			// Stops the timeout only once a message was consumed; with 3001 the timer keeps
			// running.
			if (status == 5000) {
				cancelTimer(context, workingTask, BxAttributes.TIMER_ID);
			}
			return status;
		}
		// no event source: the activity timed out
		super.doCancel (context, workingTask);
		// The base doCancel just above removes the waiting receiver and skips this class's timer
		// cancel. The system may replace the timeout fault: the customized fault's cause is used,
		// falling back to the customized fault itself outside BW, and its name and data are kept.
		BxException fault = new ActivityTimeoutException(context, workingTask);
		ActivityFault customizedFault = system.customizeFault(fault.getQName(), fault, workingTask);
		if (customizedFault != null) {
			Throwable cause = customizedFault.getCause();
			if (cause == null && !system.isBW()) {
				cause = customizedFault;
			}
			throw new BxException(cause, workingTask, customizedFault.getFaultName(), customizedFault.getFaultData());			
		}			
		throw fault;
	}

}
