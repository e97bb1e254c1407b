// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): makes action specs: notify a task, or start a process.
package com.tibco.pvm.services.action.util;

import com.tibco.pvm.api.PmExecMode;
import com.tibco.pvm.api.PmProcessDefinition;
import com.tibco.pvm.api.PmTask;

public class PmActionSpecs {
	public static PmActionSpec newNotifyActionSpec(final PmTask task, int eventCode, Object data) {
		return () -> task;
	}

	public static PmActionSpec newStartProcActionSpec(final PmProcessDefinition definition, PmExecMode mode, String name, boolean flag, String startUri) {
		return () -> definition;
	}
}
