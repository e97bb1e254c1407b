// Stand-in for the host PVM's BPEL migration service (com.tibco.pvm.bpel.migr): gives each system its migration service, kept in memory with its message service.
package com.tibco.pvm.bpel.migr;

import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.bpel.msg.PmBpelMsgServiceManager;

public final class PmBpelMigrationServiceManager {
    private PmBpelMigrationServiceManager() {
    }

    public static PmBpelMigrationService getMigrationService(PmContext context) {
        return (PmBpelMigrationService) PmBpelMsgServiceManager.getMessageService(context);
    }
}
