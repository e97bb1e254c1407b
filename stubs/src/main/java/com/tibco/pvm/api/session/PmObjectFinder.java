// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): finds PVM objects by their URI.
package com.tibco.pvm.api.session;

import com.tibco.pvm.api.PmId;
import com.tibco.pvm.api.PmObject;

public interface PmObjectFinder {
	PmObject findObject(String uri);
	PmObject findObject(PmId id);
}
