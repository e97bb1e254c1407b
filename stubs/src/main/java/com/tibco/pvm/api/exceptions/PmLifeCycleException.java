// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): a refused life cycle action.
package com.tibco.pvm.api.exceptions;

public class PmLifeCycleException extends PmModelException {
	private static final long serialVersionUID = 1L;

	public PmLifeCycleException(String message, int errorCode, Throwable cause, com.tibco.pvm.api.PmObject source) {
		super(message, errorCode, cause, source);
	}
}
