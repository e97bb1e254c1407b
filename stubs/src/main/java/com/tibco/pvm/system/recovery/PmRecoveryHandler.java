// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): a handler of engine recovery and resource allocation.
package com.tibco.pvm.system.recovery;

import com.tibco.pvm.api.resource.PmResource;
import com.tibco.pvm.api.session.PmContext;

public interface PmRecoveryHandler {
	void onRecovery(PmRecoveryContext context);
	void onResourceAllocated(PmContext context, PmResource resource, boolean hasCheckpoints);
	void onCheckpointsAllocated(PmContext context, PmResource consumer);
}
