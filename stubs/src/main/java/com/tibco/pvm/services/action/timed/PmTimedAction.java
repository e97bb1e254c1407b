// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): an action scheduled on a timer.
package com.tibco.pvm.services.action.timed;

import com.tibco.pvm.services.action.util.PmActionSpec;

public interface PmTimedAction {
	PmTimerSpec getTimerSpec();
	PmActionSpec getActionSpec();
}
