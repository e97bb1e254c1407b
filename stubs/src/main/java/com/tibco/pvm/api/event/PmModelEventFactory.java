// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): makes model events.
package com.tibco.pvm.api.event;

import com.tibco.pvm.api.PmWorkUnit;

public class PmModelEventFactory {
	public static PmModelEvent newEvent(int code, PmWorkUnit source, Object data) {
		return new MemEvent(PmObjectEvent.Type.MODEL, code, source, data);
	}
}
