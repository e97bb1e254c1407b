/*
 * The constructor adds each element to its parent's child list, so the tree grows only by
 * construction; a null parent makes a root.
 */
package com.tibco.bx.debug.model.common;

import java.util.ArrayList;
import java.util.List;

/** An element of a process instance's tree: the instance, its tracks and visible nodes. */
public abstract class ProcessElement {

	private String id;

	private ProcessElement parent;

	private List<ProcessElement> children = new ArrayList<ProcessElement>();

	protected ProcessElement(String id, ProcessElement parent) {
		this.id = id;
		this.parent = parent;
		if (parent != null)
			parent.children.add(this);
	}

	public String getId() {
		return id;
	}

	public ProcessElement getParent() {
		return parent;
	}

	/**
	 * Counts steps to the root: a root is 0, its child 1, a grandchild 2.
	 */
	public int getLevel() {
		return parent == null ? 0 : parent.getLevel() + 1;
	}

	/**
	 * Depth-first search below this element that returns the first match; this element itself is
	 * not compared.
	 */
	public ProcessElement getDescendant(String descendantId) {
		for (ProcessElement child : children) {
			if (child.id.equals(descendantId))
				return child;
			ProcessElement found = child.getDescendant(descendantId);
			if (found != null)
				return found;
		}
		return null;
	}
}
