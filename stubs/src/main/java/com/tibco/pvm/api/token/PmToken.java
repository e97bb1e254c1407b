// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): the token that marks a path through a process.
package com.tibco.pvm.api.token;

public interface PmToken {
	String getId();
	int getPathIndex();
	int getLoopIndex();
	PmToken getParentToken();
}
