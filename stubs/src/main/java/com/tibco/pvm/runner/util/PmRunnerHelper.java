// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): finds the runner context of a process instance.
package com.tibco.pvm.runner.util;

import com.tibco.pvm.api.PmProcessInstance;
import com.tibco.pvm.api.session.PmContext;

public class PmRunnerHelper {
	public static PmRunnerContext getRunnerContext(PmContext context, PmProcessInstance instance) {
		return instance instanceof PmRunnerContextHolder ? ((PmRunnerContextHolder) instance).getRunnerContext() : null;
	}
}
