// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): a listener of the system's model and life cycle events.
package com.tibco.pvm.api.event;

import com.tibco.pvm.api.PmProcessInstance;
import com.tibco.pvm.api.PmWorkUnit;

public interface PmEventListener {
	void onModelEvent(PmWorkUnit target, PmModelEvent event);
	void onLifecycleEvent(PmProcessInstance target, PmLifeCycleEvent event);
}
