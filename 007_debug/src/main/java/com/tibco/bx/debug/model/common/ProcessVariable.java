/*
 * Name and value of one process variable, fixed at construction.
 */
package com.tibco.bx.debug.model.common;

public class ProcessVariable {

	private String name;

	private Object value;

	public ProcessVariable(String name, Object value) {
		this.name = name;
		this.value = value;
	}
}
