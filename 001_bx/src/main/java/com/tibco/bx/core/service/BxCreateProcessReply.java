/*
 * Serializable result of a create-process request, holding either the new instance ID or the
 * exception raised instead; each constructor sets one field and leaves the other null.
 */
package com.tibco.bx.core.service;

import com.tibco.bx.core.faults.BxException;

import java.io.Serializable;

public class BxCreateProcessReply implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String instanceId;
	private BxException exception;

	public BxCreateProcessReply( String instanceId )
	{
		this.instanceId = instanceId;
	}

	public BxCreateProcessReply( BxException exception )
	{
		this.exception = exception;
	}

	public String getInstanceId()
	{
		return this.instanceId;
	}

	/**
	 * Null when the reply was built from an instance ID.
	 */
	public BxException getException()
	{
		return this.exception;
	}
}
