package com.tibco.bx.core.faults;

/**
 * Groups the standard faults from the BPEL specification.
 * 
 */
public interface BpelStandardFault {

    /**
     * Namespace of the WS-BPEL 2.0 executable process standard faults.
     */
    public static final String WSBPEL_NAMESPACE =
    "http://docs.oasis-open.org/wsbpel/2.0/process/executable";
}
