// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): an application grouping modules, with attributes and named locks.
package com.tibco.pvm.api;

import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.api.util.attr.PmAttributed;

public interface PmApplication extends PmObject, PmAttributed {
	String getName(PmContext context);
	PmModule getReferenceModule(PmContext context);
	boolean lock(PmContext context, String lockName, PmTask owner);
	void unLock(PmContext context, String lockName, PmTask owner);
}
