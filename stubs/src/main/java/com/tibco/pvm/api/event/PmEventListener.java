// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): a listener of the system's model and life cycle events.
package com.tibco.pvm.api.event;

public interface PmEventListener {
}
