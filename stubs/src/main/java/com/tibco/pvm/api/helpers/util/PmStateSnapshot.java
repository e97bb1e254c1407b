// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): the state of an object at one moment.
package com.tibco.pvm.api.helpers.util;

public interface PmStateSnapshot<T> {
	short getState();
}
