// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): a listener of the message events sent to resources.
package com.tibco.pvm.api.resource;

public interface PmResourceListener {
}
