// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): where the system keeps its state.
package com.tibco.pvm.system.util;

public interface PmStorageModel {
	enum Type { IN_MEMORY }

	Type getType();
	boolean supportsRtModel(PmRuntimeModel model);
	void shutdown();
}
