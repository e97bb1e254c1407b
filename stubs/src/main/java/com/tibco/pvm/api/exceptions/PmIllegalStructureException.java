// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): an illegal process structure.
package com.tibco.pvm.api.exceptions;

public class PmIllegalStructureException extends PmModelException {
	private static final long serialVersionUID = 1L;

	public PmIllegalStructureException(String message, int errorCode, Throwable cause, com.tibco.pvm.api.PmObject source) {
		super(message, errorCode, cause, source);
	}
}
