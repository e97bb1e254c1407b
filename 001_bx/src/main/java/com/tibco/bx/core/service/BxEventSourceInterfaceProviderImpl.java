/*
 * Exposes a module's event-source operations as a service named "eventSource". The constructor
 * either looks up the existing service and partner operation ids in the BPEL message service, when
 * that service is persistent and the module is deployed, or creates them. It stores each operation
 * name with its id in operations, then registers the provider and the original template map with
 * the dispatcher, which must be a BxDispatcherImpl. Incoming events reach invoke(String,
 * PmxWSDLMessage, EventContext), which hands them to the service agent. Many of the other
 * interface methods return fixed values or do nothing.
 */
package com.tibco.bx.core.service;

import com.tibco.bx.BxLogger;
import com.tibco.bx.api.BxSystem;
import com.tibco.bx.api.services.BxExtExecServiceAgent;
import com.tibco.bx.api.services.BxExtInterfaceProvider;
import com.tibco.bx.api.services.BxExtServiceAgent;
import com.tibco.bx.api.services.BxInvocationInfo;
import com.tibco.bx.api.services.BxOperation;
import com.tibco.bx.api.services.BxReplyEndpointReference;
import com.tibco.bx.api.services.BxServiceAgent;
import com.tibco.bx.core.BxMessageBundle;
import com.tibco.bx.core.BxSystemHelper;
import com.tibco.bx.core.behaviors.BxProcessTemplateInstance;
import com.tibco.bx.core.faults.BxException;
import com.tibco.bx.plugin.ActivityFault;
import com.tibco.bx.plugin.EventContext;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.bpel.msg.PmBpelMsgService;
import com.tibco.pvm.bpel.msg.PmBpelMsgServiceManager;
import com.tibco.pvm.bpel.msg.util.PmBpelService;
import com.tibco.pvm.bpel.util.PmBpelUtilServiceManager;
import com.tibco.pvm.dataexch.xml.message.PmxWSDLMessage;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.wsdl.OperationType;
import javax.xml.namespace.QName;

public class BxEventSourceInterfaceProviderImpl implements
		BxExtInterfaceProvider {
	
	private PmContext context;
	
	/**
	 * Maps operation name to partner operation id; filled by the constructor and read by
	 * getOperationId.
	 */
	private Map<String, Long> operations;
	
	/**
	 * Id of the eventSource service, set on every constructor path that does not throw.
	 */
	private Long serviceId;
	
	private BxExtServiceAgent serviceAgent;
	
	private PmBpelMsgService msgService;

	
	
	public BxEventSourceInterfaceProviderImpl(PmContext context,
			Map<String,BxProcessTemplateInstance> operations, BxExtServiceAgent serviceAgent) {
		this.context = context;
		this.serviceAgent = serviceAgent;
		// Sized to the incoming map, but it holds ids rather than the template instances passed
		// in.
		this.operations = new HashMap<String,Long>(operations.size());
		this.msgService = PmBpelMsgServiceManager.getMessageService(context);
		BxSystem bxSystem = BxSystemHelper.getSystem(context);
		// Existing ids are reused only when the message service persists and the module is
		// deployed; otherwise a new service and new partner operations are created.
		if (msgService.isPersistent() && serviceAgent.getModule().isDeployed()) {
	      Long service = msgService.getServiceId(context, "eventSource", "eventSource", serviceAgent.getName(), 
	    		  serviceAgent.getAppName(), serviceAgent.getModule().getPmModule().getVersion(context));	        
	      /* no service for this application: look one up by name and module version */ 
	        if (service == null && serviceAgent.getModule().getDeployVersion() == null) {
	            // The first service with this agent name whose version matches the module's is
	            // taken and rebound to this application through updateService.
	            List services = msgService.getServices(context, "eventSource",
							"eventSource", serviceAgent.getName());
	            if (services != null && services.size() > 0) {
	            	Iterator iterator = services.iterator();
	            	while (iterator.hasNext()) {
	            		PmBpelService s = (PmBpelService) iterator.next();
	            		if (s.getVersion() == serviceAgent.getModule().getPmModule().getVersion(context)) {
	            			service = s.getId();
		                    PmBpelUtilServiceManager.getUtilService(context).updateService(context, serviceAgent.getAppName(), s.getId());
	            			break;
	            		}
	            	}
	            }
	          }
	        // The service is still unresolved after the lookup and the fallback scan, so
	        // construction fails with MISSING_SERVICE.
	        if (service == null) {
        		throw new BxException(BxMessageBundle.MISSING_SERVICE,
                        new Object[] { "eventSource", serviceAgent.getName(),
                            serviceAgent.getVersion(), serviceAgent.getAppName() + " " + serviceAgent.getAppVersion() }, null, null);
	        }
	      serviceId = service.longValue();
	      
	      Set<String> keys = operations.keySet();
	      
	        Iterator<String> iterator = keys.iterator();
	        while (iterator.hasNext()) {
	    	  String op = (String) iterator.next();
	          // Every operation must already have a partner op id under this service; the first
	          // missing one is logged and aborts construction.
	          Long operationId = msgService.getPartnerOpId(context, serviceId, op);
	          if (operationId == null) {
	                bxSystem.getLog().error(BxMessageBundle.OPERATION_ID_NOT_FOUND,
	                    new Object[] {op, serviceId}, null, null);
	                throw new BxException(BxMessageBundle.OPERATION_ID_NOT_FOUND,
	                    new Object[] {op, serviceId}, null, null);
	          } else {
	        	  this.operations.put(op, operationId.longValue());
	          }
	        }
		} else {
	        BxLogger log = bxSystem.getLog();
	        PmBpelService service = msgService.createService(context, "eventSource", "eventSource", serviceAgent.getName(), 
	        		serviceAgent.getAppName(), serviceAgent.getModule().getPmModule().getVersion(context));
	        serviceId = service.getId();
	        
	        if (log.isDebugEnabled()) {
	          log.debug("Creating service eventSource for module " +
	                    serviceAgent.getName() + '.' + serviceAgent.getVersion() +
	                    " with id " + serviceId);
	        }

	        Set<String> keys = operations.keySet();
        	
	        Iterator<String> iterator = keys.iterator();
	        while (iterator.hasNext()) {
	        	String op = (String) iterator.next();
		        // Each operation gets a newly created partner op, and its id is stored.
		        long operationId = msgService.createPartnerOp(context, serviceId, op).getId();
				this.operations.put(op, operationId);
		        if (log.isDebugEnabled()) {
		          log.debug("Creating operation " + op + " with id " + operationId +
		              " for service " + serviceId);
		        }
	        }
		}		
		
		((BxDispatcherImpl)serviceAgent.getDispatcher()).addEventSourceOperations(this,operations);
	}

	@Override
	public OperationType getOperationType(String operationName) {
		return null;
	}

	@Override
	public Set<String> getOperationNames() {
	    // A read-only view that reflects the map but cannot change it.
	    return Collections.unmodifiableSet(operations.keySet());
	}

	/**
	 * Does nothing; events arrive through invoke(String, PmxWSDLMessage, EventContext) instead.
	 */
	@Override
	public <T> void invoke(T[] message, BxReplyEndpointReference replyHandler,
			BxInvocationInfo invokeInfo) {
		
	}
	
	/**
	 * Hands an incoming event to the service agent. A RuntimeException is logged at debug level,
	 * reported to the app agent's onError when the agent is a BxExtExecServiceAgent, then rethrown
	 * unchanged.
	 */
	public void invoke(String operationName, PmxWSDLMessage message, EventContext eventContext)
	{
		try {
		    serviceAgent.onEventSourceDispatch(operationName, message,
		        eventContext);
		} catch (RuntimeException ex) {
            if (BxSystemHelper.getSystem(context).getLog().isDebugEnabled()) {
                BxSystemHelper.getSystem(context).getLog().debug("Exception processing received message", null, null, ex);
            }
			if (serviceAgent instanceof BxExtExecServiceAgent)
			  ((BxExtExecServiceAgent) serviceAgent).getAppAgent().onError();
		   throw ex;
		} 
	}

	@Override
	public long getServiceId() {
		return serviceId;
	}

	@Override
	public long getOperationId(String operationName) {
		
		// A name the constructor did not register yields null, which unboxing turns into a
		// NullPointerException.
		return operations.get(operationName);
	}

	@Override
	public void init() {
	}

	@Override
	public QName getPortTypeQName() {
		
		return null;
	}

	@Override
	public BxExtServiceAgent getLatestVersion(String operation) {
		
		// A single agent backs this provider, so the operation name is ignored.
		return serviceAgent;
	}

	@Override
	public String getServiceName() {
		
		// The same name the constructor uses to find or create the service.
		return "eventSource";
	}

	@Override
	public String getFullServiceName() {
		
		return "eventSource";
	}

	@Override
	public void removeModuleVersion(BxServiceAgent agent) {
		
	}

	@Override
	public void invokeWithException(ActivityFault exception,
			BxReplyEndpointReference replyHandler, BxInvocationInfo invokeInfo) {
		
	}

	@Override
	public void releaseModuleResources(BxServiceAgent agent) {
	}

	@Override
	public BxOperation getOperation(String operationName) {
		return null;
	}

	@Override
	public String getProcessName() {
		return null;
	}

	@Override
	public BxExtServiceAgent getServiceAgent() {
		return serviceAgent;
	}

	@Override
	public boolean isPrivateProcess() {
		return false;
	}

	@Override
	public boolean isEventSource() {
		return true;
	}

	@Override
	public Set<String> getStarterOperations() {
		return null;
	}

	@Override
	public Set<String> getNonStarterOperations() {
		
		// Returns the map's live key set, unlike getOperationNames, so removing from it removes
		// the mapping; every operation counts as a non-starter here.
		return operations.keySet();
	}

	@Override
	public boolean hasStarterOperations() {
		// Matches getStarterOperations returning null: this provider has no starter operations.
		return false;
	}

	@Override
	public String getEPR() {
		return null;
	}

}
