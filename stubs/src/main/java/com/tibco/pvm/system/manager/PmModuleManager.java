// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): creates, finds and deletes modules and their versions.
package com.tibco.pvm.system.manager;

import com.tibco.pvm.api.PmModule;
import com.tibco.pvm.api.obj.PmObjectType;
import com.tibco.pvm.api.session.PmContext;

import java.util.List;

public interface PmModuleManager {
	PmModule createModule(PmContext context, PmObjectType type, String name);
	PmModule createNewModuleVersion(PmContext context, String name);
	PmModule getModule(PmContext context, String name, Integer version);
	List<PmModule> getModuleVersions(PmContext context, String name);
	List<PmModule> getModules(PmContext context);
	List<PmModule> getUnfinalizedModules(PmContext context);
	boolean isActive(PmContext context, PmModule module);
	boolean canBeDeleted(PmContext context, PmModule module);
	void deleteModule(PmContext context, PmModule module);
}
