package com.tibco.bx.debug.rest.dto;

/** One node of a process as the debug client draws it. */
public class NodeDetailDTO {

	private String key;

	private String activityName;

	private String index;

	private String type;

	private boolean visible;

	public String getKey() {
		return key;
	}

	public String getActivityName() {
		return activityName;
	}

	public String getIndex() {
		return index;
	}

	public String getType() {
		return type;
	}

	public boolean isVisible() {
		return visible;
	}
}
