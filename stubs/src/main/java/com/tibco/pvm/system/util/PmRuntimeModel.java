// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): a runtime model, giving an execution mode.
package com.tibco.pvm.system.util;

import com.tibco.pvm.api.PmExecMode;

public interface PmRuntimeModel {
	PmExecMode getExecMode();
}
