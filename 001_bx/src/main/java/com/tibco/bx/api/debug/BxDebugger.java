/*
 * Contract for a debugger that is told of registered process templates and of sub-processes that
 * tasks create, and is released by close().
 */
package com.tibco.bx.api.debug;

import com.tibco.bx.api.BxProcessDefinition;
import com.tibco.pvm.api.PmProcessDefinition;
import com.tibco.pvm.api.PmTask;

public interface BxDebugger
{
	public void subProcessCreated(PmTask _task, PmProcessDefinition _subProcess);

	public void registerProcessTemplate(BxProcessDefinition _template);

	public void close();
}
