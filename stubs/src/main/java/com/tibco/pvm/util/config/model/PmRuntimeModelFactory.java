// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): makes runtime models.
package com.tibco.pvm.util.config.model;

import com.tibco.pvm.system.util.PmRuntimeModel;

public interface PmRuntimeModelFactory {
	PmRuntimeModel newRuntimeModel();
}
