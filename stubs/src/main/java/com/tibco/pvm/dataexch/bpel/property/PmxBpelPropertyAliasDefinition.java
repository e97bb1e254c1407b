// Stand-in for the host PVM's BPEL data exchange (com.tibco.pvm.dataexch.bpel.property): a BPEL property alias.
package com.tibco.pvm.dataexch.bpel.property;

public interface PmxBpelPropertyAliasDefinition {
}
