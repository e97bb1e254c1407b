/*
 * Adds to BxInfo a starter kind, either a binding or an event source.
 */
package com.tibco.bx.api.monitor;

public interface BxStarterInfo extends BxInfo
{
	public enum StarterType {
		BINDING,
		EVENT_SOURCE
	}
}
