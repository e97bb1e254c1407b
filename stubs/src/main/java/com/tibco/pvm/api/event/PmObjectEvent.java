// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): an event on a PVM object.
package com.tibco.pvm.api.event;

public interface PmObjectEvent<T> extends PmEvent {
	enum Type { LIFECYCLE, MODEL }

	Type getEventType();
	T getSource();
}
