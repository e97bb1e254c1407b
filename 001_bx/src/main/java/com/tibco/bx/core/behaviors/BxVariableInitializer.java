package com.tibco.bx.core.behaviors;

import java.io.Serializable;

/**
 * Event data that sets a variable of the entered scope to a value, e.g. the
 * counter of a forEach iteration.
 */
public class BxVariableInitializer implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String variableName;
	private final Object value;

	public BxVariableInitializer(String variableName, Object value) {
		this.variableName = variableName;
		this.value = value;
	}

	public String getVariableName() {
		return variableName;
	}

	public Object getValue() {
		return value;
	}
}
