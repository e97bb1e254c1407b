package com.tibco.bx.api.services;

import com.tibco.pvm.api.PmModule;
import com.tibco.pvm.api.PmTask;

/**
 *service manager 
 */
public interface BxServiceManager extends BxReferenceProviderManager{
	
	/**
	 * get a service agent for bx component endpoint
	 * @param operation
	 * @param serviceNamespace
	 * @param serviceLocalName
	 * @param engineId find cap based engine id
	 * @return
	 */
	public BxServiceAgent getServiceAgent(String operation, String serviceNamespace, String serviceLocalName, String engineId);
	
	/**
	 * get service by bx module
	 * @param module
	 * @return
	 */
	public BxServiceAgent getServiceAgent(PmModule module);
	
	/**
	 * delete service agent as bx component undeploy
	 * @param agent
	 */
	public void deleteServiceAgent(BxServiceAgent agent);
	
	/**
	 * cleanup useless service agent detect the timeout reference
	 * @param all
	 */
	public void cleanupServiceAgents(boolean all);
	
    /**
     * Declared without public, yet interface methods are public anyway; mirrors
     * BxServiceAgent.getPartnerOpId for the same PmTask.
     */
    long getPartnerOpId(PmTask task);
}
