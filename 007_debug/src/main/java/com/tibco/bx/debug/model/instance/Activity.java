/*
 * Models running activity instances as a tree. Each activity knows its parent, and the constructor
 * appends the new activity to its parent's child list, so a parent must exist before its children
 * are created. After construction, only the state and the drawn node can change; the node stays
 * null until setNode is called.
 */
package com.tibco.bx.debug.model.instance;

import com.tibco.bx.debug.model.common.ProcessVisibleNode;
import com.tibco.bx.debug.model.definition.ActivityDefinition;

import java.util.ArrayList;
import java.util.List;

/** A running activity of a process instance; visible ones carry their node. */
public class Activity {

	private String id;

	private String processInstanceId;

	private String state;

	private String trackId;

	private long tokenNumber;

	private Activity parent;

	private List<Activity> children = new ArrayList<Activity>();

	private ActivityDefinition definition;

	private ProcessVisibleNode node;

	public Activity(String id, String processInstanceId, String state, String trackId, long tokenNumber,
			Activity parent, ActivityDefinition definition) {
		this.id = id;
		this.processInstanceId = processInstanceId;
		this.state = state;
		this.trackId = trackId;
		this.tokenNumber = tokenNumber;
		this.parent = parent;
		this.definition = definition;
		// A null parent makes this activity a root. Otherwise it joins the parent's children in
		// creation order, and no check is made for an id that is already present.
		if (parent != null)
			parent.children.add(this);
	}

	public String getId() {
		return id;
	}

	public String getProcessInstanceId() {
		return processInstanceId;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getTrackId() {
		return trackId;
	}

	public Activity getParent() {
		return parent;
	}

	/**
	 * Returns the live list, not a copy, so changes made through it change the tree itself.
	 */
	public List<Activity> getChildren() {
		return children;
	}

	public ActivityDefinition getDefinition() {
		return definition;
	}

	public ProcessVisibleNode getNode() {
		return node;
	}

	public void setNode(ProcessVisibleNode node) {
		this.node = node;
	}
}
