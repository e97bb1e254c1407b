// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): the stack of events a monitor sees.
package com.tibco.pvm.api.event.util;

public interface PmStackTrace {
}
