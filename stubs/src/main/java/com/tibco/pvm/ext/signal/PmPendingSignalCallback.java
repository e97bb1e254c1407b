// Stand-in for the host PVM's signal extension (com.tibco.pvm.ext.signal): told when pending signals expire.
package com.tibco.pvm.ext.signal;

import com.tibco.pvm.ext.signal.util.PmExtSignalPending;

public interface PmPendingSignalCallback {
    void expiredSignal(PmExtSignalPending pendingSignal);
}
