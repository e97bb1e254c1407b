/*
 * Drives a plain receive activity. On evaluation it returns 5000 at once for the receive that
 * started the process instance. Otherwise it registers a waiting receiver and tries to take a
 * pending message right away. If none is found it returns 3001, and a later external event
 * retries, possibly naming the exact message by id. On BW, a start-up exception stored on the
 * process is rethrown as a BxException.
 */
package com.tibco.bx.core.behaviors.activity;

import com.tibco.bw.tpcl.opentelemetry.TelemetryHelper;
import com.tibco.bx.core.behaviors.BxAttributes;
import com.tibco.bx.core.behaviors.BxStartupSpec;
import com.tibco.bx.core.faults.BxException;
import com.tibco.bx.core.service.BxEvalCorrelationSets;
import com.tibco.bx.plugin.ActivityFault;
import com.tibco.pvm.api.PmProcessInstance;
import com.tibco.pvm.api.PmTask;
import com.tibco.pvm.api.event.PmModelEvent;
import com.tibco.pvm.api.session.PmContext;

import javax.xml.namespace.QName;

public class BxReceiveBehavior extends BxReceiveBaseBehavior {

	@Override
	public short doEval(PmContext context, PmTask workingTask,
			PmModelEvent event) {

		// 啟用opentelemetry時，需要增加span
		if (TelemetryHelper.isOpenTelemetryEnabled()) {
			createRootAndChildSpan(context, workingTask);
		}

		// A create-instance receive is the starter; its registration and lookup below use the join
		// form (isJoin true).
		boolean isStarter = BxAttributes.CREATE_INSTANCE
				.getBooleanValue(context, workingTask);
		if (isStarter) {
			PmProcessInstance process = (PmProcessInstance) workingTask
					.getProcess(context);
			BxStartupSpec startupSpec = (BxStartupSpec) BxAttributes.START_UP
					.getValue(context, process);
			// Checks that the start-up spec names this receive's prototype, and that the instance
			// found from the root task for that prototype is this very task. Only then does it
			// return 5000 without registering a receiver or looking for a message.
			if (startupSpec != null
					&& startupSpec.getReceiveId().getURI(context)
							.equals(workingTask.getPrototype(context)
									.getId().getURI(context))) {
				PmTask rootTask = process.getRootTask(context);
				PmTask receiveInstance = (PmTask) rootTask
						.findRelativeToThis(context, workingTask
								.getPrototype(context));
				if (receiveInstance != null
						&& receiveInstance.getId().getURI(context)
								.equals(workingTask.getId().getURI(context))) {
					checkForException(context, workingTask);
					BxServiceActivityUtil.inititateCorrelations(context,
							workingTask);
					return 5000;
				}
			}
			// A starter that is not the start-up receive still raises any start exception, then
			// waits like any other receive.
			checkForException(context, workingTask);

		}

		BxServiceActivityUtil.inititateCorrelations(context, workingTask);

		// Stays 3001 when no pending message is found.
		short status = 3001;
		BxEvalCorrelationSets evalCorrelations = null;
		evalCorrelations = persistTask(context, workingTask, isStarter);

		MessageInfo msgInfo = getPendingMessage(context, workingTask,
				evalCorrelations, null, isStarter);
		if (msgInfo != null) {
			status = consumeMessage(context, workingTask, msgInfo);
		}
		return status;
	}

	/**
	 * Acts only when the system reports BW. A stored start exception is rethrown after the fault
	 * reply handler, if any, is set as endpoint reference or event context. An ActivityFault keeps
	 * its fault name and data, a BxException is rethrown as is, and any other exception gets a
	 * QName built from its class name.
	 */
	protected void checkForException(PmContext c, PmTask task) {
		if (system.isBW()) {
			// Check for exception and throw it
			Exception exp = (Exception) BxAttributes.START_EXCEPTION.getValue(
					c, task.getProcess(c));
			if (exp != null) {
				// set the fault reply handler before throwing
				Object faultReplyHandler = 
					BxAttributes.FAULT_REPLY_HANDLER.getValue(c, task.getProcess(c));
				if (faultReplyHandler != null) {
					BxServiceActivityUtil.setEndpointReferenceOrEventContext(c,
							task, faultReplyHandler, null, false);
				}
				
				if (exp instanceof ActivityFault) {
					throw new BxException(exp, task, ((ActivityFault) exp)
							.getFaultName(), ((ActivityFault) exp)
							.getFaultData());
				}
				if (exp instanceof BxException)
					throw (BxException) exp;
				throw new BxException(exp, task, new QName(exp.getClass().getName()), null);
			}
		}
	}

	@Override
	protected short doExternal(PmContext context, PmTask workingTask,
			PmModelEvent event) {

		if (log.isDebugEnabled()) {
			log.debug("BpelReceiveBehavior.doExternal() - "
					+ BxAttributes.EMF_ID.getValue(context, workingTask));
		}
		short status = 3001;

		Long msgId = null;

		// A Long in the event data is the id of one pending message; any other data means a lookup
		// by correlation instead.
		if(event.getData() instanceof Long) {
			msgId = (Long)event.getData();
		}

		// Passing null makes getPendingMessage evaluate correlations again; CREATE_INSTANCE picks
		// the join form, as in doEval.
		MessageInfo msgInfo = getPendingMessage(context, workingTask, null,
				msgId, BxAttributes.CREATE_INSTANCE.getBooleanValue(context, workingTask));
		if (msgInfo != null) {
			status = consumeMessage(context, workingTask, msgInfo, true, null);
		}

		return status;
	}

}
