// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): the spaces object types live in.
package com.tibco.pvm.api.obj;

public enum PmObjectSpace {
	MODULE, PROCESS, TASK, LINK
}
