package com.tibco.bx.api;

import java.util.Date;
import java.util.List;

import javax.security.auth.Subject;

/**
 * Interface used for supporting the calendar aware nature of activities
 * The aim of this interface is to delegate deadline calculation to the implementation
 * supporting the calendar aware activity operations.
 *
 */
public interface BxCalendarAware {
	
	/**
	 * Given a scheduled time, and duration and a named calendar, calculate the actual deadline for processing
	 * @param scheduledTime the time used as the reference time for the deadline calculation
	 * @param duration the duration in milliseconds
	 * @param calendarName the name of the calendar to use
	 * @param calendars the calendars to consider
	 * @param subject the current subject on which this should operate.
	 */
	public String calculateDeadline(Date scheduledTime, long duration, String calendarName, List<?> calendars, Subject subject);

}
