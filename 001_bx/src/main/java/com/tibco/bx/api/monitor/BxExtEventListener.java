/*
 * Extra listener callbacks for the scheduling, paging out and in, and recovery of process
 * instances, for the scheduling and execution start of events, and for starter state changes with
 * a selected flag.
 */
package com.tibco.bx.api.monitor;

import com.tibco.bx.api.services.BxExtExecServiceAgent;

public interface BxExtEventListener
{
	public void processInstanceScheduled(BxProcessInfo processInfo);

	public void eventScheduled(BxTaskInfo taskInfo);

	public void eventExecuting(BxTaskInfo taskInfo);

	public void processInstancePagedOut(BxProcessInfo processInfo);

	public void processInstancePagedIn(BxProcessInfo processInfo);
	
	public void processInstanceRecovered(BxProcessInfo processInfo);

	public void starterStateChange(BxStarterInfo starterInfo, BxExtExecServiceAgent.StarterState state, boolean selected);
}
