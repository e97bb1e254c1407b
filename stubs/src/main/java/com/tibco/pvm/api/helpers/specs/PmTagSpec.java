// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): a test on task tags.
package com.tibco.pvm.api.helpers.specs;

public interface PmTagSpec {
	enum OP { EQUAL, NOT_EQUAL }

	boolean matches(short tag);
}
