/*
 * Exposes a single value of a process template, its process name.
 */
package com.tibco.bx.api.monitor;

public interface BxProcessTemplateInfo
{
	public String getProcessName();
}
