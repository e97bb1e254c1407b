// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): the failure of an event.
package com.tibco.pvm.api.event;

import com.tibco.pvm.api.PmWorkUnit;
import com.tibco.pvm.api.session.PmContext;

public interface PmEventError {
	PmObjectEvent<PmWorkUnit> getFailedEvent(PmContext context);
	Throwable getCause();
}
