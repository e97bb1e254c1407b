/*
 * Routes incoming service messages to BPEL process instances. Registration (addInterface,
 * addEventSourceOperations) fills a nested map from service name to operation name to operation
 * providers, and every dispatch reads that map through getOperationProviders, so providers must be
 * registered before messages arrive. A dispatch whose first provider is a starter creates and
 * starts a new process instance, possibly sending an immediate reply built from assignment specs.
 * Otherwise the message is persisted as pending and handed to waiting receivers whose correlation
 * data matches. Each path opens a transaction only when none is active, commits or rolls back only
 * that one, and reports failures to the reply handler and the log before rethrowing.
 */
package com.tibco.bx.core.service;

import com.tibco.bw.tpcl.opentelemetry.tracing.SerializableSpan;
import com.tibco.bw.tpcl.opentelemetry.tracing.SerializableSpanContext;
import com.tibco.bx.BxLogger;
import com.tibco.bx.api.BxCustomizations;
import com.tibco.bx.api.BxProcessDefinition;
import com.tibco.bx.api.debug.BxDebugger;
import com.tibco.bx.api.monitor.BxCorrelateImmediateFailedInfo;
import com.tibco.bx.api.monitor.BxEventListener;
import com.tibco.bx.api.sec.BxSystemAction;
import com.tibco.bx.api.services.BxDispatcher;
import com.tibco.bx.api.services.BxExtExecServiceAgent;
import com.tibco.bx.api.services.BxInterfaceProvider;
import com.tibco.bx.api.services.BxInvocationInfo;
import com.tibco.bx.api.services.BxMessageType;
import com.tibco.bx.api.services.BxReplyEndpointReference;
import com.tibco.bx.api.services.BxServiceAgent;
import com.tibco.bx.api.services.BxWireInvocationInfo;
import com.tibco.bx.api.services.BxWireReplyReference;
import com.tibco.bx.bpel.converter.BxBpelHelpers;
import com.tibco.bx.core.BxMessageBundle;
import com.tibco.bx.core.BxSystemHelper;
import com.tibco.bx.core.BxSystemImpl;
import com.tibco.bx.core.behaviors.BxAssignmentSpec;
import com.tibco.bx.core.behaviors.BxAttributes;
import com.tibco.bx.core.behaviors.BxProcessTemplateInstance;
import com.tibco.bx.core.behaviors.BxVariableAccessor;
import com.tibco.bx.core.behaviors.activity.BxServiceActivityUtil;
import com.tibco.bx.core.behaviors.process.BxProcessBehavior;
import com.tibco.bx.core.faults.BxException;
import com.tibco.bx.model.service.Interface;
import com.tibco.bx.model.service.Operation;
import com.tibco.bx.model.service.ProcessImplementation;
import com.tibco.bx.plugin.ActivityFault;
import com.tibco.bx.plugin.EventContext;
import com.tibco.bx.sec.BxAuthHelper;
import com.tibco.bx.util.BxAttrHelper;
import com.tibco.bx.util.BxValidationHelper;
import com.tibco.bx.util.BxVersionHelper;
import com.tibco.expr.core.Expression;
import com.tibco.expr.core.datatype.XmlDataTypes;
import com.tibco.expr.core.typed.TypedValueImpl;
import com.tibco.neo.localized.BundleMessage;
import com.tibco.pvm.api.PmExecMode;
import com.tibco.pvm.api.PmProcessDefinition;
import com.tibco.pvm.api.PmProcessInstance;
import com.tibco.pvm.api.PmTask;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.api.util.PmLifeCycle;
import com.tibco.pvm.bpel.msg.PmBpelMsgService;
import com.tibco.pvm.bpel.msg.PmBpelMsgServiceManager;
import com.tibco.pvm.bpel.msg.util.PmBpelReceiveStarter;
import com.tibco.pvm.bpel.msg.util.PmBpelService;
import com.tibco.pvm.bpel.msg.util.PmBpelWaitingReceiver;
import com.tibco.pvm.dataexch.bpel.PmxBpelDataEnvManager;
import com.tibco.pvm.dataexch.xml.PmxDataMessageTypes;
import com.tibco.pvm.dataexch.xml.PmxSerializer;
import com.tibco.pvm.dataexch.xml.message.PmxWSDLMessage;
import com.tibco.pvm.dataexch.xml.message.PmxWSDLMessagePart;

import io.opentelemetry.api.trace.Span;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.wsdl.OperationType;
import javax.xml.namespace.QName;

@SuppressWarnings("deprecation")
public class BxDispatcherImpl implements BxDispatcher {
    /**
     * Logger taken from the system in the constructor; debug output is guarded by isDebugEnabled
     * so message arguments are only built when needed.
     */
    private BxLogger log;
    /**
     * Agent of the module this dispatcher serves: it supplies process definitions at registration,
     * the module checked for undeploy, the name and version used in error messages, and the
     * default module for new top-level instances.
     */
    private BxServiceAgent serviceAgent;
    /**
     * Session context passed to nearly every attribute, instance and message-service call; the
     * system, the message service and the logger are all derived from it in the constructor.
     */
    private PmContext context;
    /**
     * Runtime system used for transactions, endpoint serialization, class loaders, activator
     * bookkeeping, event listeners and the isBW mode switch that changes several branches below.
     */
    private BxSystemImpl system;
    /**
     * Message service holding message content, pending messages, waiting receivers, receive
     * starters, tracked join messages and the operation and join locks.
     */
    private PmBpelMsgService msgService;
    // Map<fullServiceName, Map<operationName, List<OperationProvider>>>
    private Map<String, Map<String, List<OperationProvider>>> interfaces =
        new HashMap<String, Map<String, List<OperationProvider>>>();

    /**
     * The system, message service and logger all come from the same context as the dispatcher, so
     * the dispatcher must be built after that context has a system attached.
     */
    public BxDispatcherImpl(BxServiceAgent serviceAgent, PmContext context) {
        this.serviceAgent = serviceAgent;
        this.context = context;
        system = BxSystemHelper.getSystem(context);
        msgService = PmBpelMsgServiceManager.getMessageService(context);
        log = system.getLog();
    }
    
    /**
     * Common dispatch path. The first provider alone picks the route: a starter goes through the
     * single-provider onDispatchBody, which returns the created or joined instance; anything else
     * goes through the multi-provider overload, which only queues and delivers the message, so the
     * result is null. Any Throwable is first passed to the reply handler and then logged and
     * rethrown as a BxException, or as the exception a process-exit customization supplies.
     */
    private PmProcessInstance onDispatch(List<OperationProvider> opProviders, 
                                     PmxWSDLMessage message,
                                     BxReplyEndpointReference replyHandler,
                                     EventContext eventContext,
                                     BxInvocationInfo invokeInfo) {
        PmProcessInstance instance = null;
        Boolean doImmediateReply = false;
        try {
           
            // Only the first registered provider is inspected; when it is a starter, only it and
            // its first receiver are used and any further providers for the operation are ignored
            // on this route.
            if(opProviders.get(0).isStarter()) {
                // process starter activity. Start the process.
               OperationProvider opProvider = opProviders.get(0);
               // An immediate reply is wanted when the starter's first receive task has the COPY
               // attribute defined; the same attribute later supplies the assignment specs that
               // build the response.
               doImmediateReply = BxAttributes.COPY.isDefined(context, opProvider.getReceivers().get(0).getTask());
                instance = onDispatchBody(replyHandler, invokeInfo, opProvider, message, doImmediateReply);
                // The caller's OpenTelemetry parent span is stored on the new instance only when
                // the instance already defines the attribute and a parent span was passed; the
                // operation name and the invocation's tags are then added to the stored context.
                if (BxAttributes.PARENT_SPAN_CONTEXT.isDefined(context, instance) && invokeInfo.getOtlpParentSpan() != null) {
                      SerializableSpanContext serializableSpanContext = new SerializableSpanContext(invokeInfo.getOtlpParentSpan());
                      BxAttributes.PARENT_SPAN_CONTEXT.setValue(context, instance, serializableSpanContext);
                      //For WS request span set operation name and tags of invokeInfo
                      serializableSpanContext.setOtlpTags("Operation Name", invokeInfo.getOperationName());
                      serializableSpanContext.setOtlpTags(invokeInfo.getOtlpTags());
                  }
                // The immediate reply is sent after onDispatchBody has returned, so any
                // transaction that call owned is already committed and the instance exists when
                // the response is built.
                if(doImmediateReply) {
                    //If Immediate replying is true then return the immediate response.
                    BxAssignmentSpec[] specs = (BxAssignmentSpec[]) BxAttributes.COPY.getValue(context, opProvider.getReceivers().get(0).getTask());
                    // The reply carries only the caller's message type so the response is encoded
                    // the same way as the request.
                    BxInvocationInfo info = new BxInvocationInfo(null,invokeInfo.getMessageType());
                    // The new instance's URI is passed in so the assignment expressions can place
                    // the process id in the response.
                    Object[] elements = generateImmediateResponse(instance.getId().getURI(context), opProvider.getReceivers().get(0).getTask(), specs, invokeInfo.getMessageType());
                    // Send failures here are only printed; they do not reach the outer catch, so
                    // the already started instance is not reported as a fault.
                    try {
                        system.serializeProviderEndpointReference(replyHandler);
                        replyHandler.send(elements, null, info);
                    }
                    catch(Exception e){
                        e.printStackTrace();
                    }
                }
            } else {
                // onDispatchBody does not create any process
                onDispatchBody(replyHandler, eventContext, invokeInfo, opProviders, message, null, false, false);
            }
            // Null when the non-starter route was taken, since no instance is created there.
            return instance;
        } catch (Throwable e) {
            // no receiver found or an exception in activities before any other activity is executed
            String faultText = BxSystemHelper.filterErrorMessage(e);
            if (replyHandler != null) {
                replyHandler.onException( faultText, e);
            }

            // A non-null instance means the failure happened after the instance was created (for
            // example while building or sending setup for the immediate reply), so the
            // process-exit customization is consulted; its message text replaces the default log
            // entry, and its exception, if any, replaces the default BxException.
            if (instance != null) {
                BxCustomizations.MessageInfo msgInfo =  system.customizeProcessExitFault(
                        (e instanceof RuntimeException) ? (RuntimeException)e : new RuntimeException(e),
                        instance, instance);

                if(msgInfo != null) {
                    log.error(msgInfo.getMsgText(), msgInfo.getMsgId(), null, null);
                } else {
                    log.error(context, instance, BxMessageBundle.PROCESS_EXIT_WITH_FAULT,
                            null, null, e);
                }

                if(msgInfo != null && msgInfo.getException() != null) {
                    throw msgInfo.getException();
                }
                throw new BxException(BxMessageBundle.PROCESS_EXIT_WITH_FAULT, null, e, null);
            } else {
                // Without an instance the error names the operation, the first provider's process,
                // and the agent's name and version, and the same arguments go into the thrown
                // BxException.
                Object[] msgArguments = new Object[] { opProviders.get(0).getOperation(),
                		opProviders.get(0).getProcessDefinition().getName(context), serviceAgent.getName(), serviceAgent.getVersion() };
                log.error(context, opProviders.get(0).getProcessDefinition(),
                    BxMessageBundle.UNABLE_TO_PROCESS_MESSAGE,
                    msgArguments, null, e);
                throw new BxException(BxMessageBundle.UNABLE_TO_PROCESS_MESSAGE, msgArguments, e, null );
            }
        }
    }

    /**
     * Receives event source messages and dispatches them.
     */
    public void onEventSourceDispatch(String serviceName,
                                      String operationName,
                                      PmxWSDLMessage message,
                                      EventContext eventContext) {
        // Event-source messages arrive already converted and carry no reply handler or invocation
        // info; the event context is only used on the non-starter route, where it is stored with
        // the pending message and its tags are copied onto receiver spans.
        List<OperationProvider> opProvider = getOperationProviders(serviceName, operationName);
        onDispatch(opProvider, message, null, eventContext, null);
    }
    
    /**
     * Entry point for service calls: resolves providers, which throws BxException when the service
     * or operation is not registered, converts the raw message array into a WSDL message using the
     * first provider's process definition, then runs the common dispatch path. invokeInfo must not
     * be null here, because its message type is read before dispatch.
     */
    public <T> PmProcessInstance onDispatch(String fullServiceName, String operationName,
                               QName messageName, T[] message,
                               BxReplyEndpointReference replyHandler, BxInvocationInfo invokeInfo) {
        
        List<OperationProvider> opProvider = getOperationProviders(fullServiceName, operationName);
        
        PmxWSDLMessage xmlMsg =MessageConverter.convertToPvmMessage(context, opProvider.get(0).getProcessDefinition(), message, messageName, invokeInfo.getMessageType());

        return onDispatch(opProvider, xmlMsg, replyHandler, null, invokeInfo);
    }

    /**
     * Starts a process instance from a fault instead of a message: the fault is stored as the
     * instance's start exception together with the reply endpoint and the failing operation name.
     * Only a non-join starter takes this path; join starters and correlating operations hand the
     * fault back to the reply handler and log an error. Instance creation mirrors startJob but
     * without correlation, input validation or input-message processing.
     */
    public void onExceptionDispatch(String fullServiceName, String operationName,
                                    ActivityFault exception,
                                    BxReplyEndpointReference replyHandler, BxInvocationInfo invokeInfo) {

        List<OperationProvider> opProviders = getOperationProviders(fullServiceName, operationName);
        PmProcessInstance instance = null;
        // The flag records whether this method began the transaction, so commit and rollback only
        // touch a transaction it owns.
        boolean startedTransaction = false;
        try {
            if(opProviders.get(0).isStarter()) {
                if(!system.isTransactionInProgress()) {
                    system.startTransaction();
                    startedTransaction = true;
                }
                OperationProvider opProvider = opProviders.get(0);
                // Only the first receiver is used, and only as the task that receives input
                // context variables.
                OperationProvider.OperationReceiver receiver =(OperationProvider.OperationReceiver) opProvider.getReceivers().get(0);

                // can't be join operation
                if(!BxAttributes.IS_JOIN_START.getBooleanValue(context, opProvider.getProcessDefinition())) {
	                // Replies of the wire reference type skip this check; other callers are
	                // rejected while module trait 1 is set, with a message naming the module and
	                // its version.
	                if(!(replyHandler instanceof BxWireReplyReference)) {
	                    // we need to prevent message delivery for preparefor undeploy state.
	                    if( BxAttributes.getModuleTrait(context,serviceAgent.getModule().getPmModule(),
	                            1) ) {
	                        throw new IllegalStateException(
	                                BxMessageBundle.PREPARE_FOR_UNDEPLOY.format(new Object[] {serviceAgent.getModule().getName(), serviceAgent.getModule().getVersion()}));
	
	                    }
	                }
	
	                // Permission to start a process instance is checked against the caller's
	                // subject before anything is created.
	                BxAuthHelper.takeAction(null,system, BxSystemAction.START_PROCESS_INSTANCE, invokeInfo.getSubject());
	
	                Object endpointAttr = null;
	                // The context class loader is switched to the process module's loader while
	                // the instance is built and restored in the finally block, even when creation
	                // throws.
	                ClassLoader startingClassLoader = Thread.currentThread().getContextClassLoader();
	                // save bpel reply endpoint
	                Thread.currentThread().setContextClassLoader(system.getClassLoader(opProvider.getProcessDefinition().getModule(context)));
	                try {
	                    if (replyHandler != null) {
	                        // The serialized reference is kept as the fault reply handler only for
	                        // request-response calls, or when system.isBW() is true for non-wire
	                        // references; one-way references are serialized but the result is
	                        // dropped, leaving endpointAttr null.
	                        if (replyHandler.getMep() == OperationType.REQUEST_RESPONSE
	                            || (system.isBW() && !(replyHandler instanceof BxWireReplyReference))) {
	                            endpointAttr = system.serializeProviderEndpointReference(replyHandler);
	                        } else if (replyHandler.getMep() == OperationType.ONE_WAY) {
	                            // in-only operation
	                            system.serializeProviderEndpointReference(replyHandler);
	                        }
	                        
	                        // Input context variables are only looked at when a reply handler
	                        // exists; the wrapper keeps the previous endpointAttr, which may be
	                        // null, alongside the variables.
	                        Map<String, Object> inputContextVariables = invokeInfo.getInputContextVariables();
	                        if(inputContextVariables != null) {
	                            // create wrapper to insert variables into process
	                            endpointAttr = new BxContextWrapper(context, receiver.getTask(), inputContextVariables, endpointAttr);
	                        }
	                    }
	
	                    // The debug entry names the module, its version, the application name and
	                    // version joined by a space, and the process name.
	                    if (log.isDebugEnabled()) {
	                        log.debug(context, null,
	                                  BxMessageBundle.CREATE_PROCESS,
	                                  new Object[] {
	                                                opProvider.getProcessDefinition().getModule(context).getName(context),
	                                                BxVersionHelper.getVersion(context, opProvider.getProcessDefinition().getModule(context)),
	                                                BxAttributes.APP_NAME.getStringValue(context, opProvider.getProcessDefinition().getModule(context))+" "+BxAttributes.APP_VERSION.getStringValue(context, opProvider.getProcessDefinition().getModule(context)),
	                                                opProvider.getProcessDefinition().getName(context)
	                                  }, null, null);
	                    }
	
	                    BxExtExecServiceAgent agent = null;
	                    // Wire invocations create a child of the parent task's process: inline
	                    // ones through createInlineSubProcess, others through createSubProcess
	                    // with the definition's exec mode and the parent's owner module; the
	                    // parent task URI is then recorded on the child.
	                    if (invokeInfo instanceof BxWireInvocationInfo) {
	                        // starting a subprocess or service participant
	                        PmTask parentTask = ((BxWireInvocationInfo)invokeInfo).getParentTask();
	                        PmProcessInstance parent = (PmProcessInstance) parentTask.getProcess(context);
	                        instance = 
	                            ((BxWireInvocationInfo)invokeInfo).isInline() ?
	                                parent.createInlineSubProcess(context, opProvider.getProcessDefinition(),
	                                                                 opProvider.getProcessDefinition().getName(context),
	                                                                 parentTask)
	                              : parent.createSubProcess(context,
	                                                        BxBpelHelpers.getExecMode(context, opProvider.getProcessDefinition()),
	                                                        parent.getOwnerModule(context),
	                                                        opProvider.getProcessDefinition(),
	                                                        opProvider.getProcessDefinition().getName(context),
	                                                        parentTask);
	                        instance.setAttributeValue(context, BxAttributes.PARENT_ACTIVITY_ID.getName(), parentTask.getId().getURI(context));
	                        // When this dispatcher's agent is the external exec implementation it
	                        // starts the instance itself and the template instance id is stored;
	                        // otherwise the agent of the instance's owner module is looked up and
	                        // started.
	                        if (serviceAgent instanceof BxExtExecServiceAgentImpl) {
	                            ((BxExtExecServiceAgentImpl)serviceAgent).startProcessInstance(instance);
	                            instance.setAttributeValue(context, BxAttributes.TEMPLATE_INSTANCE_ID.getName(), ((BxWireInvocationInfo)invokeInfo).getTemplateInstanceId());
	                        } else {
	                            system.getExtServiceManager().getServiceAgent(instance.getOwnerModule(context)).startProcessInstance(instance);
	                        }
	                        // The debugger, if attached, is told that a subprocess was created
	                        // from this definition's prototype.
	                        BxDebugger dbgr = system.getDebugger();
	                        if (dbgr != null) {
	                            dbgr.subProcessCreated(parentTask, opProvider.getProcessDefinition().getPrototype(context));
	                        }
	                    } else {
	                        // starting an external service operation
	                        if(invokeInfo.getComponentModuleName() != null) {
	                            agent = (BxExtExecServiceAgent)(system.getExtServiceManager()).getServiceAgent(
	                                        invokeInfo.getAppName(),
	                                        invokeInfo.getAppVersion(),
	                                        invokeInfo.getComponentModuleName(),
	                                        invokeInfo.getComponentModuleVersion());
	                            instance = BxBpelHelpers.createProcessInstance(context, opProvider.getProcessDefinition(), agent.getModule());
	                        } else {
	                            if (serviceAgent instanceof BxExtExecServiceAgent) {
	                                agent = (BxExtExecServiceAgent)serviceAgent;
	                            }
	                            instance = BxBpelHelpers.createProcessInstance(context, opProvider.getProcessDefinition(), serviceAgent.getModule());
	                        }
	                    }
	                    // The caller's subject is saved on the instance before the start
	                    // attributes are written.
	                    BxAttrHelper.saveSubject(context, instance, invokeInfo);
	
	                    // The fault, the possibly null or wrapped reply endpoint and the operation
	                    // name are all written before START is scheduled, so nothing is scheduled
	                    // if any earlier step throws.
	                    BxAttributes.START_EXCEPTION.setValue(context, instance, exception);
	                    BxAttributes.FAULT_REPLY_HANDLER.setValue(context, instance, endpointAttr);
	                    BxAttributes.FAILING_OPERATION.setValue(context, instance, invokeInfo.getOperationName());
	
	                    // Scheduling START is the last step inside the class loader switch; the
	                    // second debug entry adds the new instance URI to the same arguments as
	                    // the first.
	                    instance.scheduleLifeCycleAction(context, PmLifeCycle.Action.START, null);
	                    if (log.isDebugEnabled()) {
	                        log.debug(context, null,
	                                  BxMessageBundle.PROCESS_CREATED,
	                                  new Object[] { instance.getId().getURI(context),
	                                                opProvider.getProcessDefinition().getModule(context).getName(context),
	                                                BxVersionHelper.getVersion(context, opProvider.getProcessDefinition().getModule(context)),
	                                                BxAttributes.APP_NAME.getStringValue(context, opProvider.getProcessDefinition().getModule(context))+" "+BxAttributes.APP_VERSION.getStringValue(context, opProvider.getProcessDefinition().getModule(context)),
	                                                opProvider.getProcessDefinition().getName(context) },
	                                                 null, null);
	                    }
	                } finally {
	                    Thread.currentThread().setContextClassLoader(startingClassLoader);
	                }
                }
                else {
                    /* must be a join operation */
                    log.error(context, opProviders.get(0).getProcessDefinition(), BxMessageBundle.UNABLE_TO_PROCESS_MESSAGE, 
                        new Object[] {opProviders.get(0).getOperation(),
                        		opProviders.get(0).getProcessDefinition().getName(context), serviceAgent.getName(), serviceAgent.getVersion() }, 
                    		null, new Exception("Exception received for a join operation"));
                    // A join starter cannot be started by a fault, so no instance is created and
                    // the original fault is handed back to the caller along with an error log
                    // entry.
                    replyHandler.onException("Exception received for a join operation", exception);                	
                }
                
                // Commit runs after both starter branches, including the join branch where nothing
                // was created, but only when this method began the transaction.
                if(startedTransaction)
                    system.commitTransaction();	                    
                                    
            } else {
            	/* must be a correlating operation */
                log.error(context, opProviders.get(0).getProcessDefinition(), BxMessageBundle.UNABLE_TO_PROCESS_MESSAGE, 
                        new Object[] {opProviders.get(0).getOperation(),
                        		opProviders.get(0).getProcessDefinition().getName(context), serviceAgent.getName(), serviceAgent.getVersion() }, 
                    		null, new Exception("Exception received for a correlating operation"));
                // Non-starter operations only correlate with running instances and cannot be
                // started by a fault, so the fault is returned to the caller and no transaction is
                // touched.
                replyHandler.onException("Exception received for a correlating operation", exception);
            }
        } catch (Throwable e) {
            // no receiver found or an exception in activities before any other activity is executed
            try {
                // Rollback failures are swallowed so the original error is the one reported and
                // rethrown.
                if(startedTransaction)
                    system.rollbackTransaction();
            } catch (Exception e1) {
            }
            String faultText = BxSystemHelper.filterErrorMessage(e);
            if (replyHandler != null) {
                replyHandler.onException(faultText, e );
            }
            // Same reporting as the common dispatch path: a created instance routes the error
            // through the process-exit customization, otherwise an operation-level BxException is
            // thrown.
            if (instance != null) {
                BxCustomizations.MessageInfo msgInfo =  system.customizeProcessExitFault(
                    (e instanceof RuntimeException) ? (RuntimeException)e : new RuntimeException(e),
                    instance, instance);

                if(msgInfo != null) {
                    log.error(msgInfo.getMsgText(), msgInfo.getMsgId(), null, null);
                } else {
                    log.error(context, instance, BxMessageBundle.PROCESS_EXIT_WITH_FAULT,
                        null, null, e);
                }

                if(msgInfo != null && msgInfo.getException() != null) {
                    throw msgInfo.getException();
                }
                throw new BxException(BxMessageBundle.PROCESS_EXIT_WITH_FAULT, null, e, null);
            } else {
                Object[] msgArguments = new Object[] { opProviders.get(0).getOperation(),
                		opProviders.get(0).getProcessDefinition().getName(context), serviceAgent.getName(), serviceAgent.getVersion() };
                log.error(context, opProviders.get(0).getProcessDefinition(),
                    BxMessageBundle.UNABLE_TO_PROCESS_MESSAGE,
                    msgArguments, null, e);
                throw new BxException(BxMessageBundle.UNABLE_TO_PROCESS_MESSAGE, msgArguments, e, null );
            }
        }
    }
    

    /**
     * Two-level lookup, service name then operation name. Either miss is logged and thrown as
     * BxException, so callers never receive null; every stored list was created in
     * addOperationProvider just before an add, so it holds at least one provider, which the
     * callers' get(0) relies on.
     */
    @Override
    public List<OperationProvider> getOperationProviders(String fullServiceName, String operationName) {
    	Map<String, List<OperationProvider>> operationProviders = interfaces.get(fullServiceName);
        if(operationProviders == null) {
            log.error(null, null, BxMessageBundle.MISSING_INTERFACE_PROVIDER,
                    new Object[]{fullServiceName},null, null);
            throw new BxException(BxMessageBundle.MISSING_INTERFACE_PROVIDER,
            		new String[]{fullServiceName},null, null);
        }
        List<OperationProvider> opProviders = operationProviders.get(operationName);
        if(opProviders == null) {
            log.error(null, null, BxMessageBundle.OPERATION_NOT_FOUND,
                  new Object[]{operationName, fullServiceName},null, null);
            throw new BxException(BxMessageBundle.OPERATION_NOT_FOUND,
            		new String[]{operationName, fullServiceName}, null, null);
        }
        return opProviders;
    }

    /**
     * Check if an operation has an operation provider.
     * Null fullServiceName is allowed.
     * @param fullServiceName Full service name.
     * @param operationName Operation name.
     * @return True if operation provider is found.
     */
    @Override
    public boolean hasOperationProviders(String fullServiceName, String operationName) {
        // A null service name simply looks up the null key of the HashMap, which normally finds
        // nothing.
        Map<String, List<OperationProvider>> operationProviders = interfaces.get(fullServiceName);
        if(operationProviders != null) {
            return operationProviders.containsKey(operationName);
        }
        return false;
    }
       
    /**
     * Collects names of operations that have at least one starter provider; an unknown service
     * yields an empty set, never null.
     */
    public Set<String> getStarterOperations(String serviceName) {
        Set<String> list = new HashSet<String>();
        if (interfaces.get(serviceName) != null) {
            for (List<OperationProvider> map : interfaces.get(serviceName).values()) {
                for (OperationProvider op : map) {
                    if (op.isStarter()) {
                        list.add(op.getOperation());
                    }
                }
            }
            return list;
        }
        return list;
    }
    /**
     * Counterpart of getStarterOperations; an operation with both starter and non-starter
     * providers appears in both sets.
     */
    public Set<String> getNonStarterOperations(String serviceName) {
        Set<String> list = new HashSet<String>();
        if (interfaces.get(serviceName) != null) {
            for (List<OperationProvider> map : interfaces.get(serviceName).values()) {
                for (OperationProvider op : map) {
                    if (!op.isStarter()) {
                        list.add(op.getOperation());
                    }
                }
            }
            return list;
        }
        return list;
    }

    /**
     * Stops at the first starter found; an unknown service or one with only correlating operations
     * gives false.
     */
    public boolean hasStarterOperations(String serviceName) {
        if (interfaces.get(serviceName) != null) {
            for (List<OperationProvider> map : interfaces.get(serviceName).values()) {
                for (OperationProvider op : map) {
                    if (op.isStarter()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }


    /**
     * Starter path for one provider. It evaluates the first receiver's correlations against the
     * message, then either starts a new instance or, for a join process that already has a running
     * instance matching the join correlation, delivers the message to that instance through the
     * multi-provider overload. Returns the started or joined instance. Any Throwable rolls back a
     * transaction this call began and is rethrown as a runtime exception.
     */
    private PmProcessInstance onDispatchBody(BxReplyEndpointReference replyHandler,
            BxInvocationInfo invokeInfo,
            OperationProvider opProvider,
            PmxWSDLMessage message,
            boolean doImmediateReply) throws Exception {
        boolean transactionAlreadyStarted = system.isTransactionInProgress();
        try {
            if(!transactionAlreadyStarted) {
                system.startTransaction();
            }
            long serviceId = opProvider.getServiceId();
            long operationId = opProvider.getOperationId();
            OperationProvider.OperationReceiver receiver =(OperationProvider.OperationReceiver) opProvider.getReceivers().get(0);
            // Join processes can be entered by several starter operations; the first one starts
            // the instance and later ones are matched to it by join correlation.
            boolean join = BxAttributes.IS_JOIN_START.getBooleanValue(context, opProvider.getProcessDefinition());

            BxEvalCorrelationSets evalCorrelations = receiver.getCorrelations().evaluate(context,opProvider.getProcessDefinition(), message, false);
            PmProcessInstance job = null;
            if (join) {
                // getRunningJob takes the join lock for the definition before searching, so
                // concurrent starters of the same join process are serialized before deciding
                // whether to start a new instance.
                job = getRunningJob(context, serviceId, opProvider.getProcessDefinition(), evalCorrelations);
                // No running instance: this message starts the join process. Here the undeploy
                // check uses the receive task's module rather than the agent's module, and it
                // applies to wire replies as well.
                if (job == null) {
                    // we need to prevent message delivery for preparefor undeploy state.
                    if( BxAttributes.getModuleTrait(context,receiver.getTask().getModule(context),
                                1) ) {
                            throw new IllegalStateException("request rejected, preparing for undeploy");
                    }
                    // starter message
                    job = startJob(
                            serviceId, receiver.getTask(), evalCorrelations, opProvider.getProcessDefinition(), context,
                            message, replyHandler, invokeInfo, doImmediateReply);
                    // The starting message is tracked against the new instance with correlation id
                    // 0, which lets a later message for the same operation be detected as a
                    // repeated join.
                    msgService.trackMessage(context, operationId, 0L, null, job);
                } else {
                    // A second message for an operation already tracked on the instance is refused
                    // with PROCESS_INSTANCE_ALREADY_JOINED; otherwise it is tracked with its
                    // correlation id and routed like a correlating message, reusing the evaluated
                    // correlations and the join flag, while job remains the returned instance.
                    boolean isTracked = msgService.findTrackedMessageProcess(context, job, operationId);
                    if (isTracked) {
                        throw new BxException(BxMessageBundle.PROCESS_INSTANCE_ALREADY_JOINED,
                                new Object[] { job.getId().getURI(context)}, null, null);
                    }
                    msgService.trackMessage(context, operationId, evalCorrelations.getId(), null, job);
                    onDispatchBody(replyHandler, null, invokeInfo, Arrays.asList(new OperationProvider[]{opProvider}), message, evalCorrelations, join, doImmediateReply);
                }
            } else {
                // Non-join starters apply the same undeploy check as onExceptionDispatch, skipped
                // for wire replies.
                if(!(replyHandler instanceof BxWireReplyReference)) {
                    // we need to prevent message delivery for preparefor undeploy state.
                    if( BxAttributes.getModuleTrait(context,serviceAgent.getModule().getPmModule(),
                            1) ) {
                        throw new IllegalStateException(
                            BxMessageBundle.PREPARE_FOR_UNDEPLOY.format(new Object[] {
                                serviceAgent.getModule().getName(),
                                serviceAgent.getModule().getVersion() }));
                    }
                }

                job = startJob(
                    serviceId, receiver.getTask(), evalCorrelations, opProvider.getProcessDefinition(), context, message,
                    replyHandler, invokeInfo, doImmediateReply);
                // In activator mode the first started instance becomes the activator instance and
                // every later one only increments the subprocess count.
                if (system.isActivator()) {
                    if (system.getActivatorInstance() == null) {
                        system.setActivatorInstance(job);
                    } else {
                        system.incrementActivatorSubProcCount();
                    }
                }
            }
            // When system.isBW() is false, one-way callers are told of completion right after the
            // start, before the transaction is committed.
            if (!system.isBW()) {
                if (replyHandler.getMep() == OperationType.ONE_WAY) {
                    replyHandler.onCompletion();
                }
            }
            // Commit only a transaction this call began; an outer caller's transaction is left to
            // that caller.
            if(!transactionAlreadyStarted) {
                system.commitTransaction();
            }
            return job;
        } catch (Throwable e) {
            try {
                if(!transactionAlreadyStarted) {
                    system.rollbackTransaction();
                }
            } catch (Exception e1) {
                // force throw original exception
            }
            // The original throwable is rethrown even when the rollback itself failed.
            throw BxSystemHelper.makeRuntimeException(e);
        }
    }

    /**
     * Correlating path. The message body is stored once, then for every receiver of every provider
     * a pending message keyed by correlation id is persisted and offered to matching waiting
     * receivers. If none matched, correlate-immediate providers trigger a failure event and, for
     * request-response calls, a fault reply; otherwise a persistent message service re-checks
     * deferred messages under an operation lock or marks the content for retry.
     */
    private void onDispatchBody(BxReplyEndpointReference replyHandler,
            EventContext eventContext, BxInvocationInfo invokeInfo,
            List<OperationProvider> opProviders, PmxWSDLMessage message, BxEvalCorrelationSets starterEvalCorrelations,
            boolean isJoin, boolean doImmediateReply) throws Exception {

        boolean transactionAlreadyStarted = system.isTransactionInProgress();
        try {
            if(!transactionAlreadyStarted) {
                system.startTransaction();
            }
            Long messageTimeout = null;
            boolean correlateImmediateSet = false;
            // Make sure messageTimeout is the longest one among all operation providers.
            for (OperationProvider opProvider : opProviders) {
            	// Keeps the largest positive timeout; null or non-positive values are ignored, so
            	// with none set the message never expires. Example: timeouts 30, null and 120 give
            	// 120, and the expiration becomes now plus 120000 ms.
            	if(opProvider.getMessageTimeout() != null &&
            			opProvider.getMessageTimeout() > 0 &&
            			(messageTimeout == null || messageTimeout < opProvider.getMessageTimeout())) {
            		messageTimeout = opProvider.getMessageTimeout();
            	}
                // Correlate-immediate applies to the whole dispatch as soon as any one provider
                // asks for it.
                if (!correlateImmediateSet && opProvider.isCorrelateImmediate()) {
                    correlateImmediateSet = true;
                }
            }
            // The timeout is in seconds and is converted to an absolute expiration date.
            Date expirationDate = (messageTimeout == null) ? null :
                new Date((System.currentTimeMillis() + 1000L * messageTimeout));

            //If the mep is In-Only then call ep.onComplete() if it is active / persistent
            boolean onCompletion = (replyHandler == null || !replyHandler.getMep().equals(OperationType.ONE_WAY) ? false :
                (system.isBW() || msgService.isPersistent()));

            // Every pending message created below refers to this single content id, which is also
            // what the retry flag and the correlate-immediate cleanup act on.
            long msgContentId = msgService.createMessageContent(context, message);

            /* serialize all operations on the same service with the configured receives */
            boolean lock = system.lockOperation(serviceAgent, opProviders.get(0).getReceivers().get(0).getTask());
            // Stays true once any receiver has been notified, in either the first pass or the
            // second.
            boolean found = false;
            // Maps pending message ids to their correlations for the second pass under the
            // message-service operation lock.
            Map<Long,BxEvalCorrelationSets> pendingMessages = new HashMap<Long,BxEvalCorrelationSets>();
            long serviceId = opProviders.get(0).getServiceId();
            long operationId = opProviders.get(0).getOperationId();
            // For a join, the caller's correlations serve the first receiver only;
            // evalCorrelations is reset to null after each receiver and re-evaluated for the next
            // one.
            BxEvalCorrelationSets evalCorrelations = starterEvalCorrelations;
            for (OperationProvider opProvider : opProviders) {
                for (OperationProvider.OperationReceiver receiver : opProvider.getReceivers()) {
                    // don't evaluate the correlations for join as we have it
                    if (evalCorrelations == null) {
                        evalCorrelations = receiver.getCorrelations().evaluate(context, opProvider.getProcessDefinition(), message, false);
                    }
                    // save the message in persistence storage
                    Long hc = evalCorrelations.getId();
                    // The correlation-set string uses selector 2 for joins and 3 otherwise;
                    // together with the id it is what waiting receivers are matched on.
                    String data = evalCorrelations.getEvalCorrelationSetsStr(isJoin ? (short) 2 : (short) 3);
                    // The reply reference is saved with the pending message only when no one-way
                    // completion is sent here and no immediate reply is planned. A null return
                    // means a pending message with the same correlation id and content already
                    // exists, so delivery is skipped for this receiver.
                    Long msgId = persistMessage(
                        context, operationId, msgContentId, hc, data, replyHandler, eventContext,
                        invokeInfo, expirationDate, receiver.getTask(), !onCompletion && !doImmediateReply);
                    if (msgId != null) {
                        // foundWaitingReceivers runs for every persisted message even after an
                        // earlier match, so each matching receiver is notified.
                        if (foundWaitingReceivers(hc, data, operationId, msgId, eventContext) || found) {
                            found = true;
                        } else if (lock && !correlateImmediateSet) {
                            pendingMessages.put(msgId, evalCorrelations);
                        }
                    }
                    evalCorrelations = null;
                }
            }
            String faultString = null;
            if (!found) {
                // With correlate-immediate and no match, the failure event is raised and the
                // stored content is deleted; request-response callers additionally get a fault,
                // sent after commit below.
                if (correlateImmediateSet) {
                    replyWithCorrelateImmediateFailed(message, serviceId, opProviders.get(0).getOperation(), msgContentId);
                    if (replyHandler != null) {
                        //Return fault in case this is a synchronous operation
                        if(replyHandler.getMep().equals(OperationType.REQUEST_RESPONSE)) {
                            faultString = "Message could not be correlated immediately as no receiver was found";
                        }
                    }
                } else {
                    // A non-persistent message service does no second pass and no retry marking.
                    if (msgService.isPersistent()) {
                        // Second pass: with the operation locked in the message service, each
                        // deferred pending message is matched again, so a receiver registered
                        // after the first lookup can still take it.
                        if (!pendingMessages.isEmpty()) {
                            // at least one new receiver and message with correlation set data created we must sync other threads
                            msgService.lockOperation(context, operationId);
                            for (Long msgId : pendingMessages.keySet()) {
                                if (foundWaitingReceivers(
                                    pendingMessages.get(msgId).getId(),
                                    pendingMessages.get(msgId).getEvalCorrelationSetsStr(isJoin ? (short) 2 : (short) 3),
                                    operationId, msgId, eventContext)) {
                                    found = true;
                                }
                            }
                        }
                        else {
                            // no receivers added; mark the message for retry
                            msgService.setMessageRetry(context, msgContentId, true);
                        }
                        // Reached when neither pass notified a receiver; the message remains
                        // pending.
                        if (!found && log.isDebugEnabled()) {
                            log.debug("No waiting receiver found");
                        }
                    }
                }
            }

            // One-way completion is signalled here only for non-join deliveries, and only when the
            // reply is one-way and either system.isBW() is true or the message service is
            // persistent.
            if (onCompletion && !isJoin) {
                replyHandler.onCompletion();
            }
            if(!transactionAlreadyStarted) {
                system.commitTransaction();
            }
            
            // The correlate-immediate fault is sent after the commit through a handler rebuilt
            // from the serialized endpoint rather than through the original reply handler.
            if(faultString != null) {
                Object endpointAttr = system.serializeProviderEndpointReference(replyHandler);
                BxReplyEndpointReference handler = system.createProviderEndpointReference(endpointAttr);
                handler.onException(faultString, null);
            }
        } catch (Throwable e) {
            try {
                // The extra isTransactionInProgress check keeps a failure after commit, such as
                // while sending the fault, from rolling back a transaction that no longer exists.
                if(!transactionAlreadyStarted && system.isTransactionInProgress()) {
                    system.rollbackTransaction();
                }
            } catch(Throwable e1) {
                // ignore
            }
            throw BxSystemHelper.makeRuntimeException(e);
        }
    }

    /**
     * Fetches the waiting receivers for the operation and correlation id and notifies each one
     * whose stored correlation string equals data; an empty data string also matches a receiver
     * with no stored data. Returns true if at least one receiver was notified, so several
     * receivers can take the same message.
     */
    private boolean foundWaitingReceivers(Long hc, String data, long operationId, long msgId, EventContext eventContext) {
        if (log.isDebugEnabled()) {
            log.debug("Looking up waiting receiver for operation " + operationId + " using id = " + hc);
        }
        boolean notified = false;
        List<PmBpelWaitingReceiver> receivers = msgService.getWaitingReceiver(context, operationId, hc);
        for (PmBpelWaitingReceiver receiver : receivers) {
            if (data.equals(receiver.getEvalCorrelationSetsData(context))
                    || (data.isEmpty() && receiver.getEvalCorrelationSetsData(context) == null)) {
                // Before a receiver is notified, each event-context tag is copied as a string
                // attribute onto the root activity OpenTelemetry span of the receiver's task, when
                // the task has one; tag values are cast to String.
                if(receiver.getTask() != null && BxAttributes.ROOT_ACTIVITY_SPAN
                            .isDefined(context, receiver.getTask())) {
                     if (BxAttributes.ROOT_ACTIVITY_SPAN.getValue(context, receiver.getTask()) != null) {
                            SerializableSpan serializableSpan = (SerializableSpan) BxAttributes.ROOT_ACTIVITY_SPAN.getValue(context, receiver.getTask());
                            Span span = (Span) serializableSpan.getSpan();
                       if (eventContext != null && eventContext.getOtlpTags() != null) {
                            for (String key:eventContext.getOtlpTags().keySet()) {
                                span.setAttribute(key, (String) eventContext.getOtlpTags().get(key));
                            }
                        }
                    }
                }
                // The receiver is notified with the id of the pending message persisted for it.
                msgService.notifyWaitingReceiver(context, receiver, msgId);
                if (log.isDebugEnabled()) {
                    log.debug(
                        "Found waiting receiver " + receiver.getTaskId().getURI(context)
                            + ", operation id " + receiver.getOperationId()
                            + ", receiver id " + receiver.getId());
                }
                notified = true;
            }
        }
        return notified;
    }

    /**
     * Register an operation provider under its service and operation name.
     */
    private void addOperationProvider(String fullServiceName, OperationProvider opProvider) {

        // The inner map and list are created on first use; providers are appended in registration
        // order, so the first one registered for an operation is the one dispatch inspects with
        // get(0).
        Map<String, List<OperationProvider>> operationMap = interfaces.get(fullServiceName);

        if (operationMap == null) {
            operationMap = new HashMap<String, List<OperationProvider>>();
            interfaces.put(fullServiceName, operationMap);
        }

        List<OperationProvider> opProviders = operationMap.get(opProvider.getOperation());
        if(opProviders == null) {
            opProviders = new ArrayList<OperationProvider>();
            operationMap.put(opProvider.getOperation(), opProviders);
        }
        opProviders.add(opProvider);
    }

    /**
     * Add an interface for message delivery.
     */
    public void addInterface(BxInterfaceProvider interfaceProvider, Interface intface) {
        // Registers one provider per process implementation of each operation under the interface
        // provider's full service name, with the port type taken from the QName's string form. A
        // second starter for the same operation throws CONFLICTING_RECEIVE_EXCEPTION, but
        // providers added before the throw remain registered.
        String portTypeName = interfaceProvider.getPortTypeQName().toString();
    	List<Operation> operations = intface.getOperations();
        for(Operation op: operations) {            
            boolean hasStarter = false; // an operation may have only one starter
            String operationName = op.getOperationName();
            List<ProcessImplementation> implementations = op.getOperationImplementations();
            for(ProcessImplementation impl: implementations) {
                // The process definition is looked up by the implementation's process name in this
                // agent's module.
                BxProcessDefinition processDefinition = serviceAgent.getModule().getProcessDefinition(impl.getProcessName());
                OperationProvider opProvider = new OperationProvider (
                    interfaceProvider.getServiceId(),
                    interfaceProvider.getOperationId(operationName),
                    portTypeName, operationName,
                    processDefinition);
                if(opProvider.isStarter()) {
                    if(hasStarter) {
                        throw new RuntimeException(
                            BxMessageBundle.CONFLICTING_RECEIVE_EXCEPTION.format());
                    }
                    hasStarter = true;
                }

                addOperationProvider(interfaceProvider.getFullServiceName(), opProvider);
            }
        }
    }

    /**
     * Add a NEO interface provider definition as an interface for message delivery.
     */
    public void addInterface(BxExtInterfaceProviderImpl interfaceProvider) {
        // All operation names share the single process of the interface provider's template
        // instance, and no starter conflict check is made here.
        String portTypeName = interfaceProvider.getPortTypeQName().toString();
        BxProcessDefinition processDefinition =
            interfaceProvider.getTemplateInstance().getProcess();
        for (String operationName : interfaceProvider.getOperationNames()) {
            OperationProvider opProvider  = new OperationProvider(
                    interfaceProvider.getServiceId(),
                    interfaceProvider.getOperationId(operationName),
                    portTypeName, operationName, processDefinition);

            addOperationProvider(interfaceProvider.getFullServiceName(), opProvider);
        }
    }

    /**
     * Add event source operations for an event source interface Provider.
     * @param interfaceProvider The interface provider for the event source.
     * @param operations Map from operation names to process template instance.
     */
    public void addEventSourceOperations(BxEventSourceInterfaceProviderImpl interfaceProvider,
                                         Map<String, BxProcessTemplateInstance> operations) {
        // Event-source providers use the four-argument constructor, which takes no port type name;
        // each map entry pairs an operation name with its template instance.
        for (Map.Entry<String, BxProcessTemplateInstance> operation : operations.entrySet()) {
            OperationProvider opProvider  = new OperationProvider(
                    interfaceProvider.getServiceId(),
                    interfaceProvider.getOperationId(operation.getKey()),
                    operation.getKey(), operation.getValue());
            addOperationProvider(interfaceProvider.getFullServiceName(), opProvider);
        }
    }

    /**
     * Enqueues a pending message for one receiver and returns its id, or null when one with the
     * same correlation id and content id already exists. The stored endpoint is the event context
     * when present; otherwise it is the serialized reply reference when saveReference is set or,
     * when system.isBW() is true, for non-wire references, optionally wrapped with input context
     * variables.
     */
    protected Long persistMessage(
        PmContext context,
        long operationId,
        long messageId,
        Long hc,
        String data,
        BxReplyEndpointReference endpointReference,
        EventContext eventContext,
        BxInvocationInfo invokeInfo,
        Date expirationDate,
        PmTask task,
        boolean saveReference) {
        // check if trying to store duplicate message.
        if (msgService.pendingMessageExists(context, hc, messageId)) {
            return null;
        }
        Object endpointAttr = null;
        if (eventContext != null) {
            endpointAttr = eventContext;
        } else {
            if (saveReference || (system.isBW() && !(endpointReference instanceof BxWireReplyReference))) {
                endpointAttr = system.serializeProviderEndpointReference(endpointReference);
            }
    
            if(invokeInfo != null && invokeInfo.getInputContextVariables() != null) {
                // create wrapper to insert variables into process
                endpointAttr = new BxContextWrapper(context, task, invokeInfo.getInputContextVariables(), endpointAttr);
            }
        }

        return msgService.enqueuePendingMessage(context, operationId, hc, messageId, expirationDate, endpointAttr, data);
    }

    /* lookup a running join instance after acquiring the join lock.
     */
    protected PmProcessInstance getRunningJob(PmContext context, long serviceId, PmProcessDefinition processDefinition, BxEvalCorrelationSets evalCorrelations) {
        // Locks joining for the definition, then looks up the receive starter registered for the
        // join correlation sets (selector 2); returns its instance, or null when no instance has
        // registered those values yet.
        msgService.acquireJoinLock(context, processDefinition);
        PmBpelReceiveStarter starter =
            msgService.getReceiveStarter(context, serviceId, processDefinition, evalCorrelations.getCorrelationSets((short) 2));
        if (starter != null) {
            return  starter.getProcessInstance(context);
        }
        return null;
    }

    /**
     * Creates and starts an instance for a starter receive: checks permission, builds a subprocess
     * for wire invocations or a top-level instance otherwise, optionally validates input parts,
     * registers receive starters for join correlations, hands the message to the process and
     * schedules START, all under the module's class loader. On failure an in-memory instance gets
     * a CANCEL scheduled and the error is rethrown as a runtime exception.
     */
    protected PmProcessInstance startJob(long serviceId, PmTask receive, BxEvalCorrelationSets evalCorrelations, PmProcessDefinition definition, PmContext context,
                              PmxWSDLMessage message, BxReplyEndpointReference endpointReference, BxInvocationInfo invokeInfo, boolean doImmediateReply) throws Exception {
        BxAuthHelper.takeAction(null,system, BxSystemAction.START_PROCESS_INSTANCE, invokeInfo.getSubject());

        PmProcessInstance instance = null;
        Object endpointAttr = null;
        ClassLoader startingClassLoader = Thread.currentThread().getContextClassLoader();
        Thread.currentThread().setContextClassLoader(system.getClassLoader(definition.getModule(context)));
        try {
            if (endpointReference != null) {
                // When an immediate reply is planned the reference is not stored on the instance,
                // because onDispatch answers the caller right after the start.
                if (!doImmediateReply &&
                		(endpointReference.getMep() == OperationType.REQUEST_RESPONSE || 
                		 (system.isBW() && !(endpointReference instanceof BxWireReplyReference)))) {
                    endpointAttr = system.serializeProviderEndpointReference(endpointReference);
                } else if (endpointReference.getMep() == OperationType.ONE_WAY) {
                    // in-only operation
                    system.serializeProviderEndpointReference(endpointReference);
                }
                
                Map<String, Object> inputContextVariables = invokeInfo.getInputContextVariables();
                if(inputContextVariables != null) {
                    // create wrapper to insert variables into process
                    endpointAttr = new BxContextWrapper(context, receive, inputContextVariables, endpointAttr);
                }
            }

            if (log.isDebugEnabled()) {
                log.debug(context, null,
                    BxMessageBundle.CREATE_PROCESS,
                    new Object[] {
                        definition.getModule(context).getName(context),
                            BxVersionHelper.getVersion(context, definition.getModule(context)),
                            BxAttributes.APP_NAME.getStringValue(context, definition.getModule(context))+" "+BxAttributes.APP_VERSION.getStringValue(context, definition.getModule(context)),
                         definition.getName(context)}, null, null);
            }

            BxExtExecServiceAgent agent = null;
            if (invokeInfo instanceof BxWireInvocationInfo) {
                // starting a subprocess or service participant
                PmTask parentTask = ((BxWireInvocationInfo)invokeInfo).getParentTask();
                PmProcessInstance parent = (PmProcessInstance) parentTask.getProcess(context);
                instance = 
                    ((BxWireInvocationInfo)invokeInfo).isInline() ?
                        parent.createInlineSubProcess(context, definition,
                                                         definition.getName(context),
                                                         parentTask) 
                      : parent.createSubProcess(context,
                                                BxBpelHelpers.getExecMode(context, definition),
                                                parent.getOwnerModule(context),
                                                definition, definition.getName(context),
                                                parentTask);
                // Builds the parent chain as previous stack, then "->", then parent name "/"
                // parent task name; for example stack "A/t1" with parent "B" and task "t2" gives
                // "A/t1->B/t2", and an empty stack gives just "B/t2".
                StringBuffer buf = new StringBuffer();
                if(BxAttributes.PARENT_PROCESS_STACK.getStringValue(context, parent) != null) {
                    buf.append(BxAttributes.PARENT_PROCESS_STACK.getStringValue(context, parent));
                    buf.append("->");
                }
                buf.append(parent.getName(context));
                buf.append("/");
                buf.append(parentTask.getName(context));
                instance.setAttributeValue(context, BxAttributes.PARENT_ACTIVITY_ID.getName(), parentTask.getId().getURI(context));
                instance.setAttributeValue(context, BxAttributes.PARENT_PROCESS_STACK.getName(), buf.toString());
                if (serviceAgent instanceof BxExtExecServiceAgentImpl) {
                    ((BxExtExecServiceAgentImpl)serviceAgent).startProcessInstance(instance);
                    instance.setAttributeValue(context, BxAttributes.TEMPLATE_INSTANCE_ID.getName(), ((BxWireInvocationInfo)invokeInfo).getTemplateInstanceId());
                } else {
                    system.getExtServiceManager().getServiceAgent(instance.getOwnerModule(context)).startProcessInstance(instance);
                }
                BxDebugger dbgr = system.getDebugger();
                if (dbgr != null) {
                    dbgr.subProcessCreated(parentTask, definition.getPrototype(context));
                }
            } else {
                // starting an external service operation
                if(invokeInfo.getComponentModuleName() != null) {
                    agent = (BxExtExecServiceAgent)(system.getExtServiceManager()).getServiceAgent(
                                invokeInfo.getAppName(),
                                invokeInfo.getAppVersion(),
                                invokeInfo.getComponentModuleName(),
                                invokeInfo.getComponentModuleVersion());
                    instance = BxBpelHelpers.createProcessInstance(context, definition, agent.getModule());
                } else {
                    if (serviceAgent instanceof BxExtExecServiceAgent) {
                        agent = (BxExtExecServiceAgent)serviceAgent;
                    }
                    instance = BxBpelHelpers.createProcessInstance(context, definition, serviceAgent.getModule());
                }
            }
            
            // Validation only runs when an external exec agent was resolved; wire subprocesses
            // never set agent, so they skip it.
            boolean validationSucceeded = true;
            if (agent != null) {
                boolean validate = system.isValidationEnabled(agent, receive, false);
                PmxDataMessageTypes msgType = PmxBpelDataEnvManager.getDataEnv(context, instance).getDefaultMessageType();
                for (PmxWSDLMessagePart part : message.getParts()) {
                    // Parts of the default message type are skipped unless validation is enabled,
                    // while other parts are always validated. The first failure stores the
                    // exception and operation on the instance, logs a warning and stops checking,
                    // and the process still starts with validationSucceeded false.
                    if (!validate && part.getPartType(context, receive).equals(msgType)) {continue;}
                    try {
                        BxValidationHelper.validatePart(context, receive, part, msgType, BxCustomizations.ExceptionType.OUTPUT);
                   } catch (Exception ex) {
                       validationSucceeded = false;
                       BxAttributes.START_EXCEPTION.setValue(context, instance, ex);
                       BxAttributes.FAILING_OPERATION.setValue(context, instance, invokeInfo.getOperationName());
                       log.warn(BxMessageBundle.ACTION_FAILED_TO_COMPLETE, new Object[] {"validate input message"}, null, ex);
                       break;
                    }
                }
            }

            // Join correlation sets are registered as receive starters for this instance, which is
            // what getRunningJob finds for later join messages.
            List<BxEvalCorrelationSet> joinCorrelations = evalCorrelations.getCorrelationSets((short) 2);
            if(joinCorrelations != null && !joinCorrelations.isEmpty()) {
                msgService.createReceiveStarters(context,
                                                 serviceId,
                                                 instance,
                                                 joinCorrelations);
            }

            BxAttrHelper.saveSubject(context, instance, invokeInfo);
            // The input message is passed to the process together with the reply endpoint
            // attribute and the validation outcome.
            BxProcessBehavior.processInputMessage(context, instance, receive, message, endpointAttr, true, validationSucceeded);

            instance.scheduleLifeCycleAction(context, PmLifeCycle.Action.START, null);
            if (log.isDebugEnabled()) {
                log.debug(context, null,
                              BxMessageBundle.PROCESS_CREATED,
                              new Object[] { instance.getId().getURI(context),
                              definition.getModule(context).getName(context),
                              BxVersionHelper.getVersion(context, definition.getModule(context)),
                              BxAttributes.APP_NAME.getStringValue(context, definition.getModule(context))+" "+BxAttributes.APP_VERSION.getStringValue(context, definition.getModule(context)),
                              definition.getName(context)},
                              null, null);
            }
            return instance;
        } catch (Throwable t) {
            if (log.isDebugEnabled()) {
                log.debug((BundleMessage) null, (Object[]) null, (HashMap) null, t);
            }
            // unschedule agent to cleanup if process instance was not connected
            // to database
            if (instance != null && instance.getId().getExecMode().equals(PmExecMode.IN_MEMORY)) {
                instance.scheduleLifeCycleAction(context, PmLifeCycle.Action.CANCEL, null);
            }
            throw (t instanceof RuntimeException) ? (RuntimeException) t :
                new RuntimeException(t);
        } finally {
            Thread.currentThread().setContextClassLoader(startingClassLoader);
        }
    }

    /**
     * Process identifier string reference URI as xsd:string.
     * Valid only inside assignments for immediate responses.
     */
    private String PROCESS_ID_VARIABLE = "__PROCESS_ID__";

    /**
     * Generate an immediate response variable of interface global type
     * using task immediateReply assignment actions.
     */
    private Object[] generateImmediateResponse(String processId, PmTask task, BxAssignmentSpec[] specs, BxMessageType msgType) {
        // Set up variable accessor implicit scope for assignments.
        BxVariableAccessor scope = new BxVariableAccessor(context, task);
        // define artificial temp internal variable holding process id
        scope.addTempVariable(PROCESS_ID_VARIABLE);
        // The temporary variable holds the new process URI as an xsd:string so the assignment
        // expressions can use it.
        scope.setValue(PROCESS_ID_VARIABLE, new TypedValueImpl(XmlDataTypes.STRING, processId));
        
        // Each spec is evaluated after clearing the return variable; the evaluated value is only
        // used for debug logging, and the response is read from the scope afterwards.
        if (specs != null) {
            // evaluate assignments
            for (BxAssignmentSpec spec : specs) {
                // clear return variable
                scope.clearReturnVar();
                Expression assignExpr = (Expression) spec.getEvaluator();
                Object result = assignExpr.eval(scope);
                if (log.isDebugEnabled()) {
                    String value;
                    PmxSerializer ser = PmxBpelDataEnvManager.getDataEnv(context, task).getSerializer(result);
                    // Node results are serialized as XML for the log, anything else with toString.
                    if ((ser != null) && ser.isNode(result)) {
                        value = ser.serializeNode(result);
                    } else {
                        value = result.toString();
                    }
                    log.debug(context, task,"*** Assignment evaluated: '" +
                                    assignExpr.getExprRepresentation() + "' = " +
                                    value +
                                    " ***",null);
                }
                
            }
        }
        
        // The reply is read through the scope from the task's immediate-reply variable or
        // to-parts, with MISSING_REPLY_VARIABLE_AND_PARTS given as the error message for a missing
        // definition.
        PmxWSDLMessage msg = (PmxWSDLMessage)BxServiceActivityUtil.lookupVariableOrParts(context,
            task, 
            BxAttributes.REPLY_IMMEDIATE_VARIABLE,
            BxAttributes.TO_PARTS,
            BxMessageBundle.MISSING_REPLY_VARIABLE_AND_PARTS,
            scope);
        
        // The WSDL message is converted to raw nodes in the caller's message type, ready to pass
        // to the reply handler.
        return MessageConverter.convertToNodes(msg, context, task, msgType);
    }
    
    /**
     * Finds the first task definition with the given name in the instance's process, then resolves
     * the matching task inside this instance relative to its root task.
     */
    protected PmTask getReceiveInstance(PmProcessInstance processInstance, PmContext context, String receiveName) {
        List<PmTask> tasks = processInstance.getDefinition(context).getTasks(context, null);
        PmTask receiveDefinition = null;
        for(PmTask task: tasks) {
            if(task.getName(context).equals(receiveName)) {
                receiveDefinition = task;
                break;
            }
        }
        PmTask rootTask = processInstance.getRootTask(context);
        return (PmTask)rootTask.findRelativeToThis(context, receiveDefinition);
    }

    /**
     * Used in the audit error text logged when posting the failure event itself throws.
     */
    private static final String correlateImmediateFault = "Message could not be correlated immediately as no receiver was found";
    /**
     * Reply with correlateImmediateFailed and send audit notification.
     * @param message Message dispatched
     * @param serviceId Service identifier
     * @param operationName Operation name receiving dispatch.
     * @param msgContentId Handler to persisted message content.
     */
    private void replyWithCorrelateImmediateFailed(PmxWSDLMessage message, long serviceId, String operationName, long msgContentId) {
    	// Everything runs inside one try, so audit failures are logged and never propagate into
    	// the dispatch or its transaction.
    	try {
    		PmBpelService service = msgService.getService(context, serviceId);
    		String moduleName = service.getModuleName();
    		String serviceName = service.getName();

    		String portType = null;
    		// When system.isBW() is false the port type is the QName string of namespace and
    		// service name; otherwise it is the namespace alone, or null when the namespace is
    		// null or empty.
    		if(!system.isBW()) {
    			portType = new QName(service.getNamespace(), serviceName).toString();
    		}
    		else {
    			if (service.getNamespace() != null && service.getNamespace().length() > 0) {
                    portType = service.getNamespace();
    			}
    		}
    		String messageContent = null;

    		// Retrieve process names for the operation
    		String processNames = "";
    		if (serviceAgent != null) {
    			// Process names are looked up by service name when system.isBW() is true and by
    			// port type otherwise, then joined with commas in set order, for example "P1,P2".
    			Set<String> names = serviceAgent.getProcessNames((system.isBW() ? serviceName: portType), operationName);
    			for (String name : names) {
    				if (processNames.length() < 1) {
    					processNames = name;
    				} else {
    					processNames += ("," + name);
    				}
    			}
    		}
    		
            List<BxEventListener> listeners = system.getEventListeners();

            // Serialize message content for listeners or debug logging
            if (message != null && (listeners.size() > 0 || log.isDebugEnabled())) {
                // Parts are numbered from 1 and separated by the platform line separator, for
                // example "Part1: ..." then "Part2: ...".
                String lineSep = System.getProperty("line.separator");
                StringBuffer buf = new StringBuffer();
                int i = 0;
                for (PmxWSDLMessagePart part : message.getParts()) {
                     if (i > 0) {
                         buf.append(lineSep);
                     }
                     buf.append("Part" + (i+1) + ": ");
                     buf.append(part.getSerializedContents());
                     i++;
                }
                messageContent = buf.toString();
            }
    		
    		// Debug formatting errors are ignored so they cannot stop the event from being posted.
    		if (log.isDebugEnabled()) {
    		    try {
        			StringBuffer buf = new StringBuffer();
        			buf.append("Correlate Immediate Set : ");
        			buf.append("Message could not be correlated immediately as no receiver was found");
        			buf.append(" : module=" + moduleName);
        			buf.append(", portType=" + portType);
        			buf.append(", operation=" + operationName);
        			buf.append(", processes=" + processNames.toString());
        			buf.append(", message=" + messageContent);
        			log.debug(buf.toString());
    		    } catch(Exception e) {
    		        // ignore
    		    }
    		}

            // Every listener receives the same info object with module, port type, operation,
            // process names and content.
            if (listeners.size() > 0) {
        		// Post correlateImmediateFailed event 
        		BxCorrelateImmediateFailedInfo info = new BxCorrelateImmediateFailedInfo(
        				moduleName, portType, operationName, processNames, messageContent);
    		        for (BxEventListener listener : listeners) {
            			listener.correlateImmediateFailed(info);
        		}
    		}

    		// Remove the message content because no need to save message
            msgService.deletePendingMessages(context, msgContentId);
            // Pending messages that refer to this content are removed first, then the content
            // itself.
            msgService.deleteMessageContent(context, msgContentId);
    		
    	} catch (Throwable t) {
    	    // The failure is logged as an incomplete action and not rethrown.
    	    log.error(BxMessageBundle.ACTION_FAILED_TO_COMPLETE, new Object[] {"Audit " + correlateImmediateFault}, null, t);
    	}
    }
}
