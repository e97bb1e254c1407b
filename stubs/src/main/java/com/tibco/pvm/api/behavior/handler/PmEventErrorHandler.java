// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): a behaviour that decides what to do when one of its events fails.
package com.tibco.pvm.api.behavior.handler;

import com.tibco.pvm.api.event.PmEventError;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.api.util.PmLifeCycle;

public interface PmEventErrorHandler<T> {
	PmLifeCycle.Action handleEventError(PmContext context, T workingObj, PmEventError eventError);
}
