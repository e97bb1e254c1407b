/*
 * Carries an activity's id, name and state to the REST client. TabularDataUtils.toActivityDTO
 * fills it from row items that have the same names.
 */
package com.tibco.bx.debug.rest.dto;

public class ActivityDTO {

	private String activityId;

	private String activityName;

	private String state;

	public ActivityDTO(String activityId, String activityName, String state) {
		this.activityId = activityId;
		this.activityName = activityName;
		this.state = state;
	}

	public String getActivityId() {
		return activityId;
	}

	public String getActivityName() {
		return activityName;
	}

	public String getState() {
		return state;
	}
}
