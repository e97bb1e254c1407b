/*
 * Declares a deployed agent that takes dispatched operations for a module: onDispatch receives
 * operation, endpoint, service name, parameters and a reply reference and returns a process
 * instance. It also exposes module identity and context, a dispatcher, process names per operation
 * and endpoint, and readiness and undeploy lifecycle calls.
 */
package com.tibco.bx.api.services;

import com.tibco.bx.api.BxModule;
import com.tibco.bx.api.BxModuleContext;
import com.tibco.pvm.api.PmProcessInstance;
import com.tibco.pvm.api.PmTask;

import java.util.Set;

import javax.xml.namespace.QName;

public interface BxServiceAgent {
	
    <T> PmProcessInstance onDispatch(String operation, String endpoint, QName serviceName, T[] params,
    		BxReplyEndpointReference repltEndpointRef, BxInvocationInfo invocationInfo);
    
    String getName();
    
    String getVersion();
    
    String getAppName();
    
    BxModule getModule();
    
    ClassLoader getModuleClassLoader();
    
    BxModuleContext getModuleContext();
    
    public long getPartnerOpId(PmTask task);
    
    void undeploy();
    
    boolean isInititalized();
    
    BxDispatcher getDispatcher();
    
    Set<String> getProcessNames(String op, String ep);

    void prepareToUndeploy();

    void setReady();
}
