package com.tibco.bx.core;

/**
 * Holds platform specific id fields of an invocation.
 *  
 * Use setter and getter methods to put and retrieve 
 * the values.
 */
public class BxInvocationContext
{
	/**
	 * Package-visible fields. They are all null after the no-argument constructor until set.
	 */
	String correlationID;
	String contextID;
	String parentContextID;
	
	public BxInvocationContext()
	{
	}
	
	public String getCorrelationID() {
		return correlationID;
	}
	public void setCorrelationID(String correlationID) {
		this.correlationID = correlationID;
	}
	public String getContextID() {
		return contextID;
	}
	public void setContextID(String contextID) {
		this.contextID = contextID;
	}
	public String getParentContextID() {
		return parentContextID;
	}
	public void setParentContextID(String parentContextID) {
		this.parentContextID = parentContextID;
	}	
	
	/**
	 * Arguments come in the order context, correlation, parent, which differs from the field
	 * order.
	 */
	public BxInvocationContext(String contextID, String correlationID, String parentContextID)
	{
		this.contextID = contextID;
		this.correlationID = correlationID;
		this.parentContextID = parentContextID;
	}
}
