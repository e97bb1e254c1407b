// Stand-in for the host PVM's BPEL data exchange (com.tibco.pvm.dataexch.bpel.correlation): one property value of a correlation set.
package com.tibco.pvm.dataexch.bpel.correlation;

import javax.xml.namespace.QName;

public interface PmxBpelCorrelationItem {
    QName getName();

    Object getValue();
}
