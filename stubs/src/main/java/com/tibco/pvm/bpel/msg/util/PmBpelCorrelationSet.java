// Stand-in for the host PVM's BPEL message service (com.tibco.pvm.bpel.msg.util): an evaluated correlation set.
package com.tibco.pvm.bpel.msg.util;

public interface PmBpelCorrelationSet {
    String getAsString();
}
