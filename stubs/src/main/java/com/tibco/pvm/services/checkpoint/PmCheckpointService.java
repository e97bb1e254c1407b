// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): the service that checkpoints and restarts process instances.
package com.tibco.pvm.services.checkpoint;

import com.tibco.pvm.api.PmApplication;
import com.tibco.pvm.api.PmModule;
import com.tibco.pvm.api.PmProcessInstance;
import com.tibco.pvm.api.PmTask;
import com.tibco.pvm.api.session.PmContext;

import java.util.List;

public interface PmCheckpointService {
	void checkpoint(PmContext context, PmApplication application, PmProcessInstance instance, String dupKey, PmTask task);
	boolean hasBeenCheckpointed(PmProcessInstance instance);
	boolean restartedFromCheckpoint(PmProcessInstance instance);
	List<PmCheckpointMetadata> listActiveCheckpoints(PmContext context, PmCheckpointType type, PmApplication application, PmModule module);
	List<PmCheckpointMetadata> listRetainedCheckpoints(PmContext context, PmCheckpointType type, PmApplication application, PmModule module);
	void restartCheckpoint(PmContext context, String instanceId);
	void restartCheckpoints(PmContext context, PmApplication application);
	void removeCheckpoint(PmContext context, String instanceId);
	void removeCheckpoints(PmContext context, PmModule module);
}
