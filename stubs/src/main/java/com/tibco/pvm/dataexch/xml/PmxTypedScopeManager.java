// Stand-in for the host PVM's XML data exchange (com.tibco.pvm.dataexch.xml): keeps the factory of typed scopes.
package com.tibco.pvm.dataexch.xml;

public final class PmxTypedScopeManager {
    private static volatile PmxTypedScopeFactory factory;

    private PmxTypedScopeManager() {
    }

    public static void setPmxTypedScopeFactory(PmxTypedScopeFactory scopeFactory) {
        factory = scopeFactory;
    }
}
