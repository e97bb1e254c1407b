// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): the behaviour of a process instance, also deciding on its life cycle.
package com.tibco.pvm.api.behavior;

import com.tibco.pvm.api.PmProcessInstance;
import com.tibco.pvm.api.PmWorkUnit;
import com.tibco.pvm.api.event.PmEvent;
import com.tibco.pvm.api.event.PmLifeCycleEvent;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.api.util.PmLifeCycle;

public interface PmProcessBehavior extends PmBehavior<PmProcessInstance> {
	boolean acceptLifeCycleAction(PmContext context, PmProcessInstance process, PmLifeCycle.Action action, Object actionData);
	boolean handleLifeCycleEvent(PmContext context, PmProcessInstance process, PmLifeCycleEvent event);
	void handleUncaughtException(PmContext context, PmProcessInstance process, PmWorkUnit target, PmEvent event, Exception unhandledException);
}
