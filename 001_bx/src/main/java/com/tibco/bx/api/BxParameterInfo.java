package com.tibco.bx.api;

import java.io.Serializable;

/**
 * Public class to provide parameter information for a Process;
 * information includes the parameter name, type, and direction.
 */
public class BxParameterInfo  implements Serializable, BxParameter {
	
	
	/**
	 * A fixed serialVersionUID keeps earlier serialized forms readable. Change it only when the
	 * fields stop being compatible.
	 */
	private static final long serialVersionUID = 3821316027905767910L;
	String parameterName;
	ParameterType parameterType;
	ParameterMode parameterMode;
	boolean mandatory;
	
	/**
	 * Constructor with parameter info.
	 * @param parameterName     	parameter name
	 * @param parameterType         parameter type
	 * @param parameterMode		 	parameter mode
	 * @param mandatory		 	    isMandatory info
	 */
	public BxParameterInfo(String parameterName, ParameterType parameterType,
			ParameterMode parameterMode,boolean mandatory) {
		// No null checks are made here; a null name, type or mode is stored as it is.
		this.mandatory = mandatory;
		this.parameterMode = parameterMode;
		this.parameterName = parameterName;
		this.parameterType = parameterType;
	}


	/**
	 * 
	 * @return whether the parameter is mandatory
	 */
	public boolean isMandatory() {
		return mandatory;
	}
	
	
	/**
	 * 
	 * @return the parameter mode
	 */
	public ParameterMode getParameterMode() {
		return parameterMode;
	}



	/**
	 * 
	 * @return the parameter name
	 */
	public String getParameterName() {
		return parameterName;
	}


	/**
	 * 
	 * @return the parameter type
	 */
	public ParameterType getParameterType() {
		return parameterType;
	}
	
	/**
	 * @return String representation of ParameterInfo object
	 */
	public String toString() 
	{
		// Example: name "amount", DOUBLE, IN, mandatory gives "parameter:amount type=DOUBLE
		// mode=IN mandatory". A null field prints as "null".
		final StringBuffer buf = new StringBuffer();
		
		buf.append("parameter:").append(parameterName);
		buf.append(" type=").append(parameterType);
		buf.append(" mode=").append(parameterMode);
		
		// The mandatory flag is appended only when true; optional parameters get no marker.
		if (mandatory) 
		{
			buf.append(" mandatory");
		}
		return buf.toString();
		
	}
	
}
