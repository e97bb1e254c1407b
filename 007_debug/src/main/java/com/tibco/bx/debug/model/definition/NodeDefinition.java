/*
 * Holds one drawn node of a process template. Its name, index, type, visibility and nullXpdId flag
 * are fixed when it is constructed. Its activity definition, breakpoint, testpoint and assertion
 * are attached afterwards through setters, so each of them stays null until set.
 */
package com.tibco.bx.debug.model.definition;

/** A node of a process template as the debug client draws it, joined to its activity definition. */
public class NodeDefinition {

	private String activityName;

	private String index;

	private String type;

	private boolean visible;

	private boolean nullXpdId;

	/**
	 * This stays null until setActivityDefinition is called, for example when a definition with
	 * the node's key is attached to it.
	 */
	private ActivityDefinition activityDefinition;

	private Breakpoint breakpoint;

	private Testpoint testpoint;

	private Assertion assertion;

	/**
	 * The index is kept as a string; a scope and a node inside it may share the same index, as in
	 * the analyzer test.
	 */
	public NodeDefinition(String activityName, String index, String type, boolean visible, boolean nullXpdId) {
		this.activityName = activityName;
		this.index = index;
		this.type = type;
		this.visible = visible;
		this.nullXpdId = nullXpdId;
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

	public boolean isNullXpdId() {
		return nullXpdId;
	}

	public ActivityDefinition getActivityDefinition() {
		return activityDefinition;
	}

	public void setActivityDefinition(ActivityDefinition activityDefinition) {
		this.activityDefinition = activityDefinition;
	}

	public Breakpoint getBreakpoint() {
		return breakpoint;
	}

	public void setBreakpoint(Breakpoint breakpoint) {
		this.breakpoint = breakpoint;
	}

	public void setTestpoint(Testpoint testpoint) {
		this.testpoint = testpoint;
	}

	public void setAssertion(Assertion assertion) {
		this.assertion = assertion;
	}
}
