/*
 * Starts process instances for on-notification-timeout starters, keeping the message service,
 * context, logger and system in static fields shared across all instances. init must run first: it
 * fills those statics and registers the event source context in a static map under an id from the
 * shared BxReceiveNotificationEventSource helper, which also persists the starter.
 * findOnNotifTimeoutProcessStarters looks for a waiting receiver keyed by the hash of a fixed key,
 * first under the message's operation and then under a fixed service operation. createInstance
 * passes the first receiver's task definition, the message and the registered context to the
 * helper. destroy deletes the waiting receiver and the map entry.
 */
package com.tibco.bx.core.behaviors.activity;

import com.tibco.bx.BxLogger;
import com.tibco.bx.core.BxSystemHelper;
import com.tibco.bx.core.BxSystemImpl;
import com.tibco.bx.core.service.BxEvalCorrelationSets;
import com.tibco.bx.plugin.ConfigurationDetails;
import com.tibco.bx.plugin.EventSource;
import com.tibco.bx.plugin.EventSourceContext;
import com.tibco.bx.plugin.ExtensionFactory;
import com.tibco.pvm.api.PmTask;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.bpel.msg.PmBpelMsgService;
import com.tibco.pvm.bpel.msg.PmBpelMsgServiceManager;
import com.tibco.pvm.bpel.msg.util.PmBpelPendingMessage;
import com.tibco.pvm.bpel.msg.util.PmBpelService;
import com.tibco.pvm.bpel.msg.util.PmBpelWaitingReceiver;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.ecore.EObject;

public class BxOnNotificationTimeoutEventSource implements EventSource,
		ExtensionFactory {

	/**
	 * Fixed keys. The first is hashed to find waiting receivers, and the second names the fallback
	 * service operation.
	 */
	private static final String specialKey = "_bx_on_timeout";
	private static final String specialSR = "_bx_SR_timeout";

	/**
	 * These are set by each init call and read by the static lookup methods, so they stay null
	 * until some init has run.
	 */
	static PmContext context;
	static PmBpelMsgService msgService;
	static BxLogger log;
	static BxSystemImpl bxSystem;

	/**
	 * Keyed by the helper's unique id for a task definition. Entries are added in init, removed in
	 * destroy and read in createInstance.
	 */
	static Map<String, BxEventSourceContextImpl> ontEventSourceContexts = new HashMap<String, BxEventSourceContextImpl>();

	/**
	 * A single helper shared by all instances; it generates ids, persists starters and creates
	 * instances.
	 */
	static BxReceiveNotificationEventSource rnObj = new BxReceiveNotificationEventSource();

	@Override
	public Object createExtension(Object context,
			ConfigurationDetails configuration) {

		// The factory returns itself, so the extension is this same event source object.
		return this;
	}

	@Override
	public void init(EventSourceContext eventSourceContext) {

		BxEventSourceContextImpl bxESContext = (BxEventSourceContextImpl) eventSourceContext;
		PmTask taskDef = bxESContext.getTaskDef();

		// The context starts out not started. start and stop only toggle this flag and log, while
		// timeout handling goes through the static methods.
		bxESContext.setStarted(false);
		context = bxESContext.getContext();

		msgService = PmBpelMsgServiceManager.getMessageService(context);
		bxSystem = BxSystemHelper.getSystem(context);
		log = bxSystem.getLog();

		if (log.isDebugEnabled()) {
			log.debug("***BxOnNotificationTimeoutEventSource.init() - "
					+ taskDef.getName(context));
		}

		/*
		 * retrieve unique identifier for the current taskDef and register
		 * the event source context under it.
		 */

		String id = rnObj.generateUniqueId(taskDef);
		ontEventSourceContexts.put(id, bxESContext);
		rnObj.initialize(bxESContext);
		rnObj.persistStarter(taskDef, id);

	}

	@Override
	public void start(EventSourceContext eventSourceContext, String flowControl) {

		BxEventSourceContextImpl bxEventSourceContext = (BxEventSourceContextImpl) eventSourceContext;
		PmTask taskDef = bxEventSourceContext.getTaskDef();

		bxEventSourceContext.setStarted(true);
		if (log.isDebugEnabled()) {
			log.debug("***BxOnNotificationTimeoutEventSource.start() - "
					+ taskDef.getName(context));

		}

	}

	@Override
	public void stop(EventSourceContext eventSourceContext, String flowControl) {
		BxEventSourceContextImpl bxEventSourceContext = (BxEventSourceContextImpl) eventSourceContext;
		PmTask taskDef = bxEventSourceContext.getTaskDef();

		bxEventSourceContext.setStarted(false);

		if (log.isDebugEnabled()) {
			log.debug("***BxOnNotificationTimeoutEventSource.stop() - "
					+ taskDef.getName(context));
		}

	}

	@Override
	public void destroy(EventSourceContext eventSourceContext) {

		PmTask taskDef = ((BxEventSourceContextImpl) eventSourceContext)
				.getTaskDef();
		// Deleting the waiting receiver stops later lookups from matching this task definition.
		msgService.deleteWaitingReceiver(context, taskDef);
		ontEventSourceContexts.remove(rnObj.generateUniqueId(taskDef));

	}

	@Override
	public void release(EventSourceContext eventSourceContext) {
	}

	@Override
	public void upgrade(EventSourceContext eventSourceContext, EObject emfModel) {
		throw new UnsupportedOperationException(
				"The method 'EventSoure.upgrade' is not implemented in BW6 EventSource..");
	}

	@Override
	public String getId() {
		return null;
	}

	public static boolean findOnNotifTimeoutProcessStarters(
			PmBpelService service, PmBpelPendingMessage pendingMessage,
			String messageContent) {
		List<PmBpelWaitingReceiver> receivers;
		// Returns false when no init has yet set the message service.
		if (msgService == null)
			return false;

		/*
		 * Calculate the hash code of the special receiver key associated with
		 * this on notification timeout receiver.
		 */

		long keyHC = BxEvalCorrelationSets.hashCode(specialKey);

		/*
		 * Look for a waiting receiver with the pending message's operation id
		 * and the special key.
		 */

		receivers = msgService.getWaitingReceiver(context,
				pendingMessage.getPartnerOpId(), keyHC);

		// Only the first receiver found is used, even if several match.
		if (receivers.size() > 0)
			return createInstance(receivers.get(0), pendingMessage,
					messageContent);

		/*
		 * Otherwise look for a waiting receiver registered under the special
		 * service receiver operation of the service.
		 */

		long operationId = msgService.getPartnerOpId(context, service.getId(),
				specialSR);

		// The fallback looks up the operation id of the fixed service operation on the message's
		// service and searches with the same key hash.
		receivers = msgService.getWaitingReceiver(context, operationId, keyHC);

		if (receivers.size() > 0)
			return createInstance(receivers.get(0), pendingMessage,
					messageContent);
		else
			return false;
	}

	private static boolean createInstance(
			PmBpelWaitingReceiver waitingReceiver,
			PmBpelPendingMessage pendingMessage, String messageContent) {
		// The receiver stores only a task id, so the task definition is looked up again through
		// the shared context.
		PmTask taskDef = (PmTask) context.findObject(waitingReceiver
				.getTaskId());

		/*
		 * Look up the event source context registered for this task
		 * definition in init.
		 */

		String uniqueId = rnObj.generateUniqueId(taskDef);

		// If destroy already removed this id, the lookup yields null and that null is passed on to
		// the helper.
		BxEventSourceContextImpl eventSourceContext = ontEventSourceContexts
				.get(uniqueId);
		if (log.isDebugEnabled()) {
			log.debug("***BxOnNotificationTimeoutEventSource.createInstance() - "
					+ taskDef.getName(context)
					+ " for message: "
					+ messageContent);
		}

		// The helper's boolean result becomes the result of the whole starter lookup.
		return rnObj.createInstance(taskDef, null, messageContent,
				eventSourceContext);
	}

}
