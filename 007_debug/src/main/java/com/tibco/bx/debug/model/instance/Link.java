/*
 * Records one executed link instance: its instance id, its link id and name, the ids at its two
 * ends, and the track and token number it ran on. Every value is set once by the constructor.
 * ProcessThread.getUnhandledLink selects links by comparing toId with an activity definition's
 * activity id.
 */
package com.tibco.bx.debug.model.instance;

/** A link the engine has executed: from an activity instance to the activity with id toId. */
public class Link {

	private String linkInstanceId;

	private String linkId;

	private String linkName;

	private String fromId;

	/**
	 * Compared with the activity definition's id, not with an Activity instance id, so every
	 * instance of that activity matches the same link.
	 */
	private String toId;

	private String trackId;

	private long tokenNumber;

	public Link(String linkInstanceId, String linkId, String linkName, String fromId, String toId, String trackId,
			long tokenNumber) {
		this.linkInstanceId = linkInstanceId;
		this.linkId = linkId;
		this.linkName = linkName;
		this.fromId = fromId;
		this.toId = toId;
		this.trackId = trackId;
		this.tokenNumber = tokenNumber;
	}

	public String getLinkInstanceId() {
		return linkInstanceId;
	}

	public String getLinkId() {
		return linkId;
	}

	public String getLinkName() {
		return linkName;
	}

	public String getFromId() {
		return fromId;
	}

	public String getToId() {
		return toId;
	}

	public String getTrackId() {
		return trackId;
	}

	public long getTokenNumber() {
		return tokenNumber;
	}
}
