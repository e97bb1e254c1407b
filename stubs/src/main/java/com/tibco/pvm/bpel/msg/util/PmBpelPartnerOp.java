// Stand-in for the host PVM's BPEL message service (com.tibco.pvm.bpel.msg.util): an operation of a service.
package com.tibco.pvm.bpel.msg.util;

public interface PmBpelPartnerOp {
    long getId();

    long getServiceId();

    String getOperationName();
}
