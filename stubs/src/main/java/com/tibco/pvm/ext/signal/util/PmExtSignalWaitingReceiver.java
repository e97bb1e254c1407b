// Stand-in for the host PVM's signal extension (com.tibco.pvm.ext.signal.util): a task that waits for a signal.
package com.tibco.pvm.ext.signal.util;

import com.tibco.pvm.api.PmId;
import com.tibco.pvm.api.session.PmContext;

public interface PmExtSignalWaitingReceiver {
    long getId();

    long getSignalDefId();

    long getEvalCorrelationSetsId();

    String getEvalCorrelationData(PmContext context);

    PmId getTaskPmId(PmContext context);
}
