/*
 * Immutable record of one assertion outcome for an activity in a process instance. The constructor
 * sets every value, the getters only read them, and nothing is checked, so any may be null.
 */
package com.tibco.bx.debug.model.test;

public class AssertionResult {

	private String instanceId;

	private String processName;

	private String activityName;

	/**
	 * Free-form text; this class enforces no set of allowed status values.
	 */
	private String status;

	private String message;

	public AssertionResult(String instanceId, String processName,
			String activityName, String status, String message) {
		super();
		this.instanceId = instanceId;
		this.processName = processName;
		this.activityName = activityName;
		this.status = status;
		this.message = message;
	}

	public String getInstanceId() {
		return instanceId;
	}

	public String getProcessName() {
		return processName;
	}

	public String getActivityName() {
		return activityName;
	}

	public String getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

}
