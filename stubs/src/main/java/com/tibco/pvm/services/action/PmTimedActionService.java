// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): the service that keeps timed actions.
package com.tibco.pvm.services.action;

import com.tibco.pvm.api.PmProcessDefinition;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.services.action.timed.PmTimedAction;
import com.tibco.pvm.services.action.timed.PmTimerSpec;
import com.tibco.pvm.services.action.util.PmActionSpec;

import java.util.List;

public interface PmTimedActionService {
	String scheduleAction(PmContext context, PmActionSpec action, PmTimerSpec timer);
	PmTimedAction getAction(PmContext context, String actionId);
	void cancelAction(PmContext context, String actionId);
	List<String> findStartProcActionIds(PmContext context, PmProcessDefinition definition);
}
