// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): what a recovery handler is told about the engines and may reallocate.
package com.tibco.pvm.system.recovery;

import com.tibco.pvm.api.engine.PmEngine;
import com.tibco.pvm.api.resource.PmResource;

import java.util.List;

public interface PmRecoveryContext {
	List<PmEngine> getActiveEngines();
	void reallocateResource(PmResource resource, PmEngine engine);
}
