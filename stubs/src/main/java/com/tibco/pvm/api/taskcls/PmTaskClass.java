// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): the task classes.
package com.tibco.pvm.api.taskcls;

public enum PmTaskClass {
	BASE, MULTI_INSTANCE
}
