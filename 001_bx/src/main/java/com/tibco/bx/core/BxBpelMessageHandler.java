/*
 * Handles callbacks from the message and signal services. When a pending message expires, it tells
 * the module's service agent or the reply partner about the timeout, deletes the stored message,
 * and reports the expiry to the debug log and to registered event listeners. When message content
 * arrives, it notifies waiting receivers whose correlation data matches. When a global signal
 * expires, it deletes the signal and reports it the same way. The context given to the constructor
 * is kept and used for every service lookup, so one instance serves one context.
 */
package com.tibco.bx.core;

import com.tibco.bx.BxLogger;
import com.tibco.bx.api.BxSystem;
import com.tibco.bx.api.monitor.BxEventListener;
import com.tibco.bx.api.monitor.BxExpiredMessageInfo;
import com.tibco.bx.api.monitor.BxExpiredSignalInfo;
import com.tibco.bx.api.services.BxExtExecServiceAgent;
import com.tibco.bx.api.services.BxProviderEndpointAttr;
import com.tibco.bx.api.services.BxReplyEndpointReference;
import com.tibco.bx.api.services.BxServiceAgent;
import com.tibco.bx.core.behaviors.BxAttributes;
import com.tibco.bx.core.behaviors.BxCorrelationSpec;
import com.tibco.bx.core.behaviors.activity.BxGlobalSignalBehavior;
import com.tibco.bx.core.behaviors.activity.BxOnNotificationTimeoutEventSource;
import com.tibco.bx.core.service.BxContextWrapper;
import com.tibco.bx.core.service.BxCorrelationSets;
import com.tibco.bx.core.service.BxEvalCorrelationSets;
import com.tibco.bx.core.service.BxReplyWrapper;
import com.tibco.bx.core.service.BxResourceListener;
import com.tibco.pvm.api.PmModule;
import com.tibco.pvm.api.PmTask;
import com.tibco.pvm.api.event.PmMessageEvent;
import com.tibco.pvm.api.event.PmMessageEventFactory;
import com.tibco.pvm.api.resource.PmResource;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.bpel.msg.PmBpelMsgService;
import com.tibco.pvm.bpel.msg.PmBpelMsgServiceManager;
import com.tibco.pvm.bpel.msg.PmPendingMsgCallback;
import com.tibco.pvm.bpel.msg.util.PmBpelMessageContent;
import com.tibco.pvm.bpel.msg.util.PmBpelPartnerOp;
import com.tibco.pvm.bpel.msg.util.PmBpelPendingMessage;
import com.tibco.pvm.bpel.msg.util.PmBpelService;
import com.tibco.pvm.bpel.msg.util.PmBpelWaitingReceiver;
import com.tibco.pvm.dataexch.xml.message.PmxWSDLMessage;
import com.tibco.pvm.dataexch.xml.message.PmxWSDLMessagePart;
import com.tibco.pvm.ext.signal.PmExtSigServiceManager;
import com.tibco.pvm.ext.signal.PmExtSignalService;
import com.tibco.pvm.ext.signal.PmPendingSignalCallback;
import com.tibco.pvm.ext.signal.util.PmExtSignalApplication;
import com.tibco.pvm.ext.signal.util.PmExtSignalDefinition;
import com.tibco.pvm.ext.signal.util.PmExtSignalPending;

import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeoutException;

import javax.xml.namespace.QName;

/**
 * PmBpelPendingMessage handler
 */
public class BxBpelMessageHandler 
	implements PmPendingMsgCallback, PmPendingSignalCallback {
	/**
	 * The session context is captured at construction; every callback uses it for service and
	 * system lookups instead of receiving one per call.
	 */
	private PmContext context;
	private PmBpelMsgService msgService;
	private PmExtSignalService signalService;
	
	public BxBpelMessageHandler(PmContext context) {
		this.context = context;
		// Both services are looked up once here and reused by all callbacks.
		this.msgService = PmBpelMsgServiceManager.getMessageService(context);
		this.signalService = PmExtSigServiceManager.getSignalService(context);
	}
	
	/* (non-Javadoc)
	 * @see com.tibco.pvm.bpel.msg.PmPendingMsgCallback#expiredMessage(com.tibco.pvm.bpel.msg.util.PmBpelPendingMessage)
	 */
	public void expiredMessage(PmBpelPendingMessage pendingMessage) {
		// Expiry is handled in order: notify the agent or partner, delete the pending messages and
		// content, then log and notify listeners; the reporting step uses values gathered before
		// the deletion.
		BxSystem system = BxSystemHelper.getSystem(context);
		
		PmBpelPartnerOp partnerOp = msgService.getPartnerOp(context, pendingMessage.getPartnerOpId());
		long messageContentId = pendingMessage.getMessageContentId();
		
		// Content id -1001 without a partner operation: only the pending message is deleted
		if(messageContentId == -1001L && partnerOp == null) {
			msgService.deletePendingMessage(context, pendingMessage.getId());
			return;
		}
		
		
		// From here a partner operation is expected; its service supplies the module name and the
		// service name that pick the branch below.
		String operationName = partnerOp.getOperationName();
		PmBpelService service = msgService.getService(context, partnerOp.getServiceId());
		String moduleName = service.getModuleName();
		String serviceName = service.getName();
		
		BxServiceAgent serviceAgent = null;
		
		PmxWSDLMessage message = null;
		String messageContent = null;
		
		// For the waitNotify service the content is fetched as a plain string and no agent or
		// partner is notified; every other service gets the structured WSDL message.
		if (serviceName.equals("waitNotify")) {
			messageContent = msgService.getMsgContentString(context, messageContentId);
		}
		else {
			message = msgService.getMessageContent(context, messageContentId);
			
	        // An agent is sought only when the service version is positive, because the module is
	        // looked up by name and version; without an agent, serviceAgent stays null and the
	        // process-name list below stays empty.
	        if (service.getVersion() > 0) {
				PmModule module = context.getSession().getModuleManager().
				getModule(context, moduleName, service.getVersion());
				
				if (module != null) {
					serviceAgent = system.getServiceManager().getServiceAgent(module);
					if (serviceAgent instanceof BxExtExecServiceAgent) {
						// If the agent's application reports that it handled the timeout, the
						// method returns at once, so the pending message and content are not
						// deleted and nothing is logged or reported here.
						if (((BxExtExecServiceAgent)serviceAgent).getAppAgent().eventTimeout(serviceName, operationName, messageContentId, pendingMessage.getId())) {
							return;
						}
					}
				}
			}
			
			//
			// The service agent did not handle the timeout;
			// inform the partner that the timeout has occurred
			//
			Object replyRef = pendingMessage.getContextRef(context);
			// A wrapped reply context is unwrapped so the checks below see the endpoint attributes
			// themselves.
			if (replyRef instanceof BxContextWrapper) {
				replyRef = ((BxContextWrapper)replyRef).getReplyContext();
			}
			
			// Under BW, a reply endpoint owned by another engine gets the timeout as an exception
			// event scheduled on that engine's resource named after the module id; for example,
			// engine id 3 with local id 1 takes this path, while engine id 0 falls to the local
			// onException call below.
			if (system.isBW() && serviceAgent != null &&
					replyRef instanceof BxProviderEndpointAttr &&
					((BxProviderEndpointAttr) replyRef).getEngineId() > 0 &&
					((BxProviderEndpointAttr) replyRef).getEngineId() != context.getLocalEngine().getId()) {
				PmResource resource = context.getSession().getResourceManager().getResource (context,
						context.getEngine(((BxProviderEndpointAttr) replyRef).getEngineId()),
						"$bx_rp:" + serviceAgent.getModule().getId());
				
				// When no such resource exists nothing is sent, and failures while scheduling are
				// swallowed, so the cleanup after this block still runs.
				if (resource != null) {
					try {
						PmMessageEvent msgEvent = PmMessageEventFactory.newEvent(BxResourceListener.MessageCode.EXCEPTION.getCode(),
								0, "Timeout", new BxReplyWrapper((BxProviderEndpointAttr) replyRef), resource);
						resource.scheduleEvent(context, msgEvent);
					}
					catch (Exception ex) {
						// ignore
					}
				} 
			}
			else {
				BxReplyEndpointReference endpointReference = 
						system.createProviderEndpointReference(replyRef);
				if (endpointReference != null) {
					try {
						endpointReference.onException("Timeout", new TimeoutException());
					}
					catch (Exception ex) {
						//ignore
					}
				}
			}
		}
		
		//delete all pending message related to the message
		msgService.deletePendingMessages(context, messageContentId);
		
		//delete the message content
		msgService.deleteMessageContent(context, messageContentId);
		 
		BxLogger log = system.getLog();

		// Everything from here is reporting only; any Throwable is caught and logged, so it cannot
		// undo the cleanup already done.
		try {
			Date creationTime = pendingMessage.getCreationTime();
			Date expirationTime = pendingMessage.getExpirationDate();
	        
			String portType = null;
			
			// Under BW, portType is the service namespace, or null if that is empty; otherwise it
			// is QName's string form, so namespace "urn:a" with name "S" gives "{urn:a}S".
			if (system.isBW()) {
				if (service.getNamespace() != null && service.getNamespace().length() > 0) {
					    portType = service.getNamespace();
				}
			} 
			else {
				portType = new QName(service.getNamespace(), serviceName).toString();
			}
			

			String processNames = "";
			
			if (serviceAgent != null) {
				// The agent is asked for process names by service name under BW and by port type
				// otherwise; the names are joined with commas, so {P1, P2} becomes "P1,P2" in the
				// set's iteration order.
				Set<String> names = serviceAgent.getProcessNames((system.isBW() ? 
						serviceName : portType), operationName);
				
				
				for (String name: names) {
					if (processNames.length() < 1) {
						processNames = name;
					}
					else {
						processNames = processNames.concat(",");
						processNames = processNames.concat(name);
					}
				}
			}
			
			String lineSep = System.getProperty("line.separator");

			// find any event listeners
			List<BxEventListener> listeners = system.getEventListeners();
			// The structured message is rendered only when a listener or the debug log will read
			// it; each part becomes "PartN: contents" on its own line, and the result replaces
			// messageContent, which is otherwise still null for non-waitNotify services.
			if (message != null && (listeners.size() > 0 || log.isDebugEnabled())) {
				StringBuffer buf = new StringBuffer();
				int index = 1;
				for (PmxWSDLMessagePart part: message.getParts()) {
					if (index > 1) {
						buf.append(lineSep);
					}
					
					buf.append("Part" + index + ": ");
					buf.append(part.getSerializedContents());
					index++;
				}
				
				messageContent = buf.toString();
			}
			
			// The inner try keeps a failure while building the debug text from reaching the outer
			// error handler.
			if (log.isDebugEnabled()) {
				try {
					StringBuffer buf = new StringBuffer("Message expired: App/module="); //$NON-NLS-1$
					buf.append(moduleName);
					buf.append(", portType="); //$NON-NLS-1$
					buf.append(portType);
					buf.append(", operation="); //$NON-NLS-1$
					buf.append(operationName);
					buf.append(", creationTime="); //$NON-NLS-1$
					buf.append(creationTime.toString());
					buf.append(", expirationTime="); //$NON-NLS-1$
					buf.append(expirationTime.toString());
					buf.append(", message="); //$NON-NLS-1$
					buf.append(messageContent);
					log.debug(buf.toString());
				}
				catch (Exception ex) {
					// log not critical
				}
			}
			
			// isDiscarded stays true for ordinary services; for waitNotify it becomes false when
			// an On Notification Timeout process starter is found for the expired content.
			boolean isDiscarded = true;
			
			if (serviceName.equals("waitNotify")) {
				if (log.isDebugEnabled()) {
					log.debug("Looking for On Notification Timeout Starters for the expired message: " +
							 messageContent);
				}
				
				isDiscarded = !BxOnNotificationTimeoutEventSource.findOnNotifTimeoutProcessStarters(
						service, pendingMessage, messageContent);
			}
			
			// Each registered listener receives the same info object, in list order.
			if (listeners.size() > 0) {
				BxExpiredMessageInfo info = new BxExpiredMessageInfo(
						moduleName, portType, operationName, 
						processNames, creationTime.toString(), expirationTime.toString(), messageContent, isDiscarded);
				
				for (BxEventListener listener: listeners) {
					listener.messageExpired(info);
				}
			}				
		} 
		catch (Throwable t) {
			log.error(BxMessageBundle.ACTION_FAILED_TO_COMPLETE, 
					new Object[] {"audit expired message"}, null, t);
		}
	}

	/* (non-Javadoc)
	 * @see com.tibco.pvm.bpel.msg.PmPendingMsgCallback#notifyWaitingReceiver(com.tibco.pvm.bpel.msg.util.PmBpelMessageContent)
	 */
	public void notifyWaitingReceiver(PmBpelMessageContent message) {

		// Checks each pending message of the arrived content against the receivers waiting on its
		// partner operation and correlation set, then always clears the content's retry flag,
		// whether or not anything matched.
		BxSystem system = BxSystemHelper.getSystem(context);
		List<PmBpelPendingMessage> pendingMsgs = msgService.getPendingMessages(context, message.getId());
		if (pendingMsgs == null || pendingMsgs.isEmpty()) {
			if (system.getLog().isDebugEnabled()) {
				system.getLog().debug("No pending messages found for message "+message.getId());
			}
		} 
		else {
			// found only drives the debug line; one pending message can notify several receivers
			// if more than one matches.
			boolean found = false;
			for (PmBpelPendingMessage pendingMsg : pendingMsgs) {
				List<PmBpelWaitingReceiver> waitingReceivers = msgService.getWaitingReceiver(context,
						pendingMsg.getPartnerOpId(), pendingMsg.getEvalCorrelationSetsId());
				for (PmBpelWaitingReceiver receiver : waitingReceivers) {
					// A receiver matches when its correlation data equals the pending message's;
					// the second branch also treats an empty pending value against a null receiver
					// value as a match, which equals() misses because "".equals(null) is false.
					if (pendingMsg.getEvalCorrelationData(context).equals(receiver.getEvalCorrelationSetsData(context))) {
						msgService.notifyWaitingReceiver(context, receiver, pendingMsg.getId());
						if (system.getLog().isDebugEnabled()) {
							system.getLog().debug("Found waiting receiver "+receiver.getTaskId().getURI(context));
						}
						found = true;
					} else if ((pendingMsg.getEvalCorrelationData(context).isEmpty()) && (receiver.getEvalCorrelationSetsData(context) == null)) {
						msgService.notifyWaitingReceiver(context, receiver, pendingMsg.getId());
						if (system.getLog().isDebugEnabled()) {
							system.getLog().debug("Found waiting receiver "+receiver.getTaskId().getURI(context));
						}
						found = true;
					}
				}
			}
			
			if (!found && system.getLog().isDebugEnabled()) {
				system.getLog().debug("No waiting receiver found for message "+message.getId());
			}
		}

		// This runs on every path, including when no pending messages exist.
		msgService.setMessageRetry(context, message.getId(), false);
	}

	/*
	 * Evaluates the correlation data from the stored message content
	 * when the pending message carries none.
	 */
	public String getEvalCorrelationData(
			PmBpelPendingMessage pendingMessage, PmTask workingTask,
			boolean isJoin) {
		// Stored data is returned as is when it is non-empty; otherwise it is recomputed by
		// applying the working task's correlation specs to the stored message content.
		String evalCorrelationData = pendingMessage.getEvalCorrelationData(context);
		if (evalCorrelationData == null || evalCorrelationData.isEmpty()) {
			
			 BxCorrelationSpec[] correlationSpecs = 
	        	(BxCorrelationSpec[]) BxAttributes.CORRELATIONS.getValue(context, workingTask);

	        BxCorrelationSets correlationSet = new BxCorrelationSets(correlationSpecs, context);
	        PmxWSDLMessage message = msgService.getMessageContent(context, pendingMessage.getMessageContentId());

			BxEvalCorrelationSets evalCorrelations2 = correlationSet.evaluate(
					context, workingTask, message, false); 
	        // The short passed here is 2 for a join and 3 otherwise; the computed value is
	        // returned without being written back to the pending message.
	        evalCorrelationData = evalCorrelations2.getEvalCorrelationSetsStr(
	        		isJoin ? (short) 2 : (short) 3);
		}
		return evalCorrelationData;
	}
	
	/* (non-Javadoc)
	 * @see com.tibco.pvm.ext.signal.PmPendingSignalCallback#expiredSignal(com.tibco.pvm.ext.signal.util.PmExtSignalPending)
	 */
	public void expiredSignal(PmExtSignalPending pendingSignal) {
		BxSystem system = BxSystemHelper.getSystem(context);
		
		// The global signal id is removed from the returned map before logging, so the logged data
		// no longer includes it and the id is reported on its own; non-map data, or a map without
		// the key, leaves signalId null.
		Object signalData = pendingSignal.getSignal(context);
		
		String signalId = null;
		
		if (signalData instanceof Map<?,?> && ((Map<?,?>)signalData).containsKey(BxGlobalSignalBehavior.GLOBAL_SIGNAL_ID_PARM)) {
			signalId = (String) ((Map<?,?>)signalData).remove(BxGlobalSignalBehavior.GLOBAL_SIGNAL_ID_PARM);
		}
		
		Date creationTime = pendingSignal.getCreationTime();
		Date expirationTime = pendingSignal.getExpirationDate();
		
		// The definition and the application are read before the pending signal is deleted, and
		// the deletion happens before any reporting, so a failure in logging or in a listener does
		// not keep the signal.
		PmExtSignalDefinition signalDef = signalService.getSignalDefinition(context, pendingSignal.getSignalDefId());
		
		String signalName = signalDef.getSignalName();
		
		PmExtSignalApplication signalApp = signalService.getSignalApplication(context, signalDef.getSignalAppId());
		
		String appName = signalApp.getName();
		String appVersion = signalApp.getVersion();
		
        signalService.deletePendingSignal(context, pendingSignal.getId());
        
		BxLogger log = system.getLog();
		
		try {
			if (log.isDebugEnabled()) {
				try {
					StringBuffer buf = new StringBuffer("Global Signal expired: application name="); //$NON-NLS-1$
					buf.append(appName);
					buf.append(", version="); //$NON-NLS-1$
					buf.append(appVersion);
					buf.append(", signal name="); //$NON-NLS-1$
					buf.append(signalName);
					buf.append(", signal id="); //$NON-NLS-1$
					buf.append(signalId);
					buf.append(", creationTime="); //$NON-NLS-1$
					buf.append(creationTime.toString());
					buf.append(", expirationTime="); //$NON-NLS-1$
					buf.append(expirationTime.toString());
					buf.append(", message="); //$NON-NLS-1$
					buf.append(signalData);
					log.debug(buf.toString());
				}
				catch (Exception ex) {
					// log not critical
				}
			}
			
			// find any event listeners
			List<BxEventListener> listeners = system.getEventListeners();
			
			// Listeners get the application name, version, signal name, id and both dates as
			// strings; the signal data itself is not passed to them.
			if (listeners.size() > 0) {
				BxExpiredSignalInfo info = new BxExpiredSignalInfo(appName, appVersion, 
						signalName, signalId, creationTime.toString(), expirationTime.toString());
				
				for (BxEventListener listener: listeners) {
					listener.signalExpired(info);
				}
			}				
		} 
		catch (Throwable t) {
			log.error(BxMessageBundle.ACTION_FAILED_TO_COMPLETE, 
					new Object[] {"audit expired global signal"}, null, t);
		}
	}

}
