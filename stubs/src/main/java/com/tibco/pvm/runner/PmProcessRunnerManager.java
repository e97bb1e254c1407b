// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): makes process runners and hears of module deployment.
package com.tibco.pvm.runner;

import com.tibco.pvm.api.PmModule;
import com.tibco.pvm.api.PmProcessDefinition;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.runner.util.PmRunnerState;

public interface PmProcessRunnerManager {
	PmProcessRunner newRunner(PmContext context, PmProcessDefinition definition, String name);
	PmProcessRunner rehydrateRunner(PmContext context, PmRunnerState state);
	void moduleDeployed(PmContext context, PmModule module);
	void moduleUnDeployed(PmContext context, PmModule module);
}
