// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): an in-memory application: attributes and named locks held by tasks.
package com.tibco.pvm.system;

import com.tibco.pvm.api.PmApplication;
import com.tibco.pvm.api.PmExecMode;
import com.tibco.pvm.api.PmModule;
import com.tibco.pvm.api.PmTask;
import com.tibco.pvm.api.session.PmContext;

import java.util.HashMap;
import java.util.Map;

final class MemApplication extends MemObj implements PmApplication {
	private final PmModule referenceModule;
	private final Map<String, PmTask> locks = new HashMap<String, PmTask>();

	MemApplication(MemSystem system, String name, PmModule referenceModule) {
		super(system, system.newId("application", PmExecMode.IN_MEMORY, 0, false), name);
		this.referenceModule = referenceModule;
	}

	public PmModule getReferenceModule(PmContext context) { return referenceModule; }

	public boolean lock(PmContext context, String lockName, PmTask owner) {
		PmTask holder = locks.putIfAbsent(lockName, owner);
		return holder == null || holder == owner;
	}

	public void unLock(PmContext context, String lockName, PmTask owner) { locks.remove(lockName, owner); }
}
