// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): a listener of the message events sent to resources.
package com.tibco.pvm.api.resource;

import com.tibco.pvm.api.event.PmMessageEvent;

public interface PmResourceListener {
	void onEvent(PmResource resource, PmMessageEvent event);
}
