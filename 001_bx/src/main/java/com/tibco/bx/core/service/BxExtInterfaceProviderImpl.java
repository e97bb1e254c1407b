/*
 * Registers a process template's external service with the BPEL message service and hands incoming
 * messages and faults to the service agent. The constructor keeps the configured operations that
 * the port type defines. It then finds or creates the service record and one partner-operation id
 * per kept operation, and registers itself with the dispatcher last. invoke and
 * invokeWithException follow the same steps: hold the system read-only lock, drop the event if the
 * system is not started, prepare the reply handler and invocation info, then dispatch, notifying
 * an executable app agent on failure. The ids fixed in the constructor back getServiceId,
 * getOperationId and compareTo.
 */
package com.tibco.bx.core.service;

import com.tibco.bx.api.services.BxExtExecServiceAgent;
import com.tibco.bx.api.services.BxExtInterfaceProvider;
import com.tibco.bx.api.services.BxExtServiceAgent;
import com.tibco.bx.api.services.BxInterfaceProvider;
import com.tibco.bx.api.services.BxInvocationInfo;
import com.tibco.bx.api.services.BxOperation;
import com.tibco.bx.api.services.BxReplyEndpointReference;
import com.tibco.bx.api.services.BxServiceAgent;
import com.tibco.bx.api.services.BxWireInvocationInfo;
import com.tibco.bx.core.BxMessageBundle;
import com.tibco.bx.core.BxSystemHelper;
import com.tibco.bx.core.BxSystemImpl;
import com.tibco.bx.core.behaviors.BxAttributes;
import com.tibco.bx.core.behaviors.BxProcessTemplateInstance;
import com.tibco.bx.core.faults.BxException;
import com.tibco.bx.plugin.ActivityFault;
import com.tibco.bx.util.BxVersionHelper;
import com.tibco.pvm.api.PmProcessInstance;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.bpel.msg.PmBpelMsgService;
import com.tibco.pvm.bpel.msg.PmBpelMsgServiceManager;
import com.tibco.pvm.bpel.msg.util.PmBpelPartnerOp;
import com.tibco.pvm.bpel.msg.util.PmBpelService;
import com.tibco.pvm.bpel.util.PmBpelUtilServiceManager;
import com.tibco.pvm.dataexch.bpel.PmxBpelDataEnvManager;
import com.tibco.pvm.dataexch.xml.PmxDataEnv;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.wsdl.OperationType;
import javax.xml.namespace.QName;

/**
 * Providers are ordered by their numeric service id, so two providers with the same id compare as
 * equal.
 */
public class BxExtInterfaceProviderImpl implements BxExtInterfaceProvider, Comparable<BxInterfaceProvider>
{
    private PmContext context;
	
    private BxServiceConfig config;

    /**
     * Keyed by operation name and filled only in the constructor. Each entry starts with id 0,
     * which the constructor replaces with the registered or newly created partner-operation id.
     */
    private Map<String, BxInterfaceProviderImpl.OperationInfo> operations;

    /**
     * Null until the constructor assigns it. getServiceId and compareTo unbox it, so they rely on
     * the constructor having completed.
     */
    private Long serviceId;

    private BxProcessTemplateInstance instance;

    private String fullServiceName;

    private PmBpelMsgService msgService;

    private BxExtServiceAgent serviceAgent;

    /**
     * The order of steps matters here. The operations map must be filled before the id loops,
     * because those loops iterate it. Registration with the dispatcher comes last, so a
     * constructor that throws leaves the provider unregistered.
     */
    public BxExtInterfaceProviderImpl(PmContext context, BxServiceConfig config,
            BxExtServiceAgent serviceAgent, BxProcessTemplateInstance instance,
            String fullServiceName)
    {

        this.serviceId = null;
        this.operations = new HashMap<String, BxInterfaceProviderImpl.OperationInfo>();
        this.context = context;
        this.msgService = PmBpelMsgServiceManager.getMessageService(context);
        this.serviceAgent = serviceAgent;
        this.instance = instance;
        this.config = config;
        // Only operations present both in the configured name set and in the port type are kept.
        // For example, config {a, b} with port type {a, c} yields a map holding only a.
        Set<String> set = config.getOperations();
        for (BxOperation op : config.getPortType().getOperations())
        {
            if (set.contains(op.getName()))
            {
                this.operations.put(op.getName(),
                        new BxInterfaceProviderImpl.OperationInfo(op, 0L));
            }
        }
        this.fullServiceName = fullServiceName;
        BxSystemImpl system = BxSystemHelper.getSystem(context);
        // Existing registrations are reused only when the message service is persistent and the
        // module is deployed. In every other case a new service record and new partner operations
        // are created.
        if (msgService.isPersistent() && serviceAgent.getModule().isDeployed())
        {

            /*
             * Look up the registered service for the module version. If none is found and the
             * module has no deploy version, pick the registered service whose version matches
             * the module version and update its registration.
             */
            Long serviceId = msgService.getServiceId(context, fullServiceName, config.getPortType()
                    .getName().toString(), serviceAgent.getName(), serviceAgent.getAppName(),
                    serviceAgent.getModule().getPmModule().getVersion(context));
            if (serviceId == null)
            {
                // This fallback runs only when the first lookup found nothing and the module has
                // no deploy version.
                if (serviceAgent.getModule().getDeployVersion() == null)
                {
                    serviceId = msgService.getServiceId(context, fullServiceName, config
                            .getPortType().getName().toString(), serviceAgent.getName(), serviceAgent
                            .getAppName(), serviceAgent.getModule().getPmModule().getVersion(context));
                    List<PmBpelService> services = msgService.getServices(context, fullServiceName,
                            config.getPortType().getName().toString(), serviceAgent.getName());
                    if (services != null && services.size() > 0)
                    {
                        for (PmBpelService service : services)
                        {
                            // The first registered service whose version equals the module's PVM
                            // version is chosen. Its registration is updated with the current app
                            // name, and the scan stops there.
                            if (service.getVersion() == serviceAgent.getModule().getPmModule()
                                    .getVersion(context))
                            {
                                serviceId = service.getId();
                                // update service registration
                                PmBpelUtilServiceManager.getUtilService(context)
                                    .updateService(context, serviceAgent.getAppName(), service
                                    .getId());
                                break;
                            }
                        }
                    }
                }
            }
            // Finding no id after both attempts is fatal. The message carries the service name,
            // the agent name and version, and the app name and app version joined by a space.
            if (serviceId == null)
            {
                throw new BxException(BxMessageBundle.MISSING_SERVICE, new Object[] {fullServiceName,
                        serviceAgent.getName(), serviceAgent.getVersion(),
                        serviceAgent.getAppName() + ' ' + serviceAgent.getAppVersion()}, null, null);
            }
            this.serviceId = serviceId;

            // Every kept operation must already have a partner-operation id under this service.
            // The first missing id is logged and thrown, which aborts construction.
            for (Map.Entry<String, BxInterfaceProviderImpl.OperationInfo> op : operations.entrySet())
            {
                Long opId = msgService.getPartnerOpId(context, this.serviceId, op.getKey());
                if (opId != null)
                {
                    op.getValue().setId(opId);
                }
                else
                {
                    system.getLog().error(BxMessageBundle.OPERATION_ID_NOT_FOUND,
                            new Object[] {op.getKey(), this.serviceId}, null, null);
                    throw new BxException(BxMessageBundle.OPERATION_ID_NOT_FOUND,
                            new Object[] {op.getKey(), this.serviceId}, null, null);
                }
            }
        }
        else
        {
            // The service record and the partner operations are created fresh, and each created id
            // is copied into the matching OperationInfo.
            PmBpelService service = msgService.createService(context, fullServiceName, config
                    .getPortType().getName().toString(), serviceAgent.getName(), serviceAgent
                    .getAppName(), serviceAgent.getModule().getPmModule().getVersion(context));
            this.serviceId = service.getId();
            if (system.getLog().isDebugEnabled())
            {
                system.getLog().debug("Creating service " + fullServiceName + " with id " +
                        this.serviceId);
            }

            for (Map.Entry<String, BxInterfaceProviderImpl.OperationInfo> op : operations.entrySet())
            {
                PmBpelPartnerOp partnerOp = msgService.createPartnerOp(context, this.serviceId, op
                        .getKey());
                op.getValue().setId(partnerOp.getId());
                if (system.getLog().isDebugEnabled())
                {
                    system.getLog().debug(
                            "Creating operation " + op.getKey() + " with id " + partnerOp.getId() +
                                    " for service " + this.serviceId);
                }
            }
        }
        // set in dispatcher
        ((BxDispatcherImpl) serviceAgent.getDispatcher()).addInterface(this);
    }

    public String getProcessName()
    {
        return instance.getProcess().getName();
    }

    public BxProcessTemplateInstance getTemplateInstance()
    {
        return instance;
    }

    public boolean isPrivateProcess()
    {
        return BxAttributes.IS_PRIVATE.getBooleanValue(context, instance.getProcess()
                .getProcessDefinition());
    }

    /**
     * Expects a name returned by getOperationNames, because no lookup check is done here, unlike
     * in getOperation.
     */
    public OperationType getOperationType(String operationName)
    {
        return operations.get(operationName).getOperation().getStyle();
    }

    public BxOperation getOperation(String operationName)
    {
        if (operations.get(operationName) == null)
        {
            BxSystemHelper.getSystem(context).getLog().error(BxMessageBundle.OPERATION_NOT_FOUND,
                    new Object[] {operationName, fullServiceName}, null, null);
            throw new BxException(BxMessageBundle.OPERATION_NOT_FOUND, new String[] {operationName,
                    fullServiceName}, null, null);
        }
        return operations.get(operationName).getOperation();
    }

    /**
     * A read-only view over the map's live key set. Only the constructor writes the map, so the
     * set does not change afterwards.
     */
    public Set<String> getOperationNames()
    {
        return Collections.unmodifiableSet(operations.keySet());
    }

    /**
     * Hands an inbound message to the service agent. Message parts are passed through unchanged,
     * and the operation is resolved from the invocation info's operation name.
     */
    public <T> void invoke(T[] message, BxReplyEndpointReference replyHandler,
            BxInvocationInfo invokeInfo)
    {

        /*
         * The system can be shutdown at any moment and several events can be received how
         * handle them efficiently ?
         */
        BxSystemImpl system = BxSystemHelper.getSystem(context);
        // The lock is held for the whole dispatch and released in the finally block. That release
        // also covers the early return for a stopped system.
        system.acquireReadOnlyLock();
        try
        {
            // An event that arrives after shutdown is printed to standard output and dropped, and
            // the caller gets no exception.
            if (!system.isStarted())
            {
                System.out.println("Unexpected event: receiving a new event from service " +
                        fullServiceName + ", operation=" + invokeInfo.getOperationName() +
                        " after the system shutdown");
                return;
            }
            // The invocation's operation name must be one of the kept operations, since this
            // lookup is not checked.
            BxOperation operation = operations.get(invokeInfo.getOperationName()).getOperation();
            QName msgName = operation.getInputMessageName();

            // this is expensive. In order to avoid unnecessary deserialization of messages we
            // print the received message when debug level is enabled.
            if (system.getLog().isDebugEnabled())
            {
                // Serialization failures are swallowed so that debug output can never block
                // dispatch. Parts are numbered from 1, so a two-part message logs "Part1: ..." and
                // "Part2: ...".
                try
                {
                    String newline = System.getProperty("line.separator");
                    StringBuffer buf = new StringBuffer("Receiving message: service=" +
                            fullServiceName + ", operation=" + invokeInfo.getOperationName());
                    PmxDataEnv xtentisDataEnv = PmxBpelDataEnvManager.getDataEnv(context, instance
                            .getProcess().getProcessDefinition());
                    for (int part = 0; part < message.length; part++)
                    {
                        buf.append(newline);
                        buf.append("Part" + (part + 1) + ": ");
                        buf.append(xtentisDataEnv.serializeNode(message[part], false));
                    }
                    system.getLog().debug(buf.toString());
                }
                catch (Exception e)
                {
                }
            }
            // A null reply handler is accepted, and the message type is copied only when a handler
            // is given.
            if (replyHandler != null)
                replyHandler.setMessageType(invokeInfo.getMessageType());
            // A singleton template instance is initialized before every dispatch, the same step
            // the public init method performs.
            if (instance.isSingleton())
            {
                instance.init();
            }
            // Wire invocations get the template instance id and the process version before
            // dispatch. They get the created process's template and instance URIs afterwards.
            if (invokeInfo instanceof BxWireInvocationInfo)
            {
                ((BxWireInvocationInfo) invokeInfo).setTemplateInstanceId(instance.getUniqueId());
                ((BxWireInvocationInfo) invokeInfo).setProcessVersion(BxVersionHelper.getVersion(
                        context, instance.getProcess().getProcessDefinition().getModule(context)));
            }
            invokeInfo.setProcessName(instance.getProcess().getName());
            try
            {
                // onDispatch may return null. In that case no back references are filled and no
                // version is set.
                PmProcessInstance result = serviceAgent.onDispatch(fullServiceName, operation
                        .getName(), msgName, message, replyHandler, invokeInfo);

                // fill the back reference before reply.
                if ((invokeInfo instanceof BxWireInvocationInfo) && result != null)
                {
                    ((BxWireInvocationInfo) invokeInfo).setProcessTemplateId(result
                            .getPrototype(context).getId().getURI(context));
                    ((BxWireInvocationInfo) invokeInfo).setProcessInstanceId(result.getId()
                            .getURI());
                }
                if (result != null)
                {
                    // The version is chosen in this order: a positive version from the invocation
                    // info, otherwise the app agent's latest properties version for executable
                    // agents, otherwise left untouched. For example, an invocation version of 3
                    // sets 3, while 0 with an executable agent sets the latest version.
                    if (invokeInfo.getVersion() > 0)
                    {
                        result.setVersion(invokeInfo.getVersion());
                    }
                    else if (serviceAgent.isExecutable())
                    {
                        result.setVersion(((BxExtExecServiceAgent) serviceAgent).getAppAgent()
                                .getLatestAppPropertiesVersion());
                    }
                }
            }
            catch (Throwable t)
            {
                // Any throwable is logged at debug level only. An executable agent's app agent is
                // told through onError. RuntimeExceptions are rethrown as they are, and everything
                // else, including Errors, is wrapped in a RuntimeException.
                if (system.getLog().isDebugEnabled())
                {
                    system.getLog().debug("Exception processing received message", null, null, t);
                }
                if (serviceAgent.isExecutable())
                    ((BxExtExecServiceAgent) serviceAgent).getAppAgent().onError();
                throw t instanceof RuntimeException ? (RuntimeException) t
                        : new RuntimeException(t);
            }
        }
        finally
        {
            system.releaseReadOnlyLock();
        }
    }

    /**
     * No per-module-version state is kept by this provider.
     */
    public void removeModuleVersion(BxServiceAgent serviceAgent)
    {
        // nothing to do
    }

    public long getServiceId()
    {
        return serviceId;
    }

    /**
     * Returns the id the constructor assigned. Unknown names are not checked.
     */
    public long getOperationId(String operation)
    {
        return operations.get(operation).getId();
    }

    public QName getPortTypeQName()
    {
        return config.getPortType().getName();
    }

    public String getServiceName()
    {
        return config.getServiceName();
    }

    public String getFullServiceName()
    {
        return fullServiceName;
    }

    /**
     * The name argument is not used. The single agent given at construction is always returned.
     */
    public BxServiceAgent getLatestVersion(String name)
    {
        return serviceAgent;
    }

    public void releaseModuleResources(BxServiceAgent moduleResources)
    {
    // nothing to do
    }

    /**
     * Both comparisons are numeric, because o.getServiceId() returns a primitive long, which
     * forces serviceId to be unboxed.
     */
    public int compareTo(BxInterfaceProvider o)
    {
        if (serviceId < o.getServiceId())
            return -1;
        else if (serviceId == o.getServiceId())
            return 0;
        else
            return 1;
    }

    public boolean isEventSource()
    {
        return false;
    }

    public BxExtServiceAgent getServiceAgent()
    {
        return serviceAgent;
    }

    public Set<String> getStarterOperations()
    {
        // Starter classification comes from the dispatcher, keyed by the full service name, and
        // not from this provider's operations map.
        return ((BxDispatcherImpl) serviceAgent.getDispatcher())
                .getStarterOperations(fullServiceName);
    }

    public Set<String> getNonStarterOperations()
    {
        return ((BxDispatcherImpl) serviceAgent.getDispatcher())
                .getNonStarterOperations(fullServiceName);
    }

    public boolean hasStarterOperations()
    {
        return ((BxDispatcherImpl) serviceAgent.getDispatcher())
                .hasStarterOperations(fullServiceName);
    }

    /**
     * A singleton gives appName_appVersion_agentName_agentVersion_instanceName, taken from the
     * instance's own agent. Any other instance gives appName_appVersion_uniqueId, taken from the
     * service agent. Both forms end with "/" and the service name, so app "a", version "1.0",
     * unique id "42" and service "S" give "a_1.0_42/S".
     */
    public String getEPR()
    {
        StringBuffer sb = new StringBuffer();
        if (instance.isSingleton())
        {
            sb.append(instance.getAgent().getAppName()).append('_').append(
                    instance.getAgent().getAppVersion()).append('_').append(
                    instance.getAgent().getName()).append('_').append(instance.getAgent().getVersion()).append('_').append(
                    instance.getName());
        }
        else
        {
            sb.append(serviceAgent.getAppName()).append('_').append(serviceAgent.getAppVersion())
                    .append('_').append(instance.getUniqueId());
        }
        sb.append('/').append(config.getServiceName());
        return sb.toString();
    }

    public void init()
    {
        if (instance.isSingleton())
        {
            instance.init();
        }
        // if the process is not singleton, then there is no context that we may have to
        // initialize.
    }

    /**
     * Mirrors invoke but dispatches a fault through onExceptionDispatch. Unlike invoke, it sets
     * neither the process name nor the process version, fills no back references after dispatch,
     * and passes the operation name without looking it up in the operations map.
     */
    public void invokeWithException(ActivityFault throwable, BxReplyEndpointReference replyHandler,
            BxInvocationInfo invokeInfo)
    {
        BxSystemImpl system = BxSystemHelper.getSystem(context);
        // As in invoke, the lock covers the early return and the dispatch, and it is released in
        // the finally block.
        system.acquireReadOnlyLock();
        try
        {
            if (!system.isStarted())
            {
                System.out.println("Unexpected event: receiving an exception from service " +
                        fullServiceName + ", operation=" + invokeInfo.getOperationName() +
                        " after the system shutdown");
                return;
            }
            if (system.getLog().isDebugEnabled())
            {
                system.getLog().debug(
                        "Receiving exception: service=" + fullServiceName + ", operation=" +
                                invokeInfo.getOperationName() +
                                throwable.getLocalizedMessage());
            }
            if (replyHandler != null)
                replyHandler.setMessageType(invokeInfo.getMessageType());
            if (instance.isSingleton())
            {
                instance.init();
            }
            // Only the template instance id is set on wire invocations before the fault is
            // dispatched.
            if (invokeInfo instanceof BxWireInvocationInfo)
            {
                ((BxWireInvocationInfo) invokeInfo).setTemplateInstanceId(instance.getUniqueId());
            }
            try
            {
                serviceAgent.onExceptionDispatch(fullServiceName, invokeInfo.getOperationName(),
                        throwable, replyHandler, invokeInfo);
            }
            catch (Throwable t)
            {
                // Failure handling matches invoke: debug logging, onError for executable agents,
                // and the same rethrow or wrap rule.
                if (system.getLog().isDebugEnabled())
                {
                    system.getLog().debug("Exception processing exception", null, null, t);
                }
                if (serviceAgent.isExecutable())
                    ((BxExtExecServiceAgent) serviceAgent).getAppAgent().onError();
                throw t instanceof RuntimeException ? (RuntimeException) t
                        : new RuntimeException(t);
            }
        }
        finally
        {
            system.releaseReadOnlyLock();
        }
    }
}
