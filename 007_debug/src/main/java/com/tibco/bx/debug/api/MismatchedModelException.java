package com.tibco.bx.debug.api;

/** The debug client's model of a process does not match the engine's. */
public class MismatchedModelException extends Exception {

	private static final long serialVersionUID = 1L;

	public MismatchedModelException(String message) {
		super(message);
	}
}
