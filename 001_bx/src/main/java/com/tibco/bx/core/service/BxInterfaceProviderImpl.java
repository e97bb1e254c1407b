/*
 * Keeps one PVM message-service record for a BPEL port type and routes incoming messages for its
 * operations to the deployed module version that should handle them. The constructor reads the
 * port type's operations into a name-keyed map and registers the first agent, and setup then finds
 * or creates the service id and the partner-operation ids. Later versions come in through
 * addModuleVersion, which registers only operations not yet known. releaseModuleResources deletes
 * operations that no remaining agent provides, and deletes the service once no agent or no
 * operation is left. The agent list and the operation map are shared state, and the add, remove
 * and release methods are synchronized on the instance.
 */
package com.tibco.bx.core.service;

import com.tibco.bx.BxLogger;
import com.tibco.bx.api.BxModule;
import com.tibco.bx.api.services.BxInterfaceProvider;
import com.tibco.bx.api.services.BxInvocationInfo;
import com.tibco.bx.api.services.BxOperation;
import com.tibco.bx.api.services.BxReplyEndpointReference;
import com.tibco.bx.api.services.BxServiceAgent;
import com.tibco.bx.core.BxMessageBundle;
import com.tibco.bx.core.BxModuleImpl;
import com.tibco.bx.core.BxSystemHelper;
import com.tibco.bx.core.BxSystemImpl;
import com.tibco.bx.core.faults.BxException;
import com.tibco.pvm.api.PmModule;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.api.transaction.exceptions.PmTransactionException;
import com.tibco.pvm.bpel.msg.PmBpelMsgService;
import com.tibco.pvm.bpel.msg.PmBpelMsgServiceManager;
import com.tibco.pvm.bpel.msg.util.PmBpelPartnerOp;
import com.tibco.pvm.bpel.msg.util.PmBpelService;
import com.tibco.pvm.bpel.util.PmBpelUtilServiceManager;
import com.tibco.pvm.dataexch.bpel.PmxBpelDataEnvManager;
import com.tibco.pvm.dataexch.xml.PmxDataEnv;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import javax.wsdl.Operation;
import javax.wsdl.OperationType;
import javax.wsdl.PortType;
import javax.xml.namespace.QName;

/**
 * Implementation of the <code>BxInterfaceProvider</code> interface. Contains
 * all available agents for an interface provider, and multiplexes calls to them
 * from PVM.
 */
public class BxInterfaceProviderImpl
    implements BxInterfaceProvider
{
    /**
     * Orders agents by the PVM version of their module, highest first: for versions 5 and 2,
     * compare returns -1, so the version-5 agent sorts ahead, and equal versions compare as 0.
     */
    class AgentComparator
        implements Comparator<BxServiceAgent> {

        public int compare(BxServiceAgent o1, 
                           BxServiceAgent o2)
        {
            // The cast requires every agent's module to be a BxModuleImpl, otherwise a
            // ClassCastException is thrown while sorting.
            int i = ((BxModuleImpl)o1.getModule()).getPvmVersion();
            int j = ((BxModuleImpl)o2.getModule()).getPvmVersion();
            return i == j ? 0 : i > j ? -1 : 1;
        }
        
    }
    
    /**
     * Orders services by id, highest first: ids 3, 7 and 5 sort as 7, 5, 3, so setup picks the
     * service with the largest id.
     */
    class ServiceComparator
        implements Comparator<PmBpelService> {

        public int compare(PmBpelService s1, 
                           PmBpelService s2)
        {
            long i = s1.getId();
            long j = s2.getId();
            return i == j ? 0 : i > j ? -1 : 1;
        }
        
    }
    
    /** List of operations provided by any version of this module */
    private Map<String, OperationInfo> operations = new HashMap<String, OperationInfo>();
    /** Service name in PVM */
    private String serviceName;
    /** BPEL port type QName of this service */
    private QName portTypeQName;
    /** Current PVM context */
    private PmContext context;
    /** Message support service attached to the current context */
    private PmBpelMsgService msgService;
    /** ID of the service */
    private long serviceId;
    /** List of service agents contributing to this interface (may have multiple versions of the same module deployed) */
    private LinkedList<BxServiceAgent> serviceAgents = new LinkedList<BxServiceAgent>();
    
    /**
     * Constructor. 
     * @param context 
     * @param serviceName
     * @param portType
     * @param serviceAgent
     */
    public BxInterfaceProviderImpl(PmContext context, 
                                   String serviceName, 
                                   PortType portType,
                                   BxServiceAgent serviceAgent)
    {
        this.context = context;
        // The message service has to be set before addModuleVersion runs below, because setup uses
        // it to look up or create the service.
        this.msgService = PmBpelMsgServiceManager.getMessageService(context);
        this.serviceName = serviceName;
        this.portTypeQName = portType.getQName();
            List<Operation> ops = portType.getOperations();
        // Every operation starts with id 0, and setup replaces each id with the partner-operation
        // id it finds or creates.
        for (Operation operation : ops) {
            operations.put(operation.getName(),
                           new OperationInfo(new BxOperationImpl(operation), 0));
        }    

        // The agent list is still empty here, so addModuleVersion takes the setup path and the
        // null port type is never read.
        addModuleVersion(serviceAgent, null);
    }
    
    /**
     * Puts the agent at the head of the list, then either sets up the service for the first agent
     * or registers only the operations that the new port type adds.
     */
    synchronized public void addModuleVersion(BxServiceAgent serviceAgent,
                                              PortType newPortType)
    {
        serviceAgents.addFirst(serviceAgent);

        // serviceAgents.get(1) is the agent that was first before this call, because the list is
        // re-sorted only afterwards. The addInterfaceProvider call below is outside the else, so
        // it runs for every added agent.
        if (serviceAgents.size() == 1)
            setup(serviceAgent);
        else
            addOperations(BxPortTypeImpl.newOperations(newPortType), 
                          serviceAgents.get(1), 
                          serviceAgent);
            ((BxServiceAgentImpl)serviceAgent).addInterfaceProvider(this);
        
        // Collections.sort is stable, so among agents with the same PVM version the one just
        // placed by addFirst stays ahead of older ones. Otherwise the highest PVM version comes
        // first.
        Collections.sort(serviceAgents, new AgentComparator());
    }
    
    /**
     * Gives each new operation a partner-operation id and stores it in operations, inside a
     * transaction that this method opens only when none is already running.
     */
    private void addOperations(List<BxOperation> portOperations,
                               BxServiceAgent oldAgent,
                               BxServiceAgent newAgent)
    {
        // Remembered so that commit and rollback happen only for a transaction this method began;
        // an outer transaction is left to its owner.
        boolean transactionAlreadyStarted = BxSystemHelper.getSystem(context).isTransactionInProgress();
        try {
            if (!transactionAlreadyStarted)
                BxSystemHelper.getSystem(context).startTransaction();

            List<BxOperation> newOperations = compareInterfaces(portOperations, 
                                                                oldAgent.getModule(),
                                                                newAgent.getModule());
            // An empty list means the new version adds no operations, and the transaction is
            // committed with no changes.
            if (!newOperations.isEmpty()) {
                Long partnerOp;
                BxSystemImpl bxSystem = BxSystemHelper.getSystem(context);

                for (BxOperation op : newOperations) {
                    // With a persistent message service and a deployed module, the id must already
                    // exist in the store and is looked up; a missing id is logged and raised as
                    // BxException. In every other case a new partner operation is created.
                    if (msgService.isPersistent() && newAgent.getModule().isDeployed()) {
                        partnerOp = msgService.getPartnerOpId(context, serviceId, op.getName());
                        if (partnerOp == null) {
                            bxSystem.getLog().error(BxMessageBundle.OPERATION_ID_NOT_FOUND,
                                                    new Object[] {op.getName(),
                                                                  serviceId},
                                                    null, 
                                                    null);
                            throw new BxException(BxMessageBundle.OPERATION_ID_NOT_FOUND,
                                                  new Object[] {op.getName(),
                                                                serviceId},
                                                  null, 
                                                  null);
                        }
                    } else {
                        partnerOp = msgService.createPartnerOp(context, serviceId, op.getName()).getId();
                        if (bxSystem.getLog().isDebugEnabled())
                            bxSystem.getLog().debug("Creating operation " + op.getName() + " with id " + partnerOp + " for service " + serviceId);
                    }
                    
                    // compareInterfaces returns only names not yet present in operations, so no
                    // existing entry is replaced here.
                    operations.put(op.getName(), new OperationInfo(op, partnerOp));
                }
            }
    
            if (!transactionAlreadyStarted)
                BxSystemHelper.getSystem(context).commitTransaction();

        } catch (Throwable ex) {
            // A failed rollback is ignored so that the original error is the one rethrown, after
            // it passes through makeRuntimeException.
            try {
                if (!transactionAlreadyStarted)
                    BxSystemHelper.getSystem(context).rollbackTransaction();
            } catch (PmTransactionException e) {}
            throw BxSystemHelper.makeRuntimeException(ex);
        }
    }
    
    /**
     * Returns the port operations whose names match no stored operation, in their original order.
     * For stored a and b and port operations b and c, the result is [c].
     */
    private List<BxOperation> compareInterfaces(List<BxOperation> portOperations,
                                                BxModule oldModule,
                                                BxModule newModule)
    {
        Collection<OperationInfo> existingOperations = operations.values();
        List<BxOperation> newList = new ArrayList<BxOperation>();
        
        for (BxOperation portOperation : portOperations) {
            boolean found = false;
            for (OperationInfo operationInfo : existingOperations) {
                BxOperation existingOperation = operationInfo.getOperation();
                if (existingOperation.getName().equals(portOperation.getName())) {
                    found = true;
                    break;
                }
            }
            if (!found)
                newList.add(portOperation);
        }
        
        return newList;
    }
    
    public OperationType getOperationType(String operationName)
    {
        // Expects a known operation name: for an unknown one, get returns null and the call fails
        // with a NullPointerException.
        return ((OperationInfo)operations.get(operationName)).getOperation().getStyle();
    }

    public Set<String> getOperationNames()
    {
        // The view is read-only but reflects later additions to operations and removals from it.
        return Collections.unmodifiableSet(operations.keySet());
    }
    
    public boolean hasOperation(String name)
    {
        return operations.containsKey(name);
    }
    
    /**
     * Looks up the operation, picks the agent, optionally logs the message parts, checks the reply
     * handler and then hands everything to the agent's onDispatch.
     */
    @SuppressWarnings("unchecked")
    public <T> void invoke(T[] message,
                           BxReplyEndpointReference replyHandler,
                           BxInvocationInfo invokeInfo) 
    {
        BxOperation operation;
        BxServiceAgent agent;
        BxLogger log;

        operation = ((OperationInfo)operations.get(invokeInfo.getOperationName())).getOperation();
            
        // The agent is chosen per operation, so different operations of one port type can reach
        // different module versions.
        agent = getLatestVersion(operation.getName());
            
        log = BxSystemHelper.getSystem(context).getLog();
        // The parts are serialized with the chosen agent's module data environment. Any failure
        // while building the log text is swallowed, so logging cannot stop dispatch.
        if (log.isDebugEnabled())
            try {
                String lineSep = System.getProperty("line.separator");
                StringBuffer buf = new StringBuffer("Receiving message: port type="+portTypeQName+", operation="+invokeInfo.getOperationName());
                PmModule module = ((BxModuleImpl)agent.getModule()).getPmModule();
                PmxDataEnv dataEnv = PmxBpelDataEnvManager.getModuleDataEnv(context, module);
                // Parts are numbered from 1 in the log, so a two-part message logs Part1 and
                // Part2.
                for (int i = 0; i < message.length; ++i) {
                    buf.append(lineSep);
                    buf.append("Part"+(i+1)+": ");
                    buf.append(dataEnv.serializeNode(message[i], false));
                }
                    
                log.debug(buf.toString());
                
            } catch (Exception e) {
                // Ignore, was just for logging
            }

        if (replyHandler != null) {
            // A request-response call must not arrive inside a running transaction; if it does,
            // BxException is thrown before anything is dispatched.
            if (replyHandler.getMep().equals(OperationType.REQUEST_RESPONSE) && 
                BxSystemHelper.getSystem(context).isTransactionInProgress())
                throw new BxException(BxMessageBundle.UNEXPECTED_TRANSACTION,
                                      new Object[] {"for request-reply operation "+invokeInfo.getOperationName()},
                                      null,
                                      null);
            
            replyHandler.setMessageType(invokeInfo.getMessageType());
        }
                        
        try {
            
            // The string form of the port type QName is the key given to the dispatcher, the same
            // key that getLatestVersion checks.
            agent.
                onDispatch(portTypeQName.toString(),
                           operation.getName(),
                           operation.getInputMessageName(),
                           message,
                           replyHandler,
                           invokeInfo);
        } catch (Throwable ex) {
            if (log.isDebugEnabled())
                log.debug("Exception processing received message", null, null, ex);
            // Runtime exceptions propagate unchanged, while checked exceptions and errors are
            // wrapped in a RuntimeException.
            throw ex instanceof RuntimeException ? 
                (RuntimeException)ex :
                new RuntimeException(ex);
        }
    }

    public long getServiceId()
    {
        return serviceId;
    }

    public long getOperationId(String operationName)
    {
        // Returns 0 while the operation has no id set yet. An unknown name fails as in
        // getOperationType.
        return ((OperationInfo)operations.get(operationName)).getId();
    }
    
    public QName getPortTypeQName()
    {
        return portTypeQName;
    }
    
    /**
     * Walks the agents in sorted order, highest PVM version first, and returns the first whose
     * dispatcher has providers for this port type and operation. If no agent provides the
     * operation, the head of the list is returned; on an empty list, getFirst throws
     * NoSuchElementException.
     */
    public BxServiceAgent getLatestVersion(String operation)
    {
        for (BxServiceAgent serviceAgent : serviceAgents) {
            if (serviceAgent.getDispatcher().hasOperationProviders(portTypeQName.toString(), operation))
                return serviceAgent;
        }
        
        // No agent provides the operation: fall back to the first one
        return serviceAgents.getFirst();
    }
    
    /**
     * True if any agent still in the list provides the operation. removeOperations relies on this
     * after the departing agent has been taken out.
     */
    private boolean usesOperation(String name)
    {
        for (BxServiceAgent serviceAgent : serviceAgents) {
            if (serviceAgent.getDispatcher().hasOperationProviders(getFullServiceName(), name))
                return true;
        }
        
        return false;
    }
    
    public boolean hasVersion(BxServiceAgent agent)
    {
        return serviceAgents.contains(agent);
    }
    
    /**
     * Returns true once the list becomes empty, leaving it to the caller whether to drop the
     * provider. Unlike releaseModuleResources, it deletes no records.
     */
    public boolean removeVersion(BxServiceAgent agent)
    {
        serviceAgents.remove(agent);
        return serviceAgents.isEmpty();
    }
    
    /**
     * Fixes serviceId and every operation id for the first agent. With a persistent store and a
     * deployed module the records must already exist and are looked up; otherwise they are
     * created.
     */
    private void setup(BxServiceAgent serviceAgent)
    {
        BxSystemImpl bxSystem = BxSystemHelper.getSystem(context); 
        
        if (msgService.isPersistent() && serviceAgent.getModule().isDeployed()) {
            // First tries an exact match on the port type, the module name and the application
            // name.
            Long service = msgService.getServiceId(context, 
                                                   portTypeQName.getLocalPart(), 
                                                   portTypeQName.getNamespaceURI(),
                                                   serviceAgent.getName(),
                                                   serviceAgent.getAppName(),
                                                   null);
            
            // If not found, look up the module's services regardless of application name
            if (service == null) {
                List<PmBpelService> services = msgService.getServices(context, 
                                                                      portTypeQName.getLocalPart(), 
                                                                      portTypeQName.getNamespaceURI(),
                                                                      serviceAgent.getName());
                // Several services can match; after sorting, the one with the highest id is at
                // index 0.
                if (services != null && services.size() > 0) {
                    if (services.size() > 1)
                        Collections.sort(services, new ServiceComparator());
                    
                    if (services.get(0) != null) {
                        // With a deploy version set and same modules in different apps disabled,
                        // the service is taken only if it has no application name, and it is then
                        // bound to this agent's application through updateService. A service
                        // already tied to an application is left alone, so service stays null and
                        // MISSING_SERVICE is thrown below.
                        if (serviceAgent.getModule().getDeployVersion() != null && 
                            !bxSystem.isSameModulesInDiffAppsEnabled()) {
                            if (services.get(0).getAppName() == null || services.get(0).getAppName().isEmpty()) {
                                service = services.get(0).getId();
                                // Lock the group before updating the service unless we are inside a transaction
                                // or already hold the lock; in that case we release it ourselves when finished.
                                boolean acquireLock = !BxSystemHelper.getSystem(context).isTransactionInProgress() && !context.getGroup().haveLock(context);
                                if (acquireLock)
                                    context.getGroup().acquireLock(context);
                                
                                // The finally block releases the lock only if this call acquired
                                // it, so a lock the caller already held is kept.
                                try {
                                    PmBpelUtilServiceManager.getUtilService(context).updateService(context, serviceAgent.getAppName(), service);
                                } finally {
                                    if (acquireLock)
                                        context.getGroup().releaseLock(context);
                                }
                            }
                        } else 
                            service = services.get(0).getId();
                    }
                }
            }
            
            if (service == null)
                throw new BxException(BxMessageBundle.MISSING_SERVICE,
                                      new Object[] {portTypeQName.toString(),
                                                    serviceAgent.getName(),
                                                    serviceAgent.getVersion(),
                                                    serviceAgent.getAppName()},
                                      null, 
                                      null);
            
            // From here on, serviceId names the existing record, and releaseModuleResources and
            // removeOperations later delete by this id.
            this.serviceId = service;
            
            // Every operation read from the port type must already have a partner operation under
            // this service; the first missing one is logged and raised.
            for (Entry<String, OperationInfo> op : operations.entrySet()) {
                Long operationId = msgService.getPartnerOpId(context, this.serviceId, op.getKey());
                
                if (operationId == null) {
                    bxSystem.getLog().error(BxMessageBundle.OPERATION_ID_NOT_FOUND,
                                            new Object[] {op.getKey(), 
                                                          serviceId},
                                            null, 
                                            null);
                    throw new BxException(BxMessageBundle.OPERATION_ID_NOT_FOUND,
                                          new Object[] {op.getKey(), 
                                                        serviceId},
                                          null, 
                                          null);
                }
                
                ((OperationInfo)op.getValue()).setId(operationId);
            }
        } else {
            
            // The transaction check here goes through the context's transaction manager, while
            // start, commit and rollback go through bxSystem.
            boolean transactionAlreadyStarted = context.getTransactionManager().isTransactionInProgress();
            try {
                if (!transactionAlreadyStarted)
                    bxSystem.startTransaction();

                // The service is created with this agent's module name and application name. Each
                // operation then gets a new partner operation, whose id replaces the 0 set by the
                // constructor.
                PmBpelService service = msgService.createService(context, portTypeQName.getLocalPart(), portTypeQName.getNamespaceURI(), 
                                                                 serviceAgent.getName(), serviceAgent.getAppName(), 0);
                this.serviceId = service.getId();
                if (bxSystem.getLog().isDebugEnabled())
                    bxSystem.getLog().debug("Creating service " + portTypeQName.toString() + " in application " + 
                                            serviceAgent.getAppName() + ", module " + serviceAgent.getName() + 
                                            " with id " + serviceId);
                for (Entry<String, OperationInfo> op : operations.entrySet()) {
                    PmBpelPartnerOp opId = msgService.createPartnerOp(context, serviceId, op.getKey());
                    ((OperationInfo)op.getValue()).setId(opId.getId());
                    if (bxSystem.getLog().isDebugEnabled())
                        bxSystem.getLog().debug("Creating operation " + op.getKey() + " with id " + opId.getId() + " for service " + serviceId);
                }
                
                if (!transactionAlreadyStarted)
                    bxSystem.commitTransaction();
            } catch (Throwable ex) {
                try {
                    if (!transactionAlreadyStarted)
                        bxSystem.rollbackTransaction();
                } catch (PmTransactionException e) {}
                throw BxSystemHelper.makeRuntimeException(ex);
            }
        }
    }
    
    public String getServiceName()
    {
        return serviceName;
    }

    public String getFullServiceName()
    {
        return portTypeQName.toString();
    }

    /**
     * Drops the agent and, if it was the last one, unregisters this provider from the system.
     * Message-service records are kept.
     */
    synchronized public void removeModuleVersion(BxServiceAgent serviceAgent)
    {
        serviceAgents.remove(serviceAgent);
        
        if (serviceAgents.isEmpty())
            BxSystemHelper.getSystem(context).removeInterfaceProvider(this, serviceAgent);
    }  
    
    /**
     * Drops the agent. If none is left, it unregisters the provider and deletes every partner
     * operation with a non-zero id and then the service; if agents remain, removeOperations prunes
     * what they no longer provide.
     */
    synchronized public void releaseModuleResources(BxServiceAgent serviceAgent)
    {
        serviceAgents.remove(serviceAgent);
        
        if (serviceAgents.isEmpty()) {
            BxSystemImpl bxSystem = BxSystemHelper.getSystem(context); 
            bxSystem.removeInterfaceProvider(this, serviceAgent);
         
            for(OperationInfo op : operations.values()) {
                long opId = op.getId();
               
                if (opId != 0) {
                    if (bxSystem.getLog().isDebugEnabled())
                        bxSystem.getLog().debug("Removing operation " + op.getOperation().getName() + " from service " + serviceId);
                    msgService.deletePartnerOp(context, opId);
                }
            }

            if (bxSystem.getLog().isDebugEnabled())
                bxSystem.getLog().debug("Removing service " + portTypeQName.toString() + " with id " + serviceId);
            // The service is deleted only after all of its partner operations.
            msgService.deleteService(context, serviceId);
        } else 
            removeOperations(serviceAgent);
    }
    
    private void removeOperations(BxServiceAgent serviceAgent)
    {
        // Operations are checked only if some remaining agent belongs to a different application.
        // If the removed agent is from app A and only app A agents remain, nothing is deleted.
        boolean checkOperations = false;
        String appname = serviceAgent.getAppName();
        // Don't check if interface used by versions in same application
        for (BxServiceAgent agent : serviceAgents)
            if (!agent.getAppName().equals(appname)) {
                checkOperations = true;
                break;
            }
        
        if (checkOperations) {
            boolean transactionAlreadyStarted = BxSystemHelper.getSystem(context).isTransactionInProgress();
            try {
                if (!transactionAlreadyStarted)
                    BxSystemHelper.getSystem(context).startTransaction();
        
                BxSystemImpl bxSystem = BxSystemHelper.getSystem(context); 
                // Removing through the iterator keeps the entrySet walk valid while entries are
                // dropped. An entry with id 0 is still removed from the map, with no partner
                // operation to delete.
                for(Iterator<Entry<String, OperationInfo>> iterator = operations.entrySet().iterator(); iterator.hasNext();) {
                    Entry<String, OperationInfo> op = iterator.next();
        
                    if (!usesOperation(op.getKey())) {
                        if (op.getValue().getId() != 0) {
                            bxSystem.getLog().debug("Removing operation " + op.getKey() + " from service " + serviceId);
                            msgService.deletePartnerOp(context, op.getValue().getId());
                        }
                        iterator.remove();
                    }
                }
                
                // When no operation is left, the service record is deleted too, while serviceId
                // and the agent list stay as they are.
                if (operations.isEmpty()) {
                    bxSystem.getLog().debug("Removing service " + portTypeQName.toString() + " with id " + serviceId);
                    msgService.deleteService(context, serviceId);
                }
                
                if (!transactionAlreadyStarted)
                    BxSystemHelper.getSystem(context).commitTransaction();
            } catch (Throwable e) {
                try {
                    if (!transactionAlreadyStarted)
                        BxSystemHelper.getSystem(context).rollbackTransaction();
                } catch (PmTransactionException e1) {}
                throw BxSystemHelper.makeRuntimeException(e);
            }
        }
    }
    
    public BxOperation getOperation(String operationName)
    {
        return ((OperationInfo)operations.get(operationName)).getOperation();
    }

    /**
     * Container for service operation information 
     */
    protected static class OperationInfo {

        /**
         * Pairs an operation with its partner-operation id, where 0 means no id has been set yet.
         */
        private BxOperation operation;
        private long opId;
        
        public OperationInfo(BxOperation operation,
                             long opId)
        {
            this.operation = operation;
            this.opId = opId;
        }
        
        public BxOperation getOperation()
        {
            return operation;
        }
        
        public long getId()
        {
            return opId;
        }

        public void setId(long id)
        {
            opId = id;
        }
        
        /**
         * Hashes by the wrapped operation alone; equals is not overridden, so instances still
         * compare by identity.
         */
        public int hashCode() 
        {
            return operation.hashCode();
        }
    }
}
