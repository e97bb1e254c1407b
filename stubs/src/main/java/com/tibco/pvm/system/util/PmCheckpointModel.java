// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): a checkpoint model the system enables.
package com.tibco.pvm.system.util;

public interface PmCheckpointModel {
}
