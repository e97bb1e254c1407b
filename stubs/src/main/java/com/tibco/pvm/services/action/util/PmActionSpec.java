// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): what a timed action does when it is due.
package com.tibco.pvm.services.action.util;

import com.tibco.pvm.api.PmObject;

public interface PmActionSpec {
	PmObject getTarget();
}
