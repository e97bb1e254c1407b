// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): the behaviour of a task, link or process: it handles the model events sent to it.
package com.tibco.pvm.api.behavior;

import com.tibco.pvm.api.event.PmModelEvent;
import com.tibco.pvm.api.session.PmContext;

public interface PmBehavior<T> extends PmBaseBehavior {
	Object enter(PmContext context, T workingObj, PmModelEvent event);
	Object eval(PmContext context, T workingObj, PmModelEvent event);
	Object exit(PmContext context, T workingObj, PmModelEvent event);
	boolean isFinished(PmContext context, T workingObj);
	Object handleModelEvent(PmContext context, T workingObj, PmModelEvent event);
}
