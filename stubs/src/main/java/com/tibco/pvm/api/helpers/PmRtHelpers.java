// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): the run-time helpers of an execution mode.
package com.tibco.pvm.api.helpers;

public interface PmRtHelpers {
	PmAttributeHelper getAttributeHelper();
	PmStateHelper getStateHelper();
	PmVersionHelper getVersionHelper();
}
