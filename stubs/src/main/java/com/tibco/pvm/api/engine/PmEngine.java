// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): an engine of the group.
package com.tibco.pvm.api.engine;

public interface PmEngine {
	enum Status { }

	int getId();
}
