package com.tibco.bx.api;

import java.util.Map;

public interface BxProcessInstance
{
    public String getId();

    /* 
	 * set parameters values associated with a process
	 */
    public void setParameterValue(String name, Object value);
    
    /* 
	 * get parameters values associated with a process
	 */
    public Object getParameterValue(String name);
    
    /* 
	 * get all formal paraneters of a process
	 */
    public Map<String, Object> getAllParameters();

	/**
	 * Parameters are set one at a time by name, with an untyped value.
	 */
	public void start();
}
