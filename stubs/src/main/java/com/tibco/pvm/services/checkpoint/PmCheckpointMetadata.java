// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): what is known of one checkpoint.
package com.tibco.pvm.services.checkpoint;

import com.tibco.pvm.api.PmModule;
import com.tibco.pvm.api.PmProcessDefinition;

public interface PmCheckpointMetadata {
	String getProcessURI();
	PmModule getOwnerModule();
	PmProcessDefinition getProcessDefinition();
	String getDupKey();
}
