// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): when a timed action is due.
package com.tibco.pvm.services.action.timed;

public interface PmTimerSpec {
	enum Type { DEADLINE, REPEATING }

	Type getType();
}
