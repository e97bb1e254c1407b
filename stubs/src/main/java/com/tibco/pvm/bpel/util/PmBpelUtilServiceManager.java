// Stand-in for the host PVM's BPEL utility service (com.tibco.pvm.bpel.util): gives each system its utility service, kept in memory with its message service.
package com.tibco.pvm.bpel.util;

import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.bpel.msg.PmBpelMsgServiceManager;

public final class PmBpelUtilServiceManager {
    private PmBpelUtilServiceManager() {
    }

    public static PmBpelUtilService getUtilService(PmContext context) {
        return (PmBpelUtilService) PmBpelMsgServiceManager.getMessageService(context);
    }
}
