// Stand-in for the host PVM's XML data exchange (com.tibco.pvm.dataexch.xml): makes the typed scope of a work unit's variables.
package com.tibco.pvm.dataexch.xml;

public interface PmxTypedScopeFactory {
}
