/*
 * Drives a process instance through its life inside the process engine, through callbacks for
 * entry, evaluation, exit, finalization, model events, life-cycle events and errors. enter moves
 * the state from -1 to 1000, optionally feeds a stored start-up message into its receive task
 * through processInputMessage, and starts the root task with model event 1. handleModelEvent and
 * handleLifeCycleEvent change the state, pass cancel, suspend and resume on to the root task,
 * waiting tasks and sub-processes, and call isReadyToExit, which sends model event 3 through
 * invokeExitOnSelf once isFinished sees state 5000, 5002 or 5005. exit then turns the life-cycle
 * status into a final state, notifies auditing, the calling task, the parent process and the
 * activator, and releases locks, event contexts and the telemetry span; finalize later deletes or
 * truncates the instance. Most callbacks put the module's application name on BxSystemImpl first
 * and clear it in a finally block.
 */
package com.tibco.bx.core.behaviors.process;

import com.tibco.bw.tpcl.opentelemetry.TelemetryHelper;
import com.tibco.bw.tpcl.opentelemetry.tracing.SerializableSpan;
import com.tibco.bx.BxLogger;
import com.tibco.bx.api.BxCustomizations;
import com.tibco.bx.api.monitor.BxProcessState;
import com.tibco.bx.api.services.BxExtServiceAgent;
import com.tibco.bx.api.services.BxInvocationInfo;
import com.tibco.bx.api.services.BxReplyEndpointReference;
import com.tibco.bx.api.services.BxServiceAgent;
import com.tibco.bx.api.services.BxWireReplyReference;
import com.tibco.bx.bpel.converter.BxBpelHelpers;
import com.tibco.bx.core.BxMessageBundle;
import com.tibco.bx.core.BxSystemHelper;
import com.tibco.bx.core.BxSystemImpl;
import com.tibco.bx.core.behaviors.BxAttributes;
import com.tibco.bx.core.behaviors.BxModelEvent;
import com.tibco.bx.core.behaviors.BxPartSpec;
import com.tibco.bx.core.behaviors.BxProcessStateAware;
import com.tibco.bx.core.behaviors.BxStartupSpec;
import com.tibco.bx.core.behaviors.BxState;
import com.tibco.bx.core.behaviors.BxStatus;
import com.tibco.bx.core.behaviors.BxVariableHelper;
import com.tibco.bx.core.behaviors.BxVariableHost;
import com.tibco.bx.core.behaviors.activity.BxActivityBaseBehavior;
import com.tibco.bx.core.behaviors.activity.BxCallProcessBehavior;
import com.tibco.bx.core.behaviors.activity.BxExtensionBehavior;
import com.tibco.bx.core.behaviors.activity.BxServiceActivityUtil;
import com.tibco.bx.core.faults.BxException;
import com.tibco.bx.core.faults.MissingRequestException;
import com.tibco.bx.core.service.BxExtExecServiceAgentImpl;
import com.tibco.bx.plugin.EventContext;
import com.tibco.bx.util.BxAttrHelper;
import com.tibco.bx.util.BxLockHelper;
import com.tibco.pvm.api.PmExecMode;
import com.tibco.pvm.api.PmId;
import com.tibco.pvm.api.PmModule;
import com.tibco.pvm.api.PmObject;
import com.tibco.pvm.api.PmProcess;
import com.tibco.pvm.api.PmProcessInstance;
import com.tibco.pvm.api.PmTask;
import com.tibco.pvm.api.PmWorkUnit;
import com.tibco.pvm.api.behavior.PmProcessBehavior;
import com.tibco.pvm.api.behavior.handler.PmEventErrorHandler;
import com.tibco.pvm.api.behavior.util.PmBehaviorFault;
import com.tibco.pvm.api.event.PmEvent;
import com.tibco.pvm.api.event.PmEventError;
import com.tibco.pvm.api.event.PmLifeCycleEvent;
import com.tibco.pvm.api.event.PmModelEvent;
import com.tibco.pvm.api.event.PmModelEventFactory;
import com.tibco.pvm.api.event.PmObjectEvent;
import com.tibco.pvm.api.exceptions.PmLifeCycleException;
import com.tibco.pvm.api.exceptions.PmModelException;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.api.util.PmLifeCycle;
import com.tibco.pvm.api.util.PmPriority;
import com.tibco.pvm.api.util.PmProcessInfo;
import com.tibco.pvm.api.util.attr.PmAttrFilter;
import com.tibco.pvm.api.util.attr.PmAttribute;
import com.tibco.pvm.bpel.msg.PmBpelMsgService;
import com.tibco.pvm.bpel.msg.PmBpelMsgServiceManager;
import com.tibco.pvm.bpel.msg.util.PmBpelPendingMessage;
import com.tibco.pvm.bpel.util.PmBpelUtilService;
import com.tibco.pvm.bpel.util.PmBpelUtilServiceManager;
import com.tibco.pvm.dataexch.xml.message.PmxWSDLMessage;
import com.tibco.pvm.dataexch.xml.message.PmxWSDLMessagePart;
import com.tibco.pvm.util.PmCodeTranslator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.security.auth.Subject;
import javax.xml.namespace.QName;

public class BxProcessBehavior implements PmProcessBehavior, BxVariableHost, PmEventErrorHandler<PmProcessInstance>
{

    /**
     * Set only by initialize; every instance method that logs or uses the system needs initialize
     * to have run first.
     */
    private BxLogger log;
    private BxSystemImpl system;

    /**
     * The engine passes the owning BxSystemImpl as initObject; any other type fails the cast, and
     * the logger is taken from it.
     */
    public void initialize(PmContext context, Object initObject)
    {
        system = (BxSystemImpl)initObject;
        log = system.getLog();
        if (log.isDebugEnabled()) {
            log.debug("initialize " +  this.getClass().getName());
        }
    }

    @Override
    public Object enter(PmContext context, PmProcessInstance process, PmModelEvent event)
    {
        try
        {
            // Only state -1 is accepted here, so a repeated or late enter is logged and ignored
            // with the state left unchanged.
            short currentState = process.getState(context);
            String appName = (String)BxAttributes.APP_NAME.getStringValue(context, process.getModule(context));
            BxSystemImpl.setAppName(appName);
            if (currentState != -1) {
                log.error(context, process, BxMessageBundle.UNEXPECTED_STATE
                        , new Object[] { BxState.State.findName(currentState) + " in BxProcessBehavior.enter" }
                        , null, null);
                return null;
            }
            logState(context, "Enter", "--> ", process);
            // The state becomes 1000 before the start-up message is consumed and the root task
            // started, so an exception further down leaves the instance at 1000 instead of -1.
            process.setState(context, (short) 1000);
            // A start-up spec whose message id is 0 or below is skipped; processInputMessage
            // writes a spec with zeros when createStartUpSpec is true, so such an instance does
            // not consume a message a second time here.
            BxStartupSpec startupSpec = (BxStartupSpec) BxAttributes.START_UP.getValue(context, process);
            if (startupSpec != null) {
                if ( startupSpec.getMessageId() > 0 ) {
                    processInputMessage(context, process, startupSpec.getReceiveId(), startupSpec.getMessageId(), startupSpec.getPendingMessageId(), false);
                }
            } else {
                // With no start-up spec, STARTING_EVENT records the event data when it is a String
                // and "1" otherwise, but only if the attribute is already defined on the instance.
                if (process.isAttributeDefined(context, BxAttributes.STARTING_EVENT.getName())) {
                    if (event.getData() != null && event.getData() instanceof String) {
                        process.setAttributeValue(context, BxAttributes.STARTING_EVENT.getName(), event.getData());
                    } else {
                        process.setAttributeValue(context, BxAttributes.STARTING_EVENT.getName(), "1");
                    }
                } 
            }
            // The root task gets model event 1 with the same event data; it runs synchronously, so
            // its exceptions reach the catch below.
            PmTask rootTask = process.getRootTask(context);
            rootTask.invokeModelEvent(context,
                    PmModelEventFactory.newEvent(1, process, event.getData()));
            logState(context, "Enter", "<-- ", process);
        }
        catch (Exception ex)
        {           
            // For a persistent instance with the suspend property set, the fault code 999001 is
            // thrown in place of the original exception, which is only logged; in every other case
            // the exception is rethrown wrapped.
            if (suspendOnError(context, process, ex, log)) {
                throw new PmBehaviorFault(999001);
            } else {
                throw new RuntimeException(ex);
            }
        } 
        finally {
            // Runs on the early return after the state check too, so the application name never
            // outlives this call.
            BxSystemImpl.setAppName(null);
        }
        return null;
    }

    /**
     * Consumes the pending message by id, loads the stored message content by id and resolves the
     * receive task from taskId, then delegates with the pending message's context reference as the
     * endpoint and assignInput always true.
     */
    public static void processInputMessage(PmContext context, PmProcessInstance instance, PmId taskId, long messageId, long pendingMessageId, boolean createStartUpSpec) {    
        PmBpelMsgService msgService = PmBpelMsgServiceManager.getMessageService(context);
        PmBpelPendingMessage pendingMessage = msgService.consumePendingMessage(context,pendingMessageId);
        PmxWSDLMessage message = msgService.getMessageContent(context, messageId);
        processInputMessage(context,instance, (PmTask)context.getObjectFinder().findObject(taskId), message, pendingMessage.getContextRef(context), createStartUpSpec, true);
    }

    /**
     * receive is a prototype task; the method instantiates its counterpart under the root task,
     * attaches the endpoint or event context, and when assignInput is true copies the message into
     * process variables either as one whole variable or part by part.
     */
    public static void processInputMessage(PmContext context, PmProcessInstance instance, PmTask receive, PmxWSDLMessage message, Object endpointAttr, boolean createStartUpSpec, boolean assignInput) {
        if (createStartUpSpec) {
            // The zero ids in the spec let a later enter see a message id of 0 and skip
            // processInputMessage, since the message is being handled now.
            BxAttributes.START_UP.setValue(context, instance, new BxStartupSpec(receive.getId(), 0, 0));
        }
        BxLogger log = BxSystemHelper.getSystem(context).getLog();
        // The context class loader and bundle are switched for the instance and restored in the
        // finally block even when assignment or correlation throws.
        BxActivityBaseBehavior.ClassLoaderAndBundle classLoaderAndBundle = BxActivityBaseBehavior.setContextClassLoaderAndBundle(context,instance, true);
        try {
            PmTask rootTask = instance.getRootTask(context);
            // findRelativeToThis maps the prototype onto the instance inside this root task, and
            // instantiate is called before the endpoint is set on it.
            PmTask receiveInstance = (PmTask)rootTask.findRelativeToThis(context, receive);
            receiveInstance.instantiate(context);
            BxServiceActivityUtil.setEndpointReferenceOrEventContext(context, receiveInstance,  endpointAttr, null, true);
            if (assignInput) {
                String variableName = (String)BxAttributes.VARIABLE_NAME.getValue(context, receiveInstance);
                // A receive with VARIABLE_NAME takes the whole message into one variable; without
                // it, FROM_PARTS decides which parts go where.
                if (variableName != null) {
                    String varScopeId = (String)BxAttributes.VARIABLE_SCOPE.getValue(context, receiveInstance);
                    // VARIABLE_SCOPE holds the prototype id of the scope task, which is resolved
                    // to its instance in this process the same way as the receive.
                    PmTask varScopeProto = (PmTask)context.getObjectFinder().findObject(varScopeId);
                    PmTask varScopeInstance = (PmTask)rootTask.findRelativeToThis(context, varScopeProto);
                    int numOfParts = 0;
                    Object contents = null;
                    Iterable<PmxWSDLMessagePart> msgParts = message.getParts();
                    // Each pass overwrites contents, so only the last part reaches the variable: a
                    // message with parts "a" then "b" stores the contents of "b", and a message
                    // with no parts stores null.
                    for(PmxWSDLMessagePart part : msgParts) {
                        ++numOfParts;
                        contents = part.getContents(context, instance,true, true);
                    }
                    // The value is serialized only for debug logging; with debug off the contents
                    // are assigned without that extra work.
                    if (log.isDebugEnabled()) {
                        String serialized = BxVariableHelper.serialize(context, contents, varScopeInstance, varScopeInstance.getAttribute(context, variableName).getDataType());
                        log.debug(context, varScopeInstance, "updating var [" + variableName + "] with [" + serialized + "]", null);
                    }
                    varScopeInstance.setAttributeValue(context, variableName, contents);
                    // In this branch correlations run after the variable is set; in the parts
                    // branch below they run before any part is assigned.
                    BxServiceActivityUtil.doCorrelations(context, receiveInstance, message, (short) 0, true);
                } else {
                    // Each BxPartSpec names a message part, a target variable and optionally the
                    // scope task that holds the variable.
                    BxPartSpec[] parts = (BxPartSpec[])BxAttributes.FROM_PARTS.getValue(context, receiveInstance);
                    BxServiceActivityUtil.doCorrelations(context, receiveInstance, message, (short) 0, true);
                    boolean found;
                    Iterable<PmxWSDLMessagePart> msgParts = message.getParts();
                    if (parts != null) {
                        for(BxPartSpec spec : parts) {
                            String id = spec.getVariableScopeId();
                            PmTask varScopeInstance = null;
                            // With no scope id the variable is set on the process instance itself
                            // rather than on a scope task.
                            if (id != null) {
                                PmTask varScopeProto = (PmTask)context.getObjectFinder().findObject(id);
                                varScopeInstance = (PmTask)rootTask.findRelativeToThis(context, varScopeProto);
                            }
                            found = false;
                            // Every part is checked against the spec, so if two parts share the
                            // name both are assigned and the later one wins.
                            for(PmxWSDLMessagePart part : msgParts) {
                                if (part.getName().equals(spec.getPartName())) {
                                    found = true;
                                    Object contents = part.getContents(context, instance, true, true);
                                    if (varScopeInstance != null) {
                                        if (log.isDebugEnabled()) {
                                            String serialized = BxVariableHelper.serialize(context, contents, varScopeInstance, varScopeInstance.getAttribute(context, spec.getVariableName()).getDataType());
                                            log.debug(context, varScopeInstance, "updating var [" + spec.getVariableName() + "] with [" + serialized + "]", null);
                                        }
                                        varScopeInstance.setAttributeValue(context, spec.getVariableName(), contents);
                                    } else {
                                        if (log.isDebugEnabled()) {
                                            String serialized = BxVariableHelper.serialize(context, contents, instance, instance.getAttribute(context, spec.getVariableName()).getDataType());
                                            log.debug(context, instance, "updating var [" + spec.getVariableName() + "] with [" + serialized + "]", null);
                                        }
                                        instance.setAttributeValue(context, spec.getVariableName(), contents);
                                    }
                                }
                            }
                            // A part named in a spec but absent from the message leaves its
                            // variable untouched and is only reported in debug logging.
                            if (!found && log.isDebugEnabled()) {
                                log.debug("***Part, '" + spec.getPartName() + "' not found in the incoming message.");
                            }
                        }
                    } else if (msgParts.iterator().hasNext()) {
                        throw new BxException(BxMessageBundle.MISSING_RECEIVE_VARIABLE_AND_PARTS
                                , new Object[] { receiveInstance.getName(context) }, null, instance, null, null);
                    }
                }
            }
        } finally {
            BxActivityBaseBehavior.resetContextClassLoaderAndBundle(context,classLoaderAndBundle, true);
        }
    }

    /**
     * Returns true only for an instance whose id has the PERSISTENT exec mode and when the system
     * property equals exactly "yes" (case sensitive); in that case the fault data is logged before
     * returning.
     */
    private static boolean suspendOnError(PmContext context, PmProcess process, Throwable ex, BxLogger log) {
        if (!PmExecMode.PERSISTENT.equals(process.getId().getExecMode())) {
            return false;
        }
        String suspendOnError = System.getProperty("com.tibco.bx.suspendOnError");
        if ("yes".equals(suspendOnError)) {
            String faultData = BxSystemHelper.extractFaultData(context, ex).toString();
            log.error(context, process, BxMessageBundle.PROCESS_SUSPENDED_ON_ERROR
                    , new Object[] { faultData }, null, ex);
            return true;
        }
        return false;
    }

    @Override
    public Object eval(PmContext context, PmProcessInstance process, PmModelEvent event)
    {
        try {
            String appName = (String)BxAttributes.APP_NAME.getStringValue(context, process.getModule(context));
            BxSystemImpl.setAppName(appName);
            logState(context, "Eval", "<-> ", process);
            isReadyToExit(context, process);
        } finally {
            BxSystemHelper.getSystem(context);
            BxSystemImpl.setAppName(null);
        }
        return null;
    }

    @Override
    public Object exit(PmContext context, PmProcessInstance process, PmModelEvent event)
    {
        try {
            String appName = (String)BxAttributes.APP_NAME.getStringValue(context, process.getModule(context));
            BxSystemImpl.setAppName(appName);
            logState(context, "Exit", "--> ", process);
            // Extensions are released with the raw life-cycle status before the state is rewritten
            // below.
            BxExtensionBehavior.release(context, process, process.getLifeCycleStatus(context));

            // Status 410 gives state 5002 unless the state is 4004 and the data is not
            // "normalCancel", 430 gives 5005, 420 gives 5000, and any other status keeps the
            // state. For example, status 410 with state 4004 and null data keeps 4004 through the
            // audit callback, and the line after the callback then sets 5002.
            short status = process.getLifeCycleStatus(context);
            if (status == 410) {
                if ( "normalCancel".equals(event.getData()) || process.getState(context) != 4004) {
                    process.setState(context, (short) 5002);
                }
            } else if (status == 430) {
                process.setState(context, (short) 5005);
            } else if (status == 420) {
                process.setState(context, (short) 5000);
            }
            process.stampCompletionDate(context);

            BxCommandData commandData = null;
            // COMMAND_DATA is read only when defined, since handleLifeCycleEvent defines it only
            // after receiving a BxCommandData.
            if (BxAttributes.COMMAND_DATA.isDefined(context, process)) {
                commandData = (BxCommandData)BxAttributes.COMMAND_DATA.getValue(context, process);
            }
            // The audit callback sees the state set above, which for status 410 can still be 4004.
            this.system.getAuditHelper().doProcessStateChangeCallback(
                    process, status, commandData, false, false, false);
            if (status == 410)
                process.setState(context, (short) 5002); //finishCancel to the correct state
            // For a join start the join lock for the definition is taken before the receive
            // starter and the tracked messages of this instance are deleted; nothing is done when
            // no message service is available.
            Boolean isJoin = (Boolean) BxAttributes.IS_JOIN_START.getValue(context, process);
            if (isJoin != null && isJoin.booleanValue()) {
                PmBpelMsgService msgService = PmBpelMsgServiceManager.getMessageService(context); 
                if (msgService != null) {
                    msgService.acquireJoinLock(context, process.getDefinition(context));
                    // delete receive starter
                    msgService.deleteReceiveStarter(context, process);
                    // delete outstanding joined messages for this instance
                    msgService.deleteTrackedMessages(context, process);
                }
            }
            BxBpelHelpers.logProcess(context, process, false);
            // The life cycle is finalized before the caller is notified, so the state read below
            // is the final one.
            process.finalizeLifeCycle(context, true);

            // send a notification to the caller
            PmTask callingTask = process.getSpawner(context);
            // A process with no spawner can still have a caller recorded by id in REPLY_TO_ID.
            if (callingTask == null) {
                // lookup callingTaskId 
                String replyToId = (String)BxAttributes.REPLY_TO_ID.getValue(context, process);
                if (replyToId != null) {
                    callingTask = (PmTask)context.getObjectFinder().findObject(replyToId);
                }
            }
            try {
                // Callers already in a final state and callers marked BW_WIRE get no event 20 from
                // here.
                if (callingTask != null && !BxActivityBaseBehavior.isFinalState(callingTask.getState(context))) {
                    if (!BxAttributes.BW_WIRE.getBooleanValue(context, callingTask)) {
                        // For state 5000 the attributes tagged 2 on the process and on its root
                        // task are gathered into a name-to-value map; the root task's list is
                        // appended last, so a root task attribute with the same name as a process
                        // attribute replaces it.
                        if (process.getState(context) == 5000) {
                            Map<String, Object> outputs = new HashMap<>();
                            PmAttrFilter attrFilter = new BxAttrHelper.PmFilterAttrsByTags((short) 2);
                            List<PmAttribute> attrs = process.getAttributes(context, attrFilter);
                            List<PmAttribute>rootTaskAttrs = process.getRootTask(context).getAttributes(context, attrFilter);
                            if (attrs != null) {
                                attrs.addAll(rootTaskAttrs);
                            } else {
                                attrs = rootTaskAttrs;
                            }
                            if (attrs != null) {
                                // When both sides run in memory the live value is passed on,
                                // except for a non-null CDS-typed value loaded by a class loader
                                // other than the caller's module, which is sent raw; if either
                                // side is not in memory every value is sent raw.
                                boolean inMem = PmExecMode.IN_MEMORY.equals(process.getId().getExecMode())
                                        && PmExecMode.IN_MEMORY.equals(callingTask.getId().getExecMode());
                                for(PmAttribute attr : attrs) {
                                    if (inMem) {
                                        if (   attr.getValue() != null
                                            && BxAttrHelper.isCDSType(attr.getDataType())
                                            && !BxCallProcessBehavior.isSameClassLoader(this.system, attr.getValue(), callingTask.getPrototype(context).getModule(context)))
                                        {
                                            outputs.put(attr.getName(), attr.getRawValue(context));
                                        } else {
                                            outputs.put(attr.getName(), attr.getValue());
                                        }
                                    } else {
                                        outputs.put(attr.getName(), attr.getRawValue(context));
                                    }
                                }
                            }
                            callingTask.scheduleModelEvent(context, PmModelEventFactory.newEvent(20,
                                    process, outputs));
                        } else if (process.getState(context) == 5005) {
                            // For state 5005 the caller receives the root task's FAULT exception,
                            // or a generic exception with the exit-with-fault message when none
                            // was stored.
                            RuntimeException ex = (RuntimeException)BxAttributes.FAULT.getValue(context, process.getRootTask(context));
                            ex = (ex == null)?new RuntimeException(BxMessageBundle.PROCESS_EXIT_WITH_FAULT.format()):ex;
                            callingTask.scheduleModelEvent(context, PmModelEventFactory.newEvent(20, process, ex));
                            
                        } else {
                            // Any other final state is passed to the caller as a boxed Short.
                            callingTask.scheduleModelEvent(context, PmModelEventFactory.newEvent(20, process, Short.valueOf(process.getState(context))));
                        }
                    }
                }
            } catch (PmModelException ex) {
                // Only PmModelException code 102001 from notifying the caller is swallowed, so
                // exit goes on; every other code propagates.
                if (102001 != ex.getErrorCode()) {
                    throw ex;
                }
            }

            @SuppressWarnings("unchecked")
            Map<String, EventContext> map =(Map<String, EventContext>)BxAttributes.EVENT_CONTEXT_MAP.getValue(context, process);
            if (map != null) {
                // Each event context stored on the instance is released once here.
                for (EventContext eventContext : map.values()) {
                    eventContext.release();
                }
            }

            // In BW mode a sequencing key releases its in-memory lock through the module's service
            // agent; when the lock passes to a waiting instance, that new owner is named in the
            // debug log.
            if (this.system.isBW()) {
                String sequencingKey = (String)BxAttributes.SEQUENCE_KEY.getValue(context, process);
                if (sequencingKey != null) {
                    BxExtServiceAgent agent = (BxExtServiceAgent)this.system.getServiceManager().getServiceAgent(process.getModule(context));
                    PmObject newOwner = BxLockHelper.releaseSequenceKeyInMemoryLock(
                            context, process.getId().getURI(context), sequencingKey, agent.getSequenceLocks(process.getDefinition(context)));
                    if (log.isDebugEnabled()) {
                        if (newOwner != null) {
                            log.debug(context, process, "release Sequence Key lock for [" + sequencingKey +
                                    ", new owner=" + newOwner.getId().getURI(context), null);
                        } else {
                            log.debug(context, process, "release Sequence Key lock for [" + sequencingKey + "]", null);
                        }
                    }
                }
            }
            logState(context, "Exit", "<-- ", process);
            if (this.system.getExtServiceManager()!= null) {
                BxExtServiceAgent agent = this.system.getExtServiceManager().getServiceAgent(process);
                // Only an executable agent is cast to BxExtExecServiceAgentImpl and told to drop
                // this instance.
                if ( agent != null && agent.isExecutable() ) {
                    ((BxExtExecServiceAgentImpl)agent).removeProcessInstance(process);
                }
            }

            PmProcessInstance parent = process.getParentProcess(context);
            // Event 90 tells an unfinished parent that a sub-process ended, so its case 90 can
            // check whether all of its sub-processes are final.
            if ( parent != null && !parent.isFinished(context)) {
                parent.scheduleModelEvent(context, PmModelEventFactory.newEvent(
                        90, parent, null));
            }
            if (this.system.isActivator()) {
                // The activator's sub-process count is decremented before event 90 is scheduled on
                // the activator's root task.
                PmProcessInstance activatorInstance = this.system.getActivatorInstance();
                this.system.decrementActivatorSubProcCount();
                PmTask activatorRootTask = activatorInstance.getRootTask(context);
                activatorRootTask.scheduleModelEvent(context, PmModelEventFactory.newEvent(
                        90, activatorInstance, null));
            }

            // A customized message is logged only for instances that end in state 5002 and only
            // when the system supplies one.
            if (process.getState(context) == 5002) {
                BxCustomizations.MessageInfo msgInfo = this.system.customizeProcessCancelMessage(process);
                if (msgInfo != null) {
                    log.error(msgInfo.getMsgText(), msgInfo.getMsgId(), null, null);
                }
            }
            this.system.setProcessIdAndProcessTrait(null, process);
        } finally {
            // The root span is ended even when exit throws, provided telemetry is on and the
            // attribute is defined and holds a span.
            if (TelemetryHelper.isOpenTelemetryEnabled() 
                    && BxAttributes.ROOT_SPAN.isDefined(context, process)
                    && BxAttributes.ROOT_SPAN.getValue(context, process) != null
                    && ((SerializableSpan)BxAttributes.ROOT_SPAN.getValue(context, process)).getSpan() != null)
                ((SerializableSpan)BxAttributes.ROOT_SPAN.getValue(context, process)).getSpan().end();
            BxSystemHelper.getSystem(context);
            BxSystemImpl.setAppName(null);
        }
        return null;
    }

    /**
     * Removes the finished instance according to two system properties and then checks whether its
     * owning module can finish an undeploy.
     */
    public void finalize(PmContext context, PmProcessInstance processInstance) {
        try {
            String appName = (String)BxAttributes.APP_NAME.getStringValue(context, processInstance.getModule(context));
            BxSystemImpl.setAppName(appName);
            logState(context, "Finalize", "--> ", processInstance);

            // check for autoDelete settings
            String autoDelete = System.getProperty("com.tibco.bx.autoDelete");
            String autoDeleteFailedProcesses = System.getProperty("com.tibco.bx.autoDeleteFailedProcesses");
            // The owner module is fetched before delete or truncate and used afterwards for the
            // undeploy check.
            PmModule ownerModule = processInstance.getOwnerModule(context);
            // An instance in state 5005 is kept when autoDeleteFailedProcesses is "no" (any case);
            // otherwise it is kept only when autoDelete is "no". An unset property is not "no", so
            // with both unset every instance is removed, by truncate when marked for purge and by
            // delete otherwise.
            if(!( processInstance.getState(context) == 5005 && "no".equalsIgnoreCase(autoDeleteFailedProcesses))) {
                if (!"no".equalsIgnoreCase(autoDelete)) {
                    PmBpelUtilService service = PmBpelUtilServiceManager.getUtilService(context);
                    if (service.isMarkedForPurge(context, processInstance)) {
                        processInstance.truncate(context);
                    } else {
                        processInstance.delete(context);
                    }
                }
            }
            checkForPendingUndeploy(context, ownerModule);
            logState(context, "Finalize", "<-- ", processInstance);
        } finally {
            BxSystemHelper.getSystem(context);
            BxSystemImpl.setAppName(null);
        }
    }

    /**
     * Sends the exit event synchronously as soon as the state is final, so callers must not touch
     * the instance as if it were still running afterwards.
     */
    public void isReadyToExit(PmContext context, PmProcessInstance process) {
        if (isFinished(context, process)) {
            invokeExitOnSelf(context, process, null);
        }
    }

    @Override
    public boolean isFinished(PmContext context, PmProcessInstance process) {     
        // The short state is boxed and unboxed again for the comparisons; only 5000, 5002 and 5005
        // count as finished.
        Short state = (Short)process.getState(context);
        if (state == 5000
                || state == 5002
                || state == 5005) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * Always returns BxStatus.OKAY; readyCheck is cleared by cases that already started exit or
     * that wait on a scheduled event, so isReadyToExit does not run a second time for them.
     */
    @Override
    public Object handleModelEvent(PmContext context, PmProcessInstance process, PmModelEvent event) {
        try {
            process.getState(context);
            String appName = (String)BxAttributes.APP_NAME.getStringValue(context, process.getModule(context));
            BxSystemImpl.setAppName(appName);
            boolean bDebug = false;
            String logMsgHdr = "";
            // The header is built only with trace enabled, and the debug lines in the cases below
            // are written only when it was built.
            if (log.isTraceEnabled()) {
                logMsgHdr = this.getClass().getSimpleName() + ".handleModelEvent(" + process.getName(context) + ", " + process.getId().getURI(context) + ", " + BxModelEvent.Event.findName(event.getEventCode()) + ")";
                bDebug = true;
            }
            logState(context, BxModelEvent.Event.findName(event.getEventCode()), "--> ", process);
            boolean readyCheck = true;
            switch (event.getEventCode()) {
                // Event 126 carries a Subject, which becomes the engine's credentials, is saved on
                // the instance and is reported through a user-change audit callback.
                case 126:
                    Subject subject =(Subject)event.getData();
                    this.system.getEngineContext().setSubjectsCredentials(subject);
                    BxInvocationInfo invokeInfo =
                        new BxInvocationInfo(null, subject, null, null, null, null);
                    BxAttrHelper.saveSubject(context, process, invokeInfo);
                    this.system.getAuditHelper().doProcessUserChangeCallback(process);
                    break;
                case 10:
                    // Cancel: state 4004 is set before the root task receives its cancel event, so
                    // the sub-process checks in case 90 and in exit can see it.
                    process.setState(context, (short) 4004);
                    PmTask rootTask = process.getRootTask(context);

                    rootTask.invokeModelEvent(context, PmModelEventFactory.newEvent(10, process, false));
                    List<PmProcessInfo> subProcs = process.getInfoOnSubProcesses(context, null);
                    if (subProcs != null && !subProcs.isEmpty()) {
                        if (bDebug) {
                            log.debug(logMsgHdr + ": scheduling WU_CANCEL event(s) for " + subProcs.size() + " sub-process(es)");
                        }
                        // Every sub-process is sent event 10 at HIGH priority by URI, whatever its
                        // traits.
                        for(PmProcessInfo subProc : subProcs) {
                            process.scheduleSubProcessModelEvent(
                                    context, 10, null, PmPriority.HIGH, subProc.getURI());
                        }
                    }
                    short rootState = rootTask.getState(context);
                    // When the root task has already reached a final state, a CANCEL action is
                    // scheduled with "normalCancel", which exit and life-cycle event 16 compare
                    // against; otherwise only an audit callback is made, with its last flag set to
                    // true.
                    if (BxActivityBaseBehavior.isFinalState(rootState)) {
                        if (bDebug) log.debug(logMsgHdr + ": root task state=" + BxState.State.findName(rootState) + ", scheduling lifecycle action: PmLifeCycle.Action.CANCEL");
                        process.scheduleLifeCycleAction(context, PmLifeCycle.Action.CANCEL, "normalCancel");
                    } else {
                        if (bDebug) log.debug(logMsgHdr + ": root task state=" + BxState.State.findName(rootState) + ", cascading cancel still in progress");
                        this.system.getAuditHelper().doProcessStateChangeCallback(process, process.getLifeCycleStatus(context), null, false, false, true);
                    }
                    break;
                case 90:
                    // Status 410 or 420 with every sub-process final exits at once with
                    // "finalize"; a cancelling instance (state 4004) whose sub-processes are all
                    // final instead gets event 20 on its root task.
                    if ((process.getLifeCycleStatus(context) == 410
                            || process.getLifeCycleStatus(context) == 420)
                            && process.allSubProcessesInFinalStatus(context, null)) {
                        invokeExitOnSelf(context, process, "finalize");
                        readyCheck = false;
                    } else if (process.getState(context)==4004 && process.allSubProcessesInFinalStatus(context, null) ) {
                        process.getRootTask(context).invokeModelEvent(context, PmModelEventFactory.newEvent(
                                20, process, false));
                    }
                    break;

                case 20:
                    // Only a PmModelException with code 102310 is handled; it schedules event 90
                    // on this instance and skips the ready check, while any other event-20 data
                    // just falls through to isReadyToExit.
                    if (event.getData() instanceof PmModelException
                            && ((PmModelException)event.getData()).getErrorCode() == 102310) {
                        if (this.system.getLog().isDebugEnabled()) {
                            this.system.getLog().debug(BxMessageBundle.SUB_PROCESS_FAILED, new Object[] {((PmModelException)event.getData()).getLocalizedMessage()}, null, (PmModelException)event.getData());
                        }
                        process.scheduleModelEvent(context, PmModelEventFactory.newEvent(90, null, null));
                        readyCheck = false;
                    }
                    break;
                case 117:
                case 118:
                    // Events 117 and 118 set state 5005, so the ready check below triggers exit
                    // straight away; handleUncaughtException sends 118 to tasks, not to the
                    // process itself.
                    process.setState(context, (short) 5005);
                    break;
                    
            }
            logState(context, BxModelEvent.Event.findName(event.getEventCode()), "<-- ", process);
            if (readyCheck) {
                isReadyToExit(context, process);
            }
        } finally {
            BxSystemHelper.getSystem(context);
            BxSystemImpl.setAppName(null);
        }
        return BxStatus.OKAY;
    }

    public static void checkForPendingUndeploy(PmContext context, PmModule mod) {
        // Acts only when module trait 1 is set; once the module is ready for undeploy, trait 2 is
        // set and the module's service agent, if any, is told it is ready.
        if (BxAttributes.getModuleTrait(context, mod, 1)) {
            if (BxBpelHelpers.isReadyForUndeploy(context, mod)) {
                BxAttributes.setModuleTrait(context, mod, 2, true);
                BxServiceAgent agent = BxSystemHelper.getSystem(context).getServiceManager().getServiceAgent(mod);
                if ( agent != null ) {
                    agent.setReady();
                }
            }
        }
    }

    @Override
    public void handleUncaughtException(PmContext context, PmProcessInstance process, PmWorkUnit target, PmEvent event, Exception unhandledException) {
        // The 118 event is built for every call but is only sent when the exception came from a
        // work unit other than the process.
        PmModelEvent unhandledExceptionEvent =PmModelEventFactory.newEvent(118, process, unhandledException);
        // An exception on the process itself logs termination, sets state 4003 and schedules FAIL;
        // for any other target the same happens only if delivering event 118 to it throws.
        if (target.equals(process)) {
            log.error(context, process, BxMessageBundle.PROCESS_TERMINATED, null, null, unhandledException);
            process.setState(context, (short) 4003);
            process.scheduleLifeCycleAction(context, PmLifeCycle.Action.FAIL, null);
        } else {
            try {
                target.invokeModelEvent(context, unhandledExceptionEvent);
            } catch (Exception anotherException) {
                log.error(context, target, BxMessageBundle.PROCESS_TERMINATED, null, null, anotherException);
                process.setState(context, (short) 4003);
                process.scheduleLifeCycleAction(context, PmLifeCycle.Action.FAIL, null);
            }
        }
    }

    /**
     * The prefix is a public non-final static, so any reassignment changes every later result;
     * with the value shown, priority 5 gives "CUSTOM(5)" and -1 gives "CUSTOM(-1)".
     */
    public static String CUSTOMPRIORITY="CUSTOM(";
    public static String toCustomPriority(short priority) {
        StringBuilder sb = new StringBuilder(CUSTOMPRIORITY);
        sb.append(String.valueOf(priority));
        sb.append(")");
        return sb.toString();
    }

    /**
     * Checks life-cycle status codes 500, 600 and 700, not the process state codes that isFinished
     * checks.
     */
    public static boolean isFinalStatus(short state) {
        if ( state ==  500
          || state ==  700
          || state ==  600 ) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * Writes the process name, step, state name and URI only when debug is enabled, so callers can
     * pass it freely.
     */
    protected void logState(PmContext context,String msg, String prefix, PmProcess process)
    {
        if (log.isDebugEnabled())
        {
            String id = " PmProcess";
            log.debug(prefix + process.getName(context)
                    + "." + msg
                    + " : " + BxState.State.findName(process.getState(context))
                    + id
                    + " PID=" + process.getId().getURI(context));
        }
    }

    /**
     * COMPENSATION_ORDER must already hold an Integer, since a null value fails on unboxing; a
     * stored 3 becomes 4, is written back and returned, so each call hands out the next number.
     */
    public static Integer getNextCompensationNumber(PmContext context, PmProcess process) {
        Integer compOrder = (Integer)BxAttributes.COMPENSATION_ORDER.getValue(context, process);
        compOrder++;
        process.setAttributeValue(context, BxAttributes.COMPENSATION_ORDER.getName(), compOrder);
        return compOrder;
    }

    @SuppressWarnings("unchecked")
    public static void addInstalledTask(PmContext context, PmTask workingTask) {
        PmProcess process = workingTask.getProcess(context);
        List<String> installedTasks = (List<String>)BxAttributes.INSTALLED_TASKS.getValue(context, process);
        if (installedTasks == null) {
            installedTasks = new ArrayList<String>();
        }
        installedTasks.add(workingTask.getId().getURI(context));
        process.setAttributeValue(context, BxAttributes.INSTALLED_TASKS.getName(), installedTasks);
    }

    @Override
    public boolean acceptLifeCycleAction(PmContext context, PmProcessInstance workingObj, PmLifeCycle.Action action, Object actionData)
    {
        if (PmLifeCycle.Action.RESTART.equals(action)) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public boolean handleLifeCycleEvent(PmContext context, PmProcessInstance process, PmLifeCycleEvent event)
    {
        BxCommandData commandData = null;
        if ( event.getData() instanceof BxCommandData ) {
            commandData = (BxCommandData)event.getData();
            // COMMAND_DATA is set when already defined and defined otherwise, so later events
            // overwrite the stored command data.
            if (BxAttributes.COMMAND_DATA.isDefined(context, process))
                BxAttributes.COMMAND_DATA.setValue(context, process, commandData);
            else
                BxAttributes.COMMAND_DATA.define(context, process, commandData);
        }
        short status = process.getLifeCycleStatus(context);
        switch (event.getEventCode()) {
            case 1:     // => enabled
                short currentState = process.getState(context);
                // Start after a cancel (state 5002) is logged at info and ignored; any state other
                // than -1 is logged as an error and ignored.
                if (currentState == 5002) {
                    // a process cancelled before it was started ignores the start event
                    log.info(context, process, BxMessageBundle.UNEXPECTED_STATE
                            , new Object[] { "Process was cancelled before it was started, ignoring the start event" }, null, null);
                    break;
                }
                if (currentState != -1)  {
                    log.error(context, process, BxMessageBundle.UNEXPECTED_STATE
                            , new Object[] {BxState.State.findName(currentState) + " in BxProcessBehavior.handleLifeCycleEvent" }, null, null);
                    break;
                }
                process.stampStartDate(context);
                // Scheduling model event 1 leads to enter, which again requires state -1.
                process.scheduleModelEvent(context, PmModelEventFactory.newEvent(1, process, event.getData()));
                break;
            case 2:
                // In BW mode tasks in state 3108 also get event 113; tasks in 3001 get it only if
                // their behavior implements BxProcessStateAware.
                if (system.isBW()) {
                    List<PmTask> blockedTasks = process.getControlsByState(context
                            , PmTask.class
                            , new Short [] { (short) 3108 } );
                    for(PmTask task : blockedTasks) {
                        task.invokeModelEvent(context, PmModelEventFactory.newEvent(
                                113, process, null));
                    }
                }
                List<PmTask> waitingTasks = process.getControlsByState(context
                        , PmTask.class
                        , new Short [] { (short) 3001 });
                for(PmTask task : waitingTasks) {
                    if (task.isBehaviorInstanceof(context, BxProcessStateAware.class)) {
                        task.invokeModelEvent(context, PmModelEventFactory.newEvent(
                            113, process, null));
                    }
                }

                // Only sub-processes that follow the parent life cycle are suspended; see
                // scheduleSubProcLifecycle.
                scheduleSubProcLifecycle(context, process, PmLifeCycle.Action.SUSPEND, commandData, true);

                // A cancelling instance keeps state 4004 so the cancel can still complete;
                // otherwise the state becomes 3004.
                if (process.getState(context) != 4004) { // Suspending a process in canceling state would change its state
                    process.setState(context, (short) 3004);
                }
                break;

            case 3:
                // Same notifications and sub-process suspend as case 2, but the resulting state is
                // 3107 instead of 3004.
                if (system.isBW()) {
                    List<PmTask> blockedTasks = process.getControlsByState(context
                            , PmTask.class
                            , new Short [] { (short) 3108 } );
                    for(PmTask task : blockedTasks) {
                        task.invokeModelEvent(context, PmModelEventFactory.newEvent(
                                113, process, null));
                    }
                }
                waitingTasks = process.getControlsByState(context, PmTask.class, new Short [] { (short) 3001 });
                for(PmTask task : waitingTasks) {
                    if (task.isBehaviorInstanceof(context, BxProcessStateAware.class)) {
                        task.invokeModelEvent(context, PmModelEventFactory.newEvent(
                            113, process, null));
                    }
                }

                scheduleSubProcLifecycle(context, process, PmLifeCycle.Action.SUSPEND, commandData, true);
                
                if (process.getState(context) != 4004) { // Suspending a process in canceling state would change its state
                    process.setState(context, (short) 3107);
                }
                break;

            case 4:
                // Resume mirrors the suspend cases with event 114 and RESUME for following
                // sub-processes.
                if (system.isBW()) {
                    List<PmTask> blockedTasks = process.getControlsByState(context
                            , PmTask.class
                            , new Short [] { (short) 3108 } );
                    for(PmTask task : blockedTasks) {
                        task.invokeModelEvent(context, PmModelEventFactory.newEvent(
                                114, process, null));
                    }
                }
                waitingTasks = process.getControlsByState(context, PmTask.class, new Short [] { (short) 3001 });
                for(PmTask task : waitingTasks) {
                    if (task.isBehaviorInstanceof(context, BxProcessStateAware.class)) {
                        task.invokeModelEvent(context, PmModelEventFactory.newEvent(
                                114, process, null));
                    }
                }

                scheduleSubProcLifecycle(context, process, PmLifeCycle.Action.RESUME, commandData, true);

                // The resume type comes from the command data when present, else from the event
                // data when that is a ResumeType.
                BxSystemHelper.ResumeType resumeType = null;
                if (commandData != null) {
                    resumeType = (BxSystemHelper.ResumeType)commandData.getResumeType();
                } else {
                    if ( event.getData() instanceof BxSystemHelper.ResumeType ) {
                        resumeType = (BxSystemHelper.ResumeType)event.getData();
                    }
                }
                if (resumeType != null) {
                    // Tasks parked in state 3107 are woken with event 114 at EXCEPTIONAL priority,
                    // carrying the raw event data.
                    waitingTasks = process.getControlsByState(context, PmTask.class, new Short [] { (short) 3107 });
                    if (waitingTasks != null && waitingTasks.size() > 0 ) {
                        for(PmTask task : waitingTasks) {
                           task.scheduleModelEvent(context,
                                   PmModelEventFactory.newEvent(114, process, event.getData())
                                   , PmPriority.EXCEPTIONAL);
                        }
                        // The test uses the event data, not resumeType, so when the type came from
                        // command data the data is the BxCommandData, never equals RESUME, and the
                        // halt attributes are cleared; IGNORE or RETRY then replace the status
                        // reported to the audit callback.
                        if (!BxSystemHelper.ResumeType.RESUME.equals(event.getData())) {
                            process.removeAttribute(context, BxAttributes.HALT_DATA.getName());
                            process.removeAttribute(context, BxAttributes.HALT_FAULT_NAME.getName());
                            process.removeAttribute(context, BxAttributes.HALT_LOCATION.getName());
                            if (BxSystemHelper.ResumeType.IGNORE.equals(resumeType))
                                status = BxProcessState.IGNORING_CODE;
                            else if (BxSystemHelper.ResumeType.RETRY.equals(resumeType)) 
                                status = BxProcessState.RETRYING_CODE;
                        }
                    }
                }
                // Resume returns the state to 1000 except for a never-started instance (-1) or a
                // cancelling one (4004).
                if (process.getState(context) != -1
                        && process.getState(context) != 4004) {
                    process.setState(context, (short) 1000);
                }
                break;

            case 16:      // => cancelled
                // Only "normalCancel" is passed on to exit; any other data becomes null.
                Object eventData = null;
                if ( "normalCancel".equals(event.getData())) {
                    eventData = event.getData();
                }
                PmTask rootTask = process.getRootTask(context);
                rootTask.invokeModelEvent(context, PmModelEventFactory.newEvent(10, process, null));
                // With unfinished sub-processes every one is cancelled. A cancel that is not
                // "normalCancel" exits at once and returns true; a normal cancel returns false
                // while inline sub-processes are still running, and exits otherwise.
                if ( !process.allSubProcessesInFinalStatus(context, null) ) {
                    scheduleSubProcLifecycle(context, process, PmLifeCycle.Action.CANCEL, commandData, false);
                    if (eventData == null) {
                        invokeExitOnSelf(context, process, eventData);
                        return true;
                    }
                    if (!allInlineSubProcsFinished(context, process)) {
                        return false;
                    }
                }
                invokeExitOnSelf(context, process, eventData);
                return true;

            case 32:
                // Event 32 cancels the root task if it is not finished, and exits only once all
                // sub-processes are final; otherwise it returns false.
                rootTask = process.getRootTask(context);
                if ( !rootTask.isFinished(context) ) {
                    rootTask.invokeModelEvent(context, 
                            PmModelEventFactory.newEvent(10, process, null));
                }
                if ( !process.allSubProcessesInFinalStatus(context, null) ) {
                    return false;
                }
                invokeExitOnSelf(context, process, null);
                return true;
            case 64:
                // Event 64 cancels all unfinished sub-processes but exits without waiting for
                // them.
                if ( !process.allSubProcessesInFinalStatus(context, null) ) {
                    scheduleSubProcLifecycle(context, process, PmLifeCycle.Action.CANCEL, commandData, false);
                }
                invokeExitOnSelf(context, process, null);
                return true;
            default:
        }
        system.getAuditHelper().doProcessStateChangeCallback(process, status, commandData,
                false, false, false);
        return true;
    }

    public static boolean allInlineSubProcsFinished(PmContext context, PmProcessInstance process) {

        // No inline sub-processes counts as finished; otherwise each must have a life-cycle status
        // of 500 or more, so statuses 500 and 420 give false.
        List<PmProcessInstance> instances = process.getSubProcesses(context, PmProcessInstance.SubProcessType.INLINE);
        if ( instances == null || instances.isEmpty() ) {
            return true;
        }
        for(PmProcessInstance instance : instances) {
            if ( instance.getLifeCycleStatus(context) < 500 ) {
                return false;
            }
        }

        return true;
    }
    private static void scheduleSubProcLifecycle(PmContext context, PmProcessInstance process, PmLifeCycle.Action action, BxCommandData commandData, boolean followLifecycleOnly) {
        // With followLifecycleOnly, targets are sub-processes whose traits have bit 2 set (traits
        // 3 qualify, traits 1 do not) plus the SUB_PROCESS_NAME of call-process tasks from
        // getTasks with 1 that have FOLLOW_PARENT_LIFECYCLE; the set removes duplicates and
        // nothing is scheduled when it is empty.
        if (followLifecycleOnly) {
            Set<String> pmids = new HashSet<>();
            List<PmProcessInfo> subProcs = process.getInfoOnSubProcesses(context, null);
            if ( subProcs != null && !subProcs.isEmpty() ) {
                for(PmProcessInfo subProc : subProcs) {
                    if (subProc.getTraits() != null && (subProc.getTraits() & 2) != 0) {
                        pmids.add(subProc.getURI());
                    }
                }
            }
            List<PmTask> tasks = process.getTasks(context, (short) 1);
            for(PmTask task : tasks) {
                if (task.isBehaviorInstanceof(context, BxCallProcessBehavior.class)) {
                    if (BxAttributes.FOLLOW_PARENT_LIFECYCLE.getBooleanValue(context, task)) {
                        pmids.add(BxAttributes.SUB_PROCESS_NAME.getStringValue(context, task));
                    }
                }
            }
            if ( ! pmids.isEmpty() )  {
                try {
                    process.scheduleSubProcessLifeCycleAction(
                            context, action, commandData, pmids.toArray(new String[pmids.size()]));
                } catch (PmLifeCycleException ex) {
                    // A PmLifeCycleException from scheduling is only logged at debug level and
                    // never stops the caller's event handling.
                    BxSystemHelper.getSystem(context).getLog().debug(ex.getLocalizedMessage());
                }
            }
        } else {
            // Without the filter an empty id array is passed for all sub-processes.
            try {
                process.scheduleSubProcessLifeCycleAction(context, action, commandData, new String[0]);
            } catch (PmLifeCycleException ex) {
                BxSystemHelper.getSystem(context).getLog().debug(ex.getLocalizedMessage());
            }
        }
    }

    /**
     * Event 3 is invoked synchronously, so exit runs before this returns and its return value is
     * passed back.
     */
    public Object invokeExitOnSelf(PmContext context, PmProcess process, Object exitData) {
        return process.invokeModelEvent(context, PmModelEventFactory.newEvent(3, process, exitData));
    }

    protected void doExit(PmContext context, PmProcess process, PmTask workingTask, PmBpelPendingMessage pendingMsg, RuntimeException replyException) {
        // When the pending message has an endpoint, a reply error is sent before the instance
        // fails; a missing provider reference throws MissingRequestException before any state
        // change.
        Object endpointAttr = pendingMsg.getContextRef(context);
        if (endpointAttr != null) {            
            BxReplyEndpointReference ref = this.system.createProviderEndpointReference(endpointAttr);
            if (ref == null) {
                throw new  MissingRequestException(new Object[] {workingTask.getName(context)}, workingTask );
            }
            generateServiceException(context, workingTask, ref, replyException);
        }
        // The logged cause is that of replyException, which must not be null; the state becomes
        // 4003 and FAIL is scheduled, which requires process to be a PmProcessInstance.
        log.error(context, process, BxMessageBundle.PROCESS_EXIT_WITH_FAULT, null, null, replyException.getCause());
        process.setState(context, (short) 4003);
        ((PmProcessInstance)process).scheduleLifeCycleAction(context, PmLifeCycle.Action.FAIL, null);
    }

    private void generateServiceException(PmContext context, PmTask workingTask, BxReplyEndpointReference endpointReference, RuntimeException exception) {
        try {
            // A BxException with a QName gets its name prefixed to the text, for example "name:
            // text"; the exception object itself is sent only to wire reply references.
            String faultText = BxSystemHelper.filterErrorMessage(exception);
            if (exception instanceof BxException) {
                QName faultName = ((BxException)exception).getQName();
                if (faultName != null) {
                    faultText = faultName + ": " + faultText;
                }
            }
            endpointReference.onException(faultText,
                    (endpointReference instanceof BxWireReplyReference) ?exception :null);
        } catch (Exception e) {
            log.error(context, workingTask, BxMessageBundle.GENERATED_FAULT_REPLY_FAILED, null, null, e);
        }
    }

    @Override
    public PmLifeCycle.Action handleEventError(PmContext context, PmProcessInstance workingObj, PmEventError eventError)
    {
        String eventName;
        // Life-cycle events are named through the engine's code translator; other events use
        // BxModelEvent names after the int code is cut down to a short.
        PmObjectEvent.Type eventType = eventError.getFailedEvent(context).getEventType();
        if (eventType.equals(PmObjectEvent.Type.LIFECYCLE)){
            eventName = context.getCodeTranslator(PmCodeTranslator.Type.LIFECYCLE_EVENT).fromCode(eventError.getFailedEvent(context).getEventCode());
        } else {
            eventName = BxModelEvent.Event.findName(new Integer(eventError.getFailedEvent(context).getEventCode()).shortValue());
        }
        log.error(context, workingObj, BxMessageBundle.ACTION_FAILED_TO_COMPLETE, new Object[] {eventName}, null, eventError.getCause());
        // HALT is returned only when HALT_ON_ERROR is true on the instance; otherwise null is
        // returned after logging.
        if (BxAttributes.HALT_ON_ERROR.getBooleanValue(context, workingObj)) {
            return PmLifeCycle.Action.HALT;
        } else {
            return null;
        }
    }
}
