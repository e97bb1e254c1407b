// Stand-in for the host PVM's signal extension (com.tibco.pvm.ext.signal): gives each system its signal service, kept in memory.
package com.tibco.pvm.ext.signal;

import com.tibco.pvm.api.session.PmContext;
import java.util.Map;
import java.util.WeakHashMap;

public final class PmExtSigServiceManager {
    private static final Map<Object, PmExtSignalService> SERVICES = new WeakHashMap<Object, PmExtSignalService>();

    private PmExtSigServiceManager() {
    }

    public static synchronized PmExtSignalService getSignalService(PmContext context) {
        return SERVICES.computeIfAbsent(context.getSysContext().getSystem(), k -> new MemSignalService());
    }
}
