// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): an in-memory control that may stand as a proxy for a finished one.
package com.tibco.pvm.api.util;

public interface PmMemControl {
	boolean isDoneProxy();
}
