package com.tibco.bx.api;

import java.util.Map;

public interface BxProcessRunner
{
	/**
	 * Adds NONE over BxParameter.ParameterMode. ParameterType below repeats
	 * BxParameter.ParameterType entry for entry, but the two are distinct enums, so convert by
	 * name.
	 */
	public static enum ParameterMode {
		IN, INOUT, OUT, NONE
	};
	/**
	 * ParameterType enum defining the possible types for a parameter.
	 */
	public static enum ParameterType {
		STRING, DOUBLE, INTEGER, INT, BOOLEAN, DATETIME,
		DATE,TIME,
		FLOAT,
		LONG,
		CDS,
		// GoReference (Generic Objects in BX)
		GOREF,
		STRING_ARRAY, DOUBLE_ARRAY, INTEGER_ARRAY, BOOLEAN_ARRAY,
		DATETIME_ARRAY,DATE_ARRAY,TIME_ARRAY,
		FLOAT_ARRAY,
		LONG_ARRAY,
		CDS_ARRAY,
		GOREF_ARRAY,
		OTHER
	}
	
	public interface EventFQName  {
		public abstract String getModuleName() ;
		public abstract String getProcessName() ;
		public abstract String getEventName() ;
	}

	/**
	 * Run the process.
	 * 
	 * @return result of the run.
	 */
	public boolean run() throws BxProcessFailedException;
	
	/**
	 * The returned state is Serializable, and BxProcessRunnerManager.rehydrateProcessRunner turns
	 * it back into a runner.
	 */
	public BxProcessRunnerState passivate();

	public BxProcessInstance getProcessInstance();
	
	/**
	 * Takes a module version, but EventFQName has no getter for it.
	 */
	public EventFQName createEventFQName(String moduleName, String moduleVersion, String eventName);
	
	/**
	 * Looks up the expected parameter type for this process.
	 * @param parameterName	name of parameter.
	 * @return	ParameterType if not a parameter of this process, returns ParameterType.OTHER 
	 */
	public ParameterType getParameterType(String parameterName);	
	
	public ParameterMode getParameterMode(String parameterName);
	
	/**
	 * Looks up the expected parameter type for an event of this process.
	 * @param eventName	name of event.
	 * @param parameterName	name of parameter.
	 * @return	ParameterType if not a parameter of this process, returns ParameterType.OTHER 
	 */
	public ParameterType getParameterType(EventFQName eventName, String parameterName);	

	/**
	 * Declares IllegalArgumentException for parameters that do not fit the event.
	 */
	public void setEventHandlerReady(EventFQName eventName, Map<String, Object> parameters) throws IllegalArgumentException;
	
	public String getModuleName(String processName);


}
