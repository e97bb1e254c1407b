// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): a debugger callback around each monitored event.
package com.tibco.pvm.util.debug.monitor;

import com.tibco.pvm.api.PmWorkUnit;
import com.tibco.pvm.api.event.util.PmStackTrace;

public interface PmMonitorRequestCallback<E> {
	void monitorEventEntry(PmWorkUnit workunit, E event, PmStackTrace trace);
	void monitorEventReturn(PmWorkUnit workunit, E event, PmStackTrace trace, Object status);
}
