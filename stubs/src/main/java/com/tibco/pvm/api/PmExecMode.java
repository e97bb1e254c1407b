// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): the execution modes.
package com.tibco.pvm.api;

public enum PmExecMode {
	IN_MEMORY, PERSISTENT
}
