// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): makes message events for resources.
package com.tibco.pvm.api.event;

import com.tibco.pvm.api.resource.PmResource;

public class PmMessageEventFactory {
	public static PmMessageEvent newEvent(final int code, int subCode, final String message, final Object data, final PmResource source) {
		return new PmMessageEvent() {
			public int getEventCode() { return code; }
			public Object getSource() { return source; }
			public Object getData() { return data; }
			public String getMessage() { return message; }
		};
	}
}
