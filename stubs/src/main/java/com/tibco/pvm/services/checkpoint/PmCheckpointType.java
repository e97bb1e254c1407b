// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): the checkpoint types.
package com.tibco.pvm.services.checkpoint;

public enum PmCheckpointType {
	MANUAL
}
