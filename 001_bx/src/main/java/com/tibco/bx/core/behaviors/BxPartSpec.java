/*
 * Names a message part and the variable, optionally scoped, that it maps to; the fields are set
 * once in the constructor and read back through getters and toString.
 */
package com.tibco.bx.core.behaviors;

import java.io.Serializable;

/**
 * Specifier of a part of a message.
 * 
 */
public class BxPartSpec implements Serializable
{
	private static final long serialVersionUID = 7201301235644084756L;
	String partName;
	String variableName;
	String variableScopeId;
	
	public BxPartSpec(String partName, String variableName, String variableScopeId)
	{
		this.partName = partName;
		this.variableName = variableName;
		this.variableScopeId = variableScopeId;
	}

	public String getPartName()
	{
		return partName;
	}

	public String getVariableName()
	{
		return variableName;
	}

	public String getVariableScopeId()
	{
		return variableScopeId;
	}
	
	@Override
	public String toString()
	{
		String t = "part=" + partName + ", variable=" + variableName;
		// The scope is appended only when present, giving "part=a, variable=b" without a scope and
		// "part=a, variable=b, scopeId=s" with one.
		if (variableScopeId != null)
			t += ", scopeId=" + variableScopeId;
		return t;
	}
}
