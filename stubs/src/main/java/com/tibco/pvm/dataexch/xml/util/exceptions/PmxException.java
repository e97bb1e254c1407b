// Stand-in for the host PVM's XML data exchange (com.tibco.pvm.dataexch.xml.util.exceptions): a data exchange failure with its code (106001 is a validation failure).
package com.tibco.pvm.dataexch.xml.util.exceptions;

import java.util.Arrays;

public class PmxException extends RuntimeException {
    private static final long serialVersionUID = 1L;
    private final int errorCode;

    public PmxException(int errorCode, Object[] args, Throwable cause) {
        super(errorCode + (args == null ? "" : " " + Arrays.toString(args)), cause);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
