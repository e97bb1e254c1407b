// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): the life cycle.
package com.tibco.pvm.api.util;

public interface PmLifeCycle {
	enum Action { START, SUSPEND, RESUME, CANCEL, COMPLETE, FAIL, HALT, RESTART }
}
