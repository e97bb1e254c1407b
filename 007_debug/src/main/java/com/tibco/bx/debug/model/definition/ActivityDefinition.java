package com.tibco.bx.debug.model.definition;

/** An activity of a process template as the engine defines it. */
public class ActivityDefinition {

	private String definitionKey;

	private String activityId;

	private String name;

	private Object parent;

	public ActivityDefinition(String definitionKey, String activityId, String name, Object parent) {
		this.definitionKey = definitionKey;
		this.activityId = activityId;
		this.name = name;
		this.parent = parent;
	}

	public String getDefinitionKey() {
		return definitionKey;
	}

	public String getActivityId() {
		return activityId;
	}

	public String getName() {
		return name;
	}

	/** The enclosing activity definition, or the process it belongs to. */
	public Object getParent() {
		return parent;
	}
}
