/*
 * Exposes a task's input and output data and its activity output memory size.
 */
package com.tibco.bx.api.monitor;

public interface BxTaskInfo extends BxInfo
{
	public Object getInputData();

	public Object getOutputData();

	public long getActivityOutputMemorySize();
}
