package com.tibco.bx.api.monitor;

import java.util.Set;

public interface BxStarterInfo extends BxInfo
{
	public String getStarterName();

	public Set<String> getStarterOperations();

	public StarterType getStarterType();

	public enum StarterType {
		BINDING,
		EVENT_SOURCE
	}
}
