// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): a work unit (task, link or process) with a state.
package com.tibco.pvm.api;

import com.tibco.pvm.api.event.PmModelEvent;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.api.util.PmPriority;

public interface PmWorkUnit extends PmModelObject {
	short getState(PmContext context);
	void setState(PmContext context, short state);
	PmWorkUnit getPrototype(PmContext context);
	PmProcess getProcess(PmContext context);
	boolean isBehaviorInstanceof(PmContext context, Class<?> behaviorClass);
	boolean isFinished(PmContext context);
	Object invokeModelEvent(PmContext context, PmModelEvent event);
	void scheduleModelEvent(PmContext context, PmModelEvent event);
	void scheduleModelEvent(PmContext context, PmModelEvent event, PmPriority priority);
}
