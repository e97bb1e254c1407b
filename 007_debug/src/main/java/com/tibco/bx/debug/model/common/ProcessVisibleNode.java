/*
 * Name and location are fixed at construction, which also adds the node to its parent's children;
 * type, state and the useNullXpdId flag are set later and start null or false.
 */
package com.tibco.bx.debug.model.common;

/** A node that the debug client shows: an activity or a track. */
public class ProcessVisibleNode extends ProcessElement {

	private String name;

	private String location;

	private String type;

	private String state;

	private boolean useNullXpdId;

	public ProcessVisibleNode(String id, String name, String location, ProcessElement parent) {
		super(id, parent);
		this.name = name;
		this.location = location;
	}

	public String getName() {
		return name;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setUseNullXpdId(boolean useNullXpdId) {
		this.useNullXpdId = useNullXpdId;
	}
}
