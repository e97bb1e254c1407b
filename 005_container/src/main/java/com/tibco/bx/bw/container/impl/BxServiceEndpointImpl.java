/*
 * Exposes a BxExtInterfaceProvider as a container endpoint. invoke and invokeWithException resolve
 * the BxOperation from the request's operation local name, build the BxInvocationInfo and the
 * reply reference, then call the provider. A wire invocation is a BxMessageContext whose response
 * context is a BxPrivateResponseContext; it reuses the caller's invocation info, and replies go to
 * a BxWireReplyReferenceImpl. Otherwise a new info is filled from the request context and
 * parameters, and replies go to a BxServiceResponseHandler wrapping the container's
 * ResponseContext. The application name is set on BxSystemImpl for each provider call and cleared
 * afterwards.
 */
package com.tibco.bx.bw.container.impl;

import com.tibco.bw.core.runtime.api.Endpoint;
import com.tibco.bw.core.runtime.api.MessageContext;
import com.tibco.bw.core.runtime.api.ResponseContext;
import com.tibco.bw.core.runtime.api.ServiceBindingFault;
import com.tibco.bx.api.BxProcessInfo;
import com.tibco.bx.api.services.BxExtInterfaceProvider;
import com.tibco.bx.api.services.BxExtServiceAgent;
import com.tibco.bx.api.services.BxInvocationInfo;
import com.tibco.bx.api.services.BxMessageType;
import com.tibco.bx.api.services.BxOperation;
import com.tibco.bx.api.services.BxReplyEndpointReference;
import com.tibco.bx.bw.container.api.BxServiceEndpoint;
import com.tibco.bx.core.BxSystemHelper;
import com.tibco.bx.core.BxSystemImpl;
import com.tibco.bx.plugin.ActivityFault;

import java.util.Map;

import org.osoa.sca.ServiceRuntimeException;

public class BxServiceEndpointImpl implements BxServiceEndpoint {

	/**
	 * Stays Any when the four-model constructor is used, or when the single data model matches
	 * none of the switch cases.
	 */
	private BxMessageType msgtype = BxMessageType.Any;
	
	/**
	 * Data models this endpoint accepts: one or four entries, depending on the constructor.
	 */
	private Endpoint.MessageDataModel[] msgDataModels;
	
	private BxExtInterfaceProvider interfaceProvider;
	
	private BxProcessInfo processInfo;
	
	public BxServiceEndpointImpl(BxExtInterfaceProvider interfaceProvider,BxProcessInfo processInfo,Endpoint.MessageDataModel dataModel) {
		this.interfaceProvider = interfaceProvider;
		this.processInfo = processInfo;
		msgDataModels = new Endpoint.MessageDataModel[1];
		msgDataModels[0] = dataModel;
		// Maps the one accepted data model to the matching BxMessageType, which
		// createtInvocationInfo stamps on each new info.
		switch (dataModel) {
		case DOM:
			msgtype = BxMessageType.DOM;
			break;
		case XiNode:
			msgtype = BxMessageType.XiNode;
			break;
		case Axiom:
			msgtype = BxMessageType.Axiom;
			break;
		case Txdm:
			msgtype = BxMessageType.Txdm;
			break;
		}
	}
	
	/**
	 * Accepts all four data models. processInfo stays null here, so createtInvocationInfo never
	 * sets a component module for endpoints built this way.
	 */
	public BxServiceEndpointImpl(BxExtInterfaceProvider interfaceProvider) {
		this.interfaceProvider = interfaceProvider;
		msgDataModels = new Endpoint.MessageDataModel[4];
		msgDataModels[0] = Endpoint.MessageDataModel.Axiom;
		msgDataModels[1] = Endpoint.MessageDataModel.DOM;
		msgDataModels[2] = Endpoint.MessageDataModel.XiNode;
		msgDataModels[3] = Endpoint.MessageDataModel.Txdm;
	}
	
	
	private BxReplyEndpointReference createtReplyEndpointReference(BxOperation operation,MessageContext mc) {
		
	    if (mc instanceof BxMessageContext) {
	        
	        // check if wire invocation
	        BxMessageContext bxmc = (BxMessageContext)mc;
	        
	        if ( bxmc.getResponseContext() instanceof BxPrivateResponseContext )
	        {	            
	            // invoke was using wire interface - create EndpointReference from response context
	            return new BxWireReplyReferenceImpl ((BxPrivateResponseContext)bxmc.getResponseContext());	            
	        }
	    }
	    // Key identifying the target service.
	    BxExtServiceAgent agent = interfaceProvider.getServiceAgent();
	    // The key joins five parts with colons; for example, app 'A' version '1.0', agent 'S'
	    // version '2' and service 'svc' give 'A:1.0:S:2:svc'.
	    String reference = agent.getAppName() + ":" + agent.getAppVersion() + ":" + 
	                       agent.getName() + ":" + agent.getVersion() + ":" + interfaceProvider.getFullServiceName();
		ResponseContext rc = mc.getResponseContext();
		BxServiceResponseHandler responseHandler = new BxServiceResponseHandler(operation,rc,reference);
		
		return responseHandler;
		
		
		
	}
	
	private BxInvocationInfo createtInvocationInfo(BxOperation operation,MessageContext mc) {
		

		
	    BxInvocationInfo info;
		if (mc instanceof BxMessageContext) {
	        
	        // check if wire invocation
	        BxMessageContext bxmc = (BxMessageContext)mc;
	        
	        if ( bxmc.getResponseContext() instanceof BxPrivateResponseContext )
	        {	            
	            // invoke was using wire interface - copy invocation info
	            info = bxmc.getRequestContext().getInvocationInfo();
	            
	            return info;
	        }
	    }
		info = new BxInvocationInfo(operation.getName(), msgtype);
		
		// Non-executable agents get the component module of the process.
        BxExtServiceAgent agent = interfaceProvider.getServiceAgent();
        // Only a non-executable agent with known process info gets the process's application and
        // module identity.
        if ( (agent.isExecutable() == false) && (processInfo != null) )
        {
    		info.setComponentModule(processInfo.getAppName(), processInfo.getAppVersion(), 
                                    processInfo.getModuleName(), processInfo.getModuleVersion());
	   	}
        // set requestContext ID
	    info.setContextId(mc.getRequestContext().getContextID());
	    info.setSubject(mc.getRequestContext().getSecuritySubject());
	    
	    // The OpenTelemetry parent span, span and tags move from the request context onto the info
	    // alongside the context ID and subject.
	    info.setOtlpParentSpan(mc.getRequestContext().getOtlpParentSpan());
	    info.setOtlpSpan(mc.getRequestContext().getOtlpSpan());
	    info.setOtlpTags(mc.getRequestContext().getOtlpTags());
	    
	    
		// Parameters become input context variables; a null map adds none.
		Map<String,Object> ctxVars = mc.getParameters();
		
		if (ctxVars != null)
        {
            for (Map.Entry<String, Object> e : ctxVars.entrySet())
            {
                info.setInputContextVariable(e.getKey(), e.getValue());
            }
        }
		return info;
	}
 
    @Override
    public <N> void invoke(MessageContext mc, N[] inputParameter) {
		
		// Operations are looked up by local name only, so the namespace of the requested operation
		// plays no part.
		BxOperation operation = this.interfaceProvider
				.getOperation(mc.getRequestContext().getOperationName()
						.getLocalPart());
		
		BxInvocationInfo info = this.createtInvocationInfo(operation, mc);
		
        BxReplyEndpointReference replyHandler = this.createtReplyEndpointReference(operation, mc);
        
        try {
        	// The app name is set just before the provider call and reset to null in finally, even
        	// when the call throws.
        	BxSystemImpl.setAppName(interfaceProvider.getServiceAgent().getAppName());
            // Makes the service call.
            this.interfaceProvider.invoke(inputParameter,
                    replyHandler, info);
        }
        catch (Throwable e)
        {
        	// On any Throwable, the reply handler is first told the filtered message. The error is
        	// then rethrown wrapped in a ServiceRuntimeException, so the caller gets both the
        	// callback and the exception.
        	String errorMessage = BxSystemHelper.filterErrorMessage(e);
        	if (replyHandler!=null)
        		replyHandler.onException(errorMessage,null);
            throw new ServiceRuntimeException(errorMessage,e);
        }   
		finally
        {
        	BxSystemImpl.setAppName(null);
        }
	}

    /**
     * Follows the same steps as invoke, but the provider receives an ActivityFault built from the
     * binding fault's message, QName and data instead of input parameters.
     */
    public <N> void invokeWithException(MessageContext mc, ServiceBindingFault throwException) {
        
        BxOperation operation = this.interfaceProvider
                .getOperation(mc.getRequestContext().getOperationName()
                        .getLocalPart());
        
        BxInvocationInfo info = this.createtInvocationInfo(operation, mc);
        
        BxReplyEndpointReference replyHandler = this.createtReplyEndpointReference(operation, mc);
        
        try {
            BxSystemImpl.setAppName(interfaceProvider.getServiceAgent().getAppName());
            // Makes the service call.
            this.interfaceProvider.invokeWithException(new ActivityFault(throwException.getLocalizedMessage(),throwException.getQName(),throwException.getData()),
                    replyHandler, info);
        }
        catch (Throwable e)
        {
            String errorMessage = BxSystemHelper.filterErrorMessage(e);
            if (replyHandler!=null)
                replyHandler.onException(errorMessage,null);
            throw new ServiceRuntimeException(errorMessage,e);
        }   
        finally
        {
            BxSystemImpl.setAppName(null);
        }
    }

    @Override
    public Endpoint.MessageDataModel[] getMessageDataModel() {
    	
        return msgDataModels;
    }
	
	public String getEndpointName(){
		return interfaceProvider.getServiceName();
	}

	@Override
	public String getEPR() {
		
		return interfaceProvider.getEPR();
	}

	public BxExtInterfaceProvider getInterfaceProvider() {
		return this.interfaceProvider;
	}

	@Override
	public void init() {
		this.interfaceProvider.init();
		
	}

	@Override
	public boolean isValidPackage(String packageName)
	{
	    // A private process's endpoint matches only callers in its own package, which is the
	    // process name up to its last dot. A public endpoint accepts any package.
	    if ( this.interfaceProvider.isPrivateProcess() )
	    {
	       
    	    String servicePackageName = BxServiceRegistryImpl.getProcessPackageName(this.interfaceProvider.getProcessName());
    	    
    	    return servicePackageName.equals(packageName);
	    }
	    else
	    {
	        return true;
	    }
	    
	}
	
	@Override
	public BxOperation getOperation(String operationName) {
		return interfaceProvider.getOperation(operationName);
	}
}
