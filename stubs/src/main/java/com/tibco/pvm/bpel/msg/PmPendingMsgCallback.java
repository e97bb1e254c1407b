// Stand-in for the host PVM's BPEL message service (com.tibco.pvm.bpel.msg): told when pending messages expire or their receivers are to be found again.
package com.tibco.pvm.bpel.msg;

import com.tibco.pvm.bpel.msg.util.PmBpelMessageContent;
import com.tibco.pvm.bpel.msg.util.PmBpelPendingMessage;

public interface PmPendingMsgCallback {
    void expiredMessage(PmBpelPendingMessage pendingMessage);

    void notifyWaitingReceiver(PmBpelMessageContent message);
}
