// Stand-in for the host PVM's BPEL data exchange (com.tibco.pvm.dataexch.bpel.property): a BPEL property with its type.
package com.tibco.pvm.dataexch.bpel.property;

import com.tibco.pvm.dataexch.xml.util.PmxTypeDesignator;

public interface PmxBpelPropertyDefinition {
    PmxTypeDesignator getTypeDesignator();
}
