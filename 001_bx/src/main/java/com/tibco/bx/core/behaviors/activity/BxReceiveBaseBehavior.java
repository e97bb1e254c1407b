/*
 * Shared machinery for receive-style activities. It registers a task as a waiting receiver, keyed
 * by partner operation id and evaluated correlation sets, and pulls a matching pending message
 * from the BPEL message service. It then copies that message into the task's variables. Subclasses
 * call persistTask first, then getPendingMessage with the correlations it returned, then
 * consumeMessage when a message came back. The message service is looked up in initialize and kept
 * in a field, so initialize must run before any other method.
 */
package com.tibco.bx.core.behaviors.activity;

import com.tibco.bx.core.BxMessageBundle;
import com.tibco.bx.core.behaviors.BxAttributes;
import com.tibco.bx.core.behaviors.BxCorrelationSpec;
import com.tibco.bx.core.service.BxCorrelationSets;
import com.tibco.bx.core.service.BxEvalCorrelationSets;
import com.tibco.pvm.api.PmProcessInstance;
import com.tibco.pvm.api.PmTask;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.bpel.msg.PmBpelMsgService;
import com.tibco.pvm.bpel.msg.PmBpelMsgServiceManager;
import com.tibco.pvm.bpel.msg.util.PmBpelPendingMessage;
import com.tibco.pvm.bpel.msg.util.PmBpelWaitingReceiver;
import com.tibco.pvm.dataexch.bpel.PmxBpelDataEnvManager;
import com.tibco.pvm.dataexch.xml.message.PmxWSDLMessage;

public class BxReceiveBaseBehavior extends BxActivityBaseBehavior {
	
	/**
	 * Set by initialize; every method that talks to the message service depends on it being
	 * non-null.
	 */
	private PmBpelMsgService 				msgService;
	/**
	 * Static, so there is one flag per thread, shared by all receive behaviors; consumeMessage
	 * sets it to true before applying a message.
	 */
	static public ThreadLocal<Boolean> 		isReceiveThread = new ThreadLocal<Boolean> ();
	
	public BxReceiveBaseBehavior() {
		super();
	}

	@Override
	public void initialize(PmContext context, Object initObject)  {
		super.initialize(context, initObject);
		msgService = PmBpelMsgServiceManager.getMessageService(context);
	}

	@Override
	protected void doCancel(PmContext context, PmTask workingTask) {
		// clean up any task that is left
		deleteTask(context, workingTask);
	}


	/**
	 * Short form: removes the waiting receiver after consuming and passes no associated scope.
	 */
	protected short consumeMessage(PmContext c, PmTask workingTask, MessageInfo msgInfo) {
		return consumeMessage(c, workingTask, msgInfo, true, null);
	}
	
	/**
	 * Applies a consumed message to the task. It sets the endpoint reference or event context,
	 * writes the message into the target variable or parts, and processes correlations. When
	 * deleteTaskRequired is true it also drops the waiting receiver. Always returns 5000.
	 */
	protected short consumeMessage(PmContext c, PmTask workingTask, MessageInfo msgInfo, boolean deleteTaskRequired, PmTask associatedScope) {

		isReceiveThread.set(true);

		// When the task's cancel flag is true, null is passed in place of associatedScope, even if
		// a scope was given.
		boolean cancel = BxAttributes.CANCEL.getBooleanValue(c, workingTask);
		// a cancelling receive task is not associated with a scope
		boolean validate = BxServiceActivityUtil.setEndpointReferenceOrEventContext(c, workingTask, msgInfo.contextRef, cancel ? null : associatedScope, false) && system.isValidationEnabled(null, workingTask, false);

		// validate is true only when setting the endpoint reference or event context returned true
		// and validation is enabled for the task; && skips the validation check when the first
		// call returned false.
		BxServiceActivityUtil.updateVariableOrParts(c, workingTask, msgInfo.msg, BxAttributes.VARIABLE_NAME, BxAttributes.FROM_PARTS, BxMessageBundle.MISSING_RECEIVE_VARIABLE_AND_PARTS, associatedScope, validate, PmxBpelDataEnvManager.getDataEnv(c, workingTask).getDefaultMessageType());

		BxServiceActivityUtil.doCorrelations(c, workingTask, msgInfo.msg, (short) 0, true);
		// Callers passing false keep the waiting receiver registered; the four-argument form
		// called from the short form always removes it.
		if (deleteTaskRequired) {
			deleteTask(c, workingTask);
		}

		return 5000;
	}

	/**
	 * Takes one pending message for the task. With a msgId, that exact message is consumed.
	 * Otherwise a match is sought by operation id, correlation id and correlation string,
	 * evaluating correlations first if none were passed. The content is loaded and then deleted
	 * from the store, so a message can be taken only once. Returns null when nothing matches.
	 */
	protected MessageInfo getPendingMessage(PmContext c, PmTask workingTask, BxEvalCorrelationSets evalCorrelations, Long msgId, boolean isJoin) {

		if (log.isDebugEnabled()) {
			log.debug("BpelReceiveBaseBehavior.getPendingMessage()- " + BxAttributes.EMF_ID.getValue(c, workingTask));
		}
		PmBpelPendingMessage pendingMessage = null;
		if (msgId != null) {
			pendingMessage = msgService.consumePendingMessage(c, msgId.longValue());
		}
		else {
			long operationId = fetchOperationId(workingTask);
			if (evalCorrelations == null) {
				evalCorrelations = getEvaluatedCorrelations(c, workingTask);
			}

			// isJoin picks the form (2 or 3) of the correlation string; persistTask makes the same
			// choice, so registration and lookup use the same string for the same isJoin.
			String expectedData = evalCorrelations.getEvalCorrelationSetsStr(isJoin ? (short) 2 : (short) 3);
			Long corrId = evalCorrelations.getId();
			// The first attempt passes true as its last argument; the retry below takes the
			// operation lock first and passes false.
			pendingMessage = msgService.consumePendingMessage(c, workingTask, isJoin, operationId, corrId.longValue(), expectedData, true);
			if (pendingMessage == null) {
				// retry under the operation lock if the system asks for it
				if(system.lockOperation(null, workingTask)) {
					msgService.lockOperation(c, operationId);
					pendingMessage = msgService.consumePendingMessage(c, workingTask, isJoin, operationId, corrId.longValue(), expectedData, false);
				}
			}
		}

		MessageInfo result = null;
		if (pendingMessage != null) {
			PmxWSDLMessage message = msgService.getMessageContent(c, pendingMessage.getMessageContentId());
			// Content is read before it is deleted; swapping these two calls would leave nothing
			// to read.
			msgService.deleteMessageContent(c, pendingMessage.getMessageContentId());
			result = new MessageInfo(message, pendingMessage.getContextRef(c));
		}
		return result;
	}

	/**
	 * Reads the correlation specs configured on the task and evaluates them against the task's
	 * owning process instance.
	 */
	protected BxEvalCorrelationSets getEvaluatedCorrelations(PmContext context, PmTask currentTask) {
		BxCorrelationSpec[] correlationSpecs = (BxCorrelationSpec[]) BxAttributes.CORRELATIONS.getValue(context, currentTask);
		BxCorrelationSets correlations = new BxCorrelationSets(correlationSpecs, context);
		return correlations.getCorrelationSets((PmProcessInstance) currentTask.getProcess(context), context);		
	}

	/**
	 * Registers the task as a waiting receiver for its partner operation, keyed by correlation id
	 * and correlation string. It returns the evaluated correlations so callers can hand them to
	 * getPendingMessage without evaluating them twice.
	 */
	protected BxEvalCorrelationSets persistTask(PmContext c, PmTask task, boolean isJoin) {
		BxEvalCorrelationSets evalCorrelations = getEvaluatedCorrelations(c, task);
		if (log.isDebugEnabled()) {
			log.debug("***BpelReceiveBaseBehavior.persistTask()- " + BxAttributes.EMF_ID.getValue(c, task));
		}

		long operationId = fetchOperationId(task);
		Long hc = evalCorrelations.getId();
		PmBpelWaitingReceiver receiver = msgService.createWaitingReceiver (c, task, operationId, hc, evalCorrelations.getEvalCorrelationSetsStr(isJoin ? (short) 2  : (short) 3));
		if (log.isDebugEnabled()) {
			log.debug (c, task, "task " + task.getId ().getURI (c) + " waiting incoming message using id = " + hc +
					", operation id " + operationId + ", receiver id " + receiver.getId (), null);
		}

		return evalCorrelations;
	}

	/**
	 * Removes the task's waiting receiver; used on cancel and, by default, after a message is
	 * consumed.
	 */
	protected void deleteTask(PmContext context, PmTask task) {
		msgService.deleteWaitingReceiver(context, task);
	}

	private long fetchOperationId(PmTask task) {
		return system.getServiceManager().getPartnerOpId(task);
	}



	/**
	 * Pairs the received WSDL message with the context reference from the pending message;
	 * consumeMessage uses that reference to set the endpoint reference or event context.
	 */
	class MessageInfo {
		PmxWSDLMessage msg;
		Object contextRef;

		MessageInfo(PmxWSDLMessage m, Object co) {
			contextRef = co;
			msg = m;
		}
	}

}
