package com.tibco.bx.api;

import com.tibco.pvm.api.PmProcessDefinition;

import java.util.List;
import java.util.Map;

/**
 * Public Interface to represent BX Process in its entirety to be launched by BX
 * Process Runners
 * 
 * 
 */

public interface BxProcessDefinition {

	/**
	 * @return the module associated with this process
	 */
	public BxModule getModule();

	/**
	 * This is the name of the process as it is known to the specification
	 * (i.e., not fully qualified)
	 * 
	 * @return the process name
	 */
	public String getName();

	/**
	 * The id of this process downloaded into BX Engine
	 * 
	 * @return process id
	 */
	public String getId();

	/**
	 * Create a new instance for this definition
	 * 
	 * @return a process instance
	 */
	public BxProcessInstance createInstance();

	/**
	 * Create a new process runner. No parameters are passed to the runner, so
	 * the caller is expected to provide parameters (if any)
	 * 
	 * @return the process runner
	 */
	public BxProcessRunner createRunner();

	/**
	 * Unlike createRunner(), this hands the parameters to the runner up front.
	 * IllegalArgumentException is declared for a rejected map.
	 */
	public BxProcessRunner createRunner(Map<String, Object> parameters)
			throws IllegalArgumentException;

	public void setAttributeValue(String key, Object value);

	public Object getAttributeValue(String key);

	public boolean hasFormalParameter();

	/**
	 * Both parameter lookups declare UnsupportedOperationException for definitions that cannot
	 * report parameters.
	 */
	public List<BxParameterInfo> getParameterInfo()
			throws UnsupportedOperationException;

	public List<BxParameterInfo> getEventHandlerParameterInfo(String processName)
			throws UnsupportedOperationException;

	public PmProcessDefinition getProcessDefinition();
}
