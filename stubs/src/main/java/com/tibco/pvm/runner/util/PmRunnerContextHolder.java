// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): a process instance run by a runner, holding the runner's context.
package com.tibco.pvm.runner.util;

public interface PmRunnerContextHolder {
	PmRunnerContext getRunnerContext();
}
