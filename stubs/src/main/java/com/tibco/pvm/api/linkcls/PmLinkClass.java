// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): the link classes.
package com.tibco.pvm.api.linkcls;

public enum PmLinkClass {
	CONTROL_FLOW, DEPENDENCY
}
