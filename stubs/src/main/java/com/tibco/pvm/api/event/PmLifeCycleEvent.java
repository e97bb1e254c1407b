// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): a life cycle event of a process.
package com.tibco.pvm.api.event;

import com.tibco.pvm.api.PmWorkUnit;

public interface PmLifeCycleEvent extends PmObjectEvent<PmWorkUnit> {
}
