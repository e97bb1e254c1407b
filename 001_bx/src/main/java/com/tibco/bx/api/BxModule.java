package com.tibco.bx.api;

import com.tibco.pvm.api.PmModule;

import java.net.URL;
import java.util.List;

/**
 * BxModule represents a module implementation. Note that much of
 * the implementation is delegated to {@link PmModule}
 * 
 */
public interface BxModule {
    

    /**
     * Return the name of the application that contains this module.
     */
    public String getAppName();

    /**
     * getAppVersion, getVersion and getDeployVersion are separate accessors, so the app, module
     * and deployed versions can differ.
     */
    public String getAppVersion();

    /**
     * Return the name of this module.
     */
    public String getName();

    /**
     * The provided name is expected to be a valid URI. This ensures that the
     * the deployment server can make the module uniquely identifiable
     * in an implementation independent fashion.
     */
    public String getId();

    public String getVersion();
    
    /**
     * Adds a process definition from the given URL.
     * 
     * @return the ProcessDefinition or <code>null</code>
     */
    public BxProcessDefinition addProcess(URL filename);

    /**
     * Add a process definition
     */
    public BxProcessDefinition addProcess(org.eclipse.bpel.model.Process model);

    /**
     * lookup a process definition by process name.
     * 
     * @return the process definition (null if not found)
     */
    public BxProcessDefinition getProcessDefinition(String processName);

    /**
     * Return all of the BxProcessDefinitions for this module
     */
    public List<BxProcessDefinition> getAllProcessDefinitions();

    /**
     * Deploy this module.
     */
    public void deploy();

    /**
     * Undeploy this module so that it can no longer be used.
     * 
     */
    public void undeploy();

    /**
     * Restart this module 
     */
    public void restart();

	/**
	 * Reports deployment state alongside deploy, undeploy and restart.
	 */
	public boolean isDeployed();

	public String getDeployVersion();

	/**
	 * Exposes the underlying PmModule that much of this interface delegates to.
	 */
	public PmModule getPmModule();
}
