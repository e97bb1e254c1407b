// Stand-in for the host PVM's BPEL data exchange (com.tibco.pvm.dataexch.bpel.property): the BPEL properties and property aliases of a process.
package com.tibco.pvm.dataexch.bpel.property;

public interface PmxBpelPropertyRegistry {
}
