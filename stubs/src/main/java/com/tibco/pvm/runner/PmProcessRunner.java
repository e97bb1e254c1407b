// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): runs one process instance on the caller's thread until a stop condition holds.
package com.tibco.pvm.runner;

import com.tibco.pvm.api.PmProcessInstance;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.runner.util.PmRunnerContext;
import com.tibco.pvm.runner.util.PmRunnerState;

public interface PmProcessRunner {
	interface StopCondition {
		boolean stop(PmRunnerContext context);
	}

	PmProcessInstance getMainInstance();
	PmRunnerContext getRunnerContext();
	void setCondition(StopCondition condition);
	void run(PmContext context);
	PmRunnerState passivate(PmContext context);
}
