// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): the system-wide context: the system and the external context it was built with.
package com.tibco.pvm.api.session;

import com.tibco.pvm.system.PvmSystem;

public interface PmSysContext {
	PvmSystem getSystem();
	Object getExternalContext();
}
