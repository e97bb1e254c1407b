// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): the data of the event being retried on this thread.
package com.tibco.pvm.api.behavior.util;

public class PmBehaviorRetryUtil {
	private static final ThreadLocal<Object> RETRY_DATA = new ThreadLocal<Object>();

	public static Object getEventRetryData() {
		return RETRY_DATA.get();
	}
}
