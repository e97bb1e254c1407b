/*
 * Carries one variable's name and value together with the process instance it belongs to.
 * TabularDataUtils.toVariableDTO gives every row the same instance id; the no-argument constructor
 * leaves all three fields null.
 */
package com.tibco.bx.debug.rest.dto;

public class VariableDTO {

	private String instanceId;

	private String variableName;

	private String variableValue;

	public VariableDTO() {
	}

	public VariableDTO(String instanceId, String variableName, String variableValue) {
		this.instanceId = instanceId;
		this.variableName = variableName;
		this.variableValue = variableValue;
	}

	public String getInstanceId() {
		return instanceId;
	}

	public String getVariableName() {
		return variableName;
	}

	public String getVariableValue() {
		return variableValue;
	}
}
