/*
 * Copies a JMX notification's type, message, sequence number and timestamp unchanged, one object
 * per notification, as TabularDataUtils.toNotificationDTOList builds them.
 */
package com.tibco.bx.debug.rest.dto;

public class NotificationDTO {

	private String type;

	private String message;

	private long sequenceNumber;

	private long timeStamp;

	public NotificationDTO(String type, String message, long sequenceNumber, long timeStamp) {
		this.type = type;
		this.message = message;
		this.sequenceNumber = sequenceNumber;
		this.timeStamp = timeStamp;
	}

	public String getType() {
		return type;
	}

	public String getMessage() {
		return message;
	}

	public long getSequenceNumber() {
		return sequenceNumber;
	}

	public long getTimeStamp() {
		return timeStamp;
	}
}
