// Stand-in for the host PVM's BPEL message service (com.tibco.pvm.bpel.msg.util): a receiving task that waits for its message.
package com.tibco.pvm.bpel.msg.util;

import com.tibco.pvm.api.PmId;
import com.tibco.pvm.api.PmTask;
import com.tibco.pvm.api.session.PmContext;

public interface PmBpelWaitingReceiver {
    long getId();

    long getOperationId();

    PmTask getTask();

    PmId getTaskId();

    /** Whether the receiver is a task of a process definition rather than of an instance. */
    boolean isDef();

    String getEvalCorrelationSetsData(PmContext context);
}
