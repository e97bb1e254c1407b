// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): a failure in the process model, with an error code and the object it concerns.
package com.tibco.pvm.api.exceptions;

import com.tibco.pvm.api.PmObject;

public class PmModelException extends RuntimeException {
	private static final long serialVersionUID = 1L;
	private final int errorCode;
	private final transient PmObject source;

	public PmModelException(String message, int errorCode, Throwable cause, PmObject source) {
		super(message, cause);
		this.errorCode = errorCode;
		this.source = source;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public PmObject getSource() {
		return source;
	}
}
