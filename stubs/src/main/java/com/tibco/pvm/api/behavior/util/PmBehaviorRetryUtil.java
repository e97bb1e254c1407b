// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): the data of the event being retried on this thread.
package com.tibco.pvm.api.behavior.util;

public class PmBehaviorRetryUtil {
	// the stand-in retries no events
	public static Object getEventRetryData() {
		return null;
	}
}
