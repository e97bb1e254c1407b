/*
 * Starting a direct subprocess on the MBean yields a notification that GET /notifications/c1
 * returns as a one-element JSON array. The answer is matched by pattern because its type, message,
 * sequence number and timestamp vary.
 */
package com.tibco.bx.debug.rest.jersey;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class NotificationResourceTest extends ResourceTestBase {

	@Test
	public void theMBeansNotificationsComeAsJson() throws Exception {
		debugger.addProcessTemplate("P", "P", "app", "1.0", "mod", "1.0");
		debugger.createDirectSubprocess("P", "<in/>");
		String notifications = call("GET", "/notifications/c1", null);
		assertTrue(notifications, notifications.matches(
				"200 \\[\\{\"type\":\"[^\"]+\",\"message\":\"[^\"]+\",\"sequenceNumber\":\\d+,\"timeStamp\":\\d+\\}\\]"));
	}
}
