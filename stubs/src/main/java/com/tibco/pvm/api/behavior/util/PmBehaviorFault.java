// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): a fault raised by a behaviour, with its code.
package com.tibco.pvm.api.behavior.util;

public class PmBehaviorFault extends RuntimeException {
	private static final long serialVersionUID = 1L;

	private final int errorCode;

	public PmBehaviorFault(int code) {
		this(code, null);
	}

	public PmBehaviorFault(int code, Throwable cause) {
		super(String.valueOf(code), cause);
		this.errorCode = code;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
