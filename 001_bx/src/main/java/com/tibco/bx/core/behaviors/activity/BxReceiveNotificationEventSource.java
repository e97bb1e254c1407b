/*
 * Turns "waitNotify" notifications into new process instances for one starter task. init stores
 * the runtime context and services in static fields, registers the event-source context in a
 * static map under an id built from app name, app version, process name and task name, and
 * persists a waiting receiver for the operation resolved from the shared resource name and key.
 * start marks the context started and drains messages that are already pending, creating one
 * instance for each. createInstance can also be called later with a message id and a null context;
 * it then finds the registered context by the same id. stop only clears the started flag, while
 * destroy deletes the receiver and the map entry.
 */
package com.tibco.bx.core.behaviors.activity;

import com.tibco.bw.tpcl.opentelemetry.TelemetryHelper;
import com.tibco.bw.tpcl.opentelemetry.tracing.SerializableSpan;
import com.tibco.bx.BxLogger;
import com.tibco.bx.api.services.BxExtServiceAgent;
import com.tibco.bx.bpel.converter.BxBpelHelpers;
import com.tibco.bx.core.BxMessageBundle;
import com.tibco.bx.core.BxSystemHelper;
import com.tibco.bx.core.BxSystemImpl;
import com.tibco.bx.core.behaviors.BxAttributes;
import com.tibco.bx.core.behaviors.BxExpressionHelper;
import com.tibco.bx.core.behaviors.BxVariableHelper;
import com.tibco.bx.core.faults.BxException;
import com.tibco.bx.core.service.BxEvalCorrelationSets;
import com.tibco.bx.plugin.ConfigurationDetails;
import com.tibco.bx.plugin.EventSource;
import com.tibco.bx.plugin.EventSourceContext;
import com.tibco.bx.plugin.ExtensionFactory;
import com.tibco.bx.util.BxLockHelper;
import com.tibco.bx.util.BxVersionHelper;
import com.tibco.expr.core.Expression;
import com.tibco.neo.localized.BundleMessage;
import com.tibco.pvm.api.PmExecMode;
import com.tibco.pvm.api.PmProcessDefinition;
import com.tibco.pvm.api.PmProcessInstance;
import com.tibco.pvm.api.PmTask;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.api.util.PmLifeCycle;
import com.tibco.pvm.bpel.msg.PmBpelMsgService;
import com.tibco.pvm.bpel.msg.PmBpelMsgServiceManager;
import com.tibco.pvm.bpel.msg.util.PmBpelPendingMessage;
import com.tibco.pvm.bpel.msg.util.PmBpelWaitingReceiver;

import io.opentelemetry.api.trace.SpanBuilder;
import io.opentelemetry.api.trace.Tracer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.ecore.EObject;

/**
 * A single object serves as both its own extension factory and the event source, and all instances
 * share the static runtime state below.
 */
public class BxReceiveNotificationEventSource implements EventSource, ExtensionFactory {

    /**
     * Stands in for a missing or empty KEY_STRING; wherever it is used, the key hash is 0 instead
     * of a computed hash.
     */
    private static final String emptyKey = "_bx_empty_";
    /**
     * These static fields are set by initialize and shared by every instance, so each later init
     * overwrites what an earlier one stored.
     */
    static private PmContext context;

    static private PmBpelMsgService msgService;
    static private BxLogger log;
    static private BxSystemImpl bxSystem;
    /**
     * Null until init runs, and then the id of the last task initialized through this object.
     */
    private String eventSourceID = null;
    /**
     * Read once when the object is built and used only as the AppnodeName span attribute; it is
     * null when the property is unset.
     */
    private String appnodeName = System.getProperty("bw.appnode");

    /**
     * Maps each starter id to its context; init adds entries, destroy removes them, and
     * createInstance reads them when no context is passed in.
     */
    private static Map<String, BxEventSourceContextImpl> rnEventSourceContexts = new HashMap<String, BxEventSourceContextImpl>();

    public BxReceiveNotificationEventSource() {
    }

    @Override
    public Object createExtension(Object context, ConfigurationDetails configuration) {
        // The context and configuration are ignored, so every request for the extension gets this
        // same object.
        return this;
    }

    /**
     * The parts are joined with no separator; for example app "App", version "1.0", process "P"
     * and task "T" give "App1.0PT". The lookup in createInstance rebuilds the id the same way, so
     * the two must stay in step.
     */
    protected String generateUniqueId(PmTask taskDef) {
        PmProcessDefinition processDef = (PmProcessDefinition) taskDef.getProcess(context);
        String appName = BxAttributes.APP_NAME.getStringValue(context, taskDef.getPrototype(context).getModule(context));
        String version = BxAttributes.APP_VERSION.getStringValue(context,
                taskDef.getPrototype(context).getModule(context));
        return (appName + version + processDef.getName(context) + taskDef.getName(context));
    }

    @Override
    public void init(EventSourceContext eventSourceContext) {

        // Only BxEventSourceContextImpl is accepted; any other EventSourceContext fails with
        // ClassCastException.
        BxEventSourceContextImpl bxESContext = (BxEventSourceContextImpl) eventSourceContext;
        PmTask taskDef = bxESContext.getTaskDef();

        // While the flag is false, createInstance returns false, so notifications that arrive
        // between init and start create no instance.
        bxESContext.setStarted(false);

        // This has to come before the logging and before generateUniqueId, because both use the
        // static context and log set here.
        initialize(bxESContext);

        if (log.isDebugEnabled()) {
            log.debug("***BxReceiveNotificationEventSource.init() - " + taskDef.getName(context));
        }

        String id = generateUniqueId(taskDef);
        this.eventSourceID = id;
        // An earlier context with the same id is replaced.
        rnEventSourceContexts.put(id, bxESContext);

        // If this throws, the context stays registered in the map and eventSourceID is already
        // set.
        persistStarter(taskDef, id);
    }

    protected void initialize(BxEventSourceContextImpl bxESContext) {
        context = bxESContext.getContext();
        msgService = PmBpelMsgServiceManager.getMessageService(context);
        bxSystem = BxSystemHelper.getSystem(context);
        log = bxSystem.getLog();

    }

    /**
     * Resolves the "waitNotify" service with the app name in all three name slots, finds the
     * operation named by the shared resource, and creates a waiting receiver unless another
     * starter already holds the same key.
     */
    protected void persistStarter(PmTask taskDef, String uniqueId) {

        if (log.isDebugEnabled()) {
            log.debug("***BxEventSource.persistStarter() - " + taskDef.getName(context));
        }

        String appName = BxAttributes.APP_NAME.getStringValue(context,
                taskDef.getPrototype(context).getModule(context));
        // The version is parsed as a float and truncated, so "2.3" becomes 2 and versions "1.0"
        // and "1.9" share service version 1. A non-numeric version throws NumberFormatException.
        Integer version = (int) Float.parseFloat(BxAttributes.APP_VERSION.getStringValue(context,
                taskDef.getPrototype(context).getModule(context)));
        String sharedResourceName = (String) BxAttributes.SHARED_RESOURCE_NAME.getValue(context, taskDef);

        long serviceId = msgService.getServiceId(context, "waitNotify", appName, appName, appName, version);
        long operationId = msgService.getPartnerOpId(context, serviceId, sharedResourceName);
        PmBpelWaitingReceiver receiver = null;
        String key = BxAttributes.KEY_STRING.getStringValue(context, taskDef);
        long keyHC = 0;
        key = (key != null && !key.isEmpty()) ? key : emptyKey; // placeholder key if not defined

        // An empty or missing key is looked up under hash 0. Any other key is looked up under its
        // correlation hash, and the full key string is stored with it.
        keyHC = (key.equals(emptyKey)) ? 0 : BxEvalCorrelationSets.hashCode(key);
        

        // After the receiver is created the method returns here, so the exception below is thrown
        // only for a duplicate.
        if (!isDuplicateEntry(uniqueId, operationId, key, keyHC)) {
            receiver = msgService.createWaitingReceiver(context, taskDef, operationId, keyHC, key);

            if (log.isDebugEnabled()) {
				log.debug(context, taskDef,"task: " + taskDef.getId().getURI(context) + ", "
						+ taskDef.getName(context) + " waiting for incoming message with keyId: " + keyHC
						+ ", operation id: " + operationId + " receiver id: " + receiver.getId(), null);
			}
           
            return;
        }
        throw new BxException(BxMessageBundle.TOO_MANY_RECEIVERS, new Object[] { key, sharedResourceName }, null,
                taskDef);
    }

    /**
     * A receiver counts as a duplicate only when all three hold: its stored correlation data
     * equals the key, which rules out other keys with the same hash; it is a definition receiver;
     * and it belongs to a starter with a different id. Re-initializing the same starter therefore
     * finds no duplicate.
     */
    private boolean isDuplicateEntry(String uniqueId, long operationId, String key, long keyHC) {

        List<PmBpelWaitingReceiver> receivers = msgService.getWaitingReceiver(context, operationId, keyHC);

        // a defined receiver with the same key from another starter is a duplicate
        for (PmBpelWaitingReceiver receiver : receivers) {
            String value = receiver.getEvalCorrelationSetsData(context);
            // The receiver's task id is resolved to a task so that its starter id can be compared.
            String savedUniqueId = generateUniqueId((PmTask) context.findObject(receiver.getTaskId()));
            if (key.equals(value) && (receiver.isDef()) && !uniqueId.equals(savedUniqueId)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void start(EventSourceContext eventSourceContext, String flowControl) {

        BxEventSourceContextImpl bxEventSourceContext = (BxEventSourceContextImpl) eventSourceContext;
        PmTask taskDef = bxEventSourceContext.getTaskDef();
        // The flag is set before the drain so that createInstance goes ahead for each pending
        // message.
        bxEventSourceContext.setStarted(true);
        if (log.isDebugEnabled()) {
            log.debug("***BxReceiveNotificationEventSource.start() - " + taskDef.getName(context));
        }
        List<String> resultList = getPendingNotifications(taskDef);

        if ((resultList == null) || (resultList.size() <= 0)) {
            return;
        }
        for (String msg : resultList) {
            // msgId is null because getPendingNotifications has already consumed each message and
            // read its content.
            this.createInstance(taskDef, null, msg, bxEventSourceContext);
        }
        return;
    }

    /**
     * Recomputes the same operation id and key hash as persistStarter, then consumes each pending
     * message and returns their contents in list order.
     */
    private List<String> getPendingNotifications(PmTask taskDef) {
        if (log.isDebugEnabled()) {
            log.debug("***BxReceiveNotificationEventSource.getPendingNotifications() - " + taskDef.getName(context));
        }
        PmBpelPendingMessage pendingMessage = null;

        String appName = BxAttributes.APP_NAME.getStringValue(context,
                taskDef.getPrototype(context).getModule(context));
        Integer version = (int) Float.parseFloat(BxAttributes.APP_VERSION.getStringValue(context,
                taskDef.getPrototype(context).getModule(context)));
        String sharedResourceName = BxAttributes.SHARED_RESOURCE_NAME.getStringValue(context, taskDef);

        long serviceId = msgService.getServiceId(context, "waitNotify", appName, appName, appName, version);
        long operationId = msgService.getPartnerOpId(context, serviceId, sharedResourceName);
        String key = BxAttributes.KEY_STRING.getStringValue(context, taskDef);
        long keyHC = 0;
        key = (key != null && !key.isEmpty()) ? key : emptyKey;
        keyHC = (key.equals(emptyKey)) ? 0 : BxEvalCorrelationSets.hashCode(key);
        List<PmBpelPendingMessage> pendingMessagesList = msgService.getPendingMessages(context, operationId, keyHC);

        List<String> resultList = new ArrayList<String>();

        for (PmBpelPendingMessage pendingMsg : pendingMessagesList) {
            // When consuming by id yields null and lockWaitNotify holds for the task, the
            // operation is locked and consumption is tried again by operation, key hash and key.
            pendingMessage = msgService.consumePendingMessage(context, pendingMsg.getId());

            if (pendingMessage == null) {
                if (bxSystem.lockWaitNotify(taskDef)) {
                    if (log.isDebugEnabled()) {
                        log.debug("Turning on locking mechanism during wait to avoid race condition");
                    }
                    msgService.lockOperation(context, operationId);
                    pendingMessage = msgService.consumePendingMessage(context, taskDef, false, operationId, keyHC, key,
                            false);
                }
            }

            if (pendingMessage != null) {
                if (log.isDebugEnabled()) {
                    log.debug("Found waiting notification with id: " + pendingMessage.getMessageContentId());
                }
                String message = msgService.getMsgContentString(context, pendingMessage.getMessageContentId());
                // The stored content is deleted once it has been read, so the returned strings are
                // the only copy left.
                msgService.deleteMessageContent(context, pendingMessage.getMessageContentId());
                resultList.add(message);
            }

        }

        return resultList;
    }

    /**
     * Returns false when the context is not started or the system has stopped. It returns true
     * once an instance is created, even when the sequence-key lock is not obtained and the
     * instance is therefore not started here.
     */
    protected boolean createInstance(PmTask taskDef, Long msgId, String message,
            BxEventSourceContextImpl eventSourceContext) {

        if (log.isDebugEnabled()) {
            log.debug("***BxReceiveNotificationEventSource.createInstance() - " + taskDef.getName(context) + " for message: " + message);
        }

        PmProcessDefinition processDef = (PmProcessDefinition) taskDef.getProcess(context);
        PmProcessInstance instance = null;

        // A null context means the caller is not start(); the registered context is then found by
        // rebuilding the generateUniqueId key.
        if (eventSourceContext == null) {

            // look up the context registered under the same id as generateUniqueId
            String appName = BxAttributes.APP_NAME.getStringValue(context,
                    taskDef.getPrototype(context).getModule(context));
            String version = BxAttributes.APP_VERSION.getStringValue(context,
                    taskDef.getPrototype(context).getModule(context));
            String id = appName + version + processDef.getName(context) + taskDef.getName(context);

            eventSourceContext = rnEventSourceContexts.get(id);

        }

        if (eventSourceContext.isStarted()) {
            // The read-only lock is held for the whole creation and released in the outer finally,
            // on every path including the undeploy rejection below.
            bxSystem.acquireReadOnlyLock();
            try {
                if (bxSystem.isStarted()) {
                    // This throw happens before the inner try, so no cancel is attempted, but the
                    // lock is still released.
                    if (BxAttributes.getModuleTrait(context, taskDef.getModule(context), 1)) {
                        throw new IllegalStateException("request rejected, preparing for undeploy");
                    }

                    // The module's class loader is made current while the instance is built; the
                    // inner finally puts back the original loader.
                    ClassLoader startingClassLoader = Thread.currentThread().getContextClassLoader();
                    ClassLoader newClassLoader = bxSystem.getClassLoader(processDef.getModule(context));
                    Thread.currentThread().setContextClassLoader(newClassLoader);

                    try {

                        // When a message id is given, the message argument is replaced by the
                        // content of that consumed message.
                        if (msgId != null) {
                            PmBpelPendingMessage pendingMessage = msgService.consumePendingMessage(context,
                                    msgId.longValue());
                            message = msgService.getMsgContentString(context, pendingMessage.getMessageContentId());
                        }

                        instance = BxBpelHelpers.createProcessInstance(context, processDef, null);

                        if (log.isDebugEnabled()) {
                            log.debug(context, instance, "New instance for [" + processDef.getName(context)
                                    + "] has been created with id:  " + instance.getId().getURI(context), null);
                        }

                        String varName = (String) BxAttributes.VARIABLE_NAME.getValue(context, taskDef);
                        // The notification is copied into the root task's variable only when a
                        // variable name is configured; otherwise the message is not stored.
                        if (varName != null) {
                            BxVariableHelper.update(context, varName, message, instance.getRootTask(context));
                        }

                        // A root span is created only when OpenTelemetry is enabled and the
                        // ROOT_SPAN attribute is defined on the new instance.
                        if (TelemetryHelper.isOpenTelemetryEnabled()) {
                            // Create an OpenTelemetry Tracer for the Application Module
                            if (BxAttributes.ROOT_SPAN.isDefined(context, instance)) {
                                String appName = BxAttributes.APP_NAME.getStringValue(context,
                                        processDef.getModule(context));
                                String appVersion = BxAttributes.APP_VERSION.getStringValue(context,
                                        processDef.getModule(context));
                                // The tracer is named "appName:appVersion", for example "App:1.0".
                                Tracer tracer = TelemetryHelper.getTracingService()
                                        .getTracer(appName + ":" + appVersion);
                                // Create a Span for a process on Application Module from the Tracer
                                SpanBuilder spanBuilder = tracer.spanBuilder(processDef.getName(context));
                                //Add the attributes to the Span
                                spanBuilder.setAttribute("AppnodeName", appnodeName);
                                spanBuilder.setAttribute("DeploymentUnitName", appName);
                                spanBuilder.setAttribute("DeploymentUnitVersion", appVersion);
                                spanBuilder.setAttribute("SpanInitiator", processDef.getName(context));
                                spanBuilder.setAttribute("ProcessName", taskDef.getName(context));

                                // Attach the Span to the Process Instance
                                BxAttributes.ROOT_SPAN.setValue(context, instance,
                                        new SerializableSpan(spanBuilder.startSpan()));
                            }
                        }

                        // This also stores the sequence key and custom id on the instance; it
                        // returns false only when a sequence key was evaluated and its in-memory
                        // lock was not obtained.
                        boolean hasLock = calculateSequenceKey(taskDef, instance);

                        if (!hasLock) {
                            return true;
                        }
                        
                        // START is scheduled only after the variable, span, sequence key and
                        // custom id have been set on the instance.
                        instance.scheduleLifeCycleAction(context, PmLifeCycle.Action.START, null);
                        if (log.isDebugEnabled()) {
    						log.debug(context, null, BxMessageBundle.PROCESS_CREATED,
    								new Object[] { instance.getId().getURI(context),
    										processDef.getModule(context).getName(context), BxVersionHelper
    												.getVersion(context, processDef.getModule(context)),
                                                    BxAttributes.APP_NAME.getStringValue(context,
                                                    processDef.getModule(context)) + ' '
                                                    + BxAttributes.APP_VERSION.getStringValue(context,
                                                            processDef.getModule(context)),
                                                    processDef.getName(context) }, null, null);
    					}					
                    } catch (Throwable ex) {
                        if (log.isDebugEnabled()) {
                            log.debug((BundleMessage) null, (Object[]) null, (HashMap) null, ex);
                        }

                        // If an instance was created and runs in memory, it is cancelled; an
                        // instance in any other exec mode is left as it is. Checked throwables are
                        // wrapped in a RuntimeException before being rethrown.
                        if (instance != null) {
                            if (instance.getId().getExecMode().equals(PmExecMode.IN_MEMORY)) {
                                instance.scheduleLifeCycleAction(context, PmLifeCycle.Action.CANCEL, null);
                            }
                        }
                        throw (ex instanceof RuntimeException) ? (RuntimeException) ex : new RuntimeException(ex);
                    } finally {
                        Thread.currentThread().setContextClassLoader(startingClassLoader);
                    }
                } else {
                    // The system has stopped, so the event is reported on standard output and no
                    // instance is created.
                    System.out.println("Unexpected event: receiving a new event from "
                            + taskDef.getId().getURI(context) + " after the system shutdown");
                    return false;
                }
            } finally {

                bxSystem.releaseReadOnlyLock();
            }
        } else {
            return false;
        }

        return true;
    }

    /**
     * Returns true when no sequence-key expression is configured or it evaluates to null; the
     * custom id is evaluated either way.
     */
    private boolean calculateSequenceKey(PmTask task, PmProcessInstance instance) {
        boolean hasLock = true;
	    // Evaluate Sequence Key
        Expression seqExpr = (Expression) BxAttributes.SEQUENCE_KEY_EXPRESSION.getValue(context, task);
        if (seqExpr != null) {
            String sequenceKey = (String) BxExpressionHelper.evaluate(context, instance.getRootTask(context), seqExpr);
            if (sequenceKey != null) {
                instance.setAttributeValue(context, BxAttributes.SEQUENCE_KEY.getName(), sequenceKey);

                BxExtServiceAgent agent = (BxExtServiceAgent) bxSystem.getServiceManager()
                        .getServiceAgent(instance.getModule(context));

                // The lock is keyed by the instance URI and the sequence key, within the lock set
                // that the module's service agent keeps for this process definition.
                hasLock = BxLockHelper.getSequenceKeyInMemoryLock(instance.getId().getURI(context), sequenceKey,
                        agent.getSequenceLocks(instance.getDefinition(context)));
                if (log.isDebugEnabled()) {
					log.debug(context, task, "get Sequence Key lock " + hasLock + " for [" + sequenceKey + "]", null);
				}
            }
        }

        // Evaluate custom id

        Expression customIdExpr = (Expression) BxAttributes.CUSTOM_ID_EXPRESSION.getValue(context, task);
        if (customIdExpr != null) {
            String customId = (String) BxExpressionHelper.evaluate(context, instance.getRootTask(context), customIdExpr);
            if (customId != null) {
                instance.setAttributeValue(context, BxAttributes.CUSTOM_ID.getName(), customId);
                if (log.isDebugEnabled()) {
					log.debug(context, task, "customId = " + customId, null);
				}
            }
        }

        return hasLock;
    }

    @Override
    public void stop(EventSourceContext eventSourceContext, String flowControl) {
        BxEventSourceContextImpl bxEventSourceContext = (BxEventSourceContextImpl) eventSourceContext;
        PmTask taskDef = bxEventSourceContext.getTaskDef();
        // Only the flag changes; the waiting receiver and the registry entry stay in place until
        // destroy.
        bxEventSourceContext.setStarted(false);
        if (log.isDebugEnabled()) {
            log.debug("***BxReceiveNotificationEventSource.stop() - " + taskDef.getName(context));
        }
    }

    @Override
    public void destroy(EventSourceContext eventSourceContext) {
        BxEventSourceContextImpl bxEventSourceContext = (BxEventSourceContextImpl) eventSourceContext;
        PmTask taskDef = bxEventSourceContext.getTaskDef();

        // Deletes the receiver for this task and removes the registry entry, using an id rebuilt
        // from the task.
        msgService.deleteWaitingReceiver(context, taskDef);
        rnEventSourceContexts.remove(generateUniqueId(taskDef));
    }

    @Override
    public void release(EventSourceContext eventSourceContext) {
        // Do nothing
    }

    @Override
    public void upgrade(EventSourceContext eventSourceContext, EObject emfModel) {
        // Upgrading is not supported, so any call fails.
        throw new UnsupportedOperationException("The method 'EventSoure.upgrade' is not implemented in BW6 EventSource..");
    }

    @Override
    public String getId() {
        // Null before init; after that, the id from the most recent init on this object.
        return eventSourceID;
    }

}
