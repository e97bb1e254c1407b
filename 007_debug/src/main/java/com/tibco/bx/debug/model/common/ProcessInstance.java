/*
 * A process instance node in the element tree, tied to its template; its parent, when given, is
 * another instance, and its ID is the element ID.
 */
package com.tibco.bx.debug.model.common;

public class ProcessInstance extends ProcessElement {

	private ProcessTemplate processTemplate;

	private String state;

	public ProcessInstance(ProcessTemplate processTemplate, String instanceId, ProcessInstance parent) {
		super(instanceId, parent);
		this.processTemplate = processTemplate;
	}

	public ProcessTemplate getProcessTemplate() {
		return processTemplate;
	}

	public String getInstanceId() {
		return getId();
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	/**
	 * A null state, before setState is called, counts as not ended.
	 */
	public boolean isEnded() {
		return "completed".equals(state) || "cancelled".equals(state) || "failed".equals(state);
	}
}
