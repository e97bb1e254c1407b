// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): the diagnostics of the local engine.
package com.tibco.pvm.api.engine;

import com.tibco.pvm.api.PmExecMode;

public interface PmEngineDiagnostics {
	String getProcessWorkerThreadDump(PmExecMode mode, boolean all);
}
