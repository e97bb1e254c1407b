// Stand-in for the host PVM's BPEL data exchange (com.tibco.pvm.dataexch.bpel.util.exceptions): a BPEL data failure with its code (127001 is a selection failure).
package com.tibco.pvm.dataexch.bpel.util.exceptions;

public class PmxBpelException extends RuntimeException {
    private static final long serialVersionUID = 1L;
    private final int errorCode;

    public PmxBpelException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
