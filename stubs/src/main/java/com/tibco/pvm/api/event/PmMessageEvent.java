// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): a message event sent to a resource.
package com.tibco.pvm.api.event;

public interface PmMessageEvent extends PmEvent {
	String getMessage();
}
