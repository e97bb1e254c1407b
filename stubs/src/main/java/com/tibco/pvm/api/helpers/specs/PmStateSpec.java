// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): a test on task states.
package com.tibco.pvm.api.helpers.specs;

public interface PmStateSpec {
	enum OP { IN }

	boolean matches(short state);
}
