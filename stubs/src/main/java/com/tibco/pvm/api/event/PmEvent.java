// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): an event with a code, a source and data.
package com.tibco.pvm.api.event;

public interface PmEvent {
	int getEventCode();
	Object getSource();
	Object getData();
}
