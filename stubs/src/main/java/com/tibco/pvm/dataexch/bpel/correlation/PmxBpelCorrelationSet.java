// Stand-in for the host PVM's BPEL data exchange (com.tibco.pvm.dataexch.bpel.correlation): the property values of a correlation set.
package com.tibco.pvm.dataexch.bpel.correlation;

public interface PmxBpelCorrelationSet extends Iterable<PmxBpelCorrelationItem> {
}
