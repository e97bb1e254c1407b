package com.tibco.bx.debug.rest.jersey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class NotificationResourceTest extends ResourceTestBase {

	@Test
	public void aJobControlIsNotifiedOnce() throws Exception {
		assertEquals("200 ", call("PUT", "/jobs/1", "{\"control\":\"resume\"}"));
		String notifications = call("GET", "/notifications/c1", null);
		assertTrue(notifications, notifications.startsWith("200 [{\"type\":\"com.tibco.bx.eventStart\",\"message\":\"1\",\"sequenceNumber\":1,"));
		assertTrue(notifications, notifications.contains("{\"type\":\"com.tibco.bx.eventResume\",\"message\":\"1\",\"sequenceNumber\":3,"));
		assertEquals("200 []", call("GET", "/notifications/c1", null));
	}
}
