package com.tibco.bx.debug.rest.dto;

/** A control for one job or all of them: the debugger's operation name, e.g. suspend, resume, terminate. */
public class JobControlDTO {

	private String control;

	public String getControl() {
		return control;
	}
}
