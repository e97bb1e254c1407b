// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): the callback an engine reports its changes to.
package com.tibco.pvm.api.engine;

import com.tibco.pvm.api.resource.PmResource;

public interface PmEngineCallback {
	enum EngineState { START, STOP, RESUME, SUSPEND }

	void engineStatus(PmEngine.Status status);
	void engineState(PmLocalEngine.State state);
	void workerThreadDump(String threadDump);
	void storeAccessible(boolean isStoreAccessible);
	void engineStateChange(EngineState command, boolean status, String message);
	void resourceChangedEngines(PmResource resource);
	void onEngine(String engineName, String engineAlias, String changeType);
	void onResource(String resourceName, String jsonMetaData);
}
