// Stand-in for the host PVM's BPEL message service (com.tibco.pvm.bpel.msg): gives each system its message service, kept in memory.
package com.tibco.pvm.bpel.msg;

import com.tibco.pvm.api.session.PmContext;
import java.util.Map;
import java.util.WeakHashMap;

public final class PmBpelMsgServiceManager {
    private static final Map<Object, PmBpelMsgService> SERVICES = new WeakHashMap<Object, PmBpelMsgService>();

    private PmBpelMsgServiceManager() {
    }

    public static synchronized PmBpelMsgService getMessageService(PmContext context) {
        return SERVICES.computeIfAbsent(context.getSysContext().getSystem(), k -> new MemBpelServices());
    }
}
