// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): makes checkpoint models from their resources.
package com.tibco.pvm.util.config.model;

import com.tibco.pvm.system.util.PmCheckpointModel;

import java.util.Properties;

public interface PmCheckpointModelFactory {
	PmCheckpointModel newCheckpointModel(Properties properties);
	PmCheckpointModel newCheckpointModel(Object primary);
	PmCheckpointModel newCheckpointModel(Object primary, Object[] secondary);
}
