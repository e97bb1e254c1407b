// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): the base of all PVM objects.
package com.tibco.pvm.api;

public interface PmObject {
	PmId getId();
}
