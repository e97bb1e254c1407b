/*
 * Stores a link's identity, track, token number and end nodes, all fixed at construction; unlike
 * ProcessElement subclasses, it is not added to its parent element's child list.
 */
package com.tibco.bx.debug.model.common;

/** A link that the debug client shows between two visible nodes. */
public class ProcessLink {

	private ProcessElement parent;

	private String linkId;

	private String linkName;

	private String linkInstanceId;

	private String trackId;

	private long tokenNumber;

	private ProcessVisibleNode from;

	private ProcessVisibleNode to;

	public ProcessLink(ProcessElement parent, String linkId, String linkName, String linkInstanceId, String trackId,
			long tokenNumber, ProcessVisibleNode from, ProcessVisibleNode to) {
		this.parent = parent;
		this.linkId = linkId;
		this.linkName = linkName;
		this.linkInstanceId = linkInstanceId;
		this.trackId = trackId;
		this.tokenNumber = tokenNumber;
		this.from = from;
		this.to = to;
	}
}
