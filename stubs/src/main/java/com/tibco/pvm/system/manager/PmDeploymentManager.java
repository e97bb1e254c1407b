// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): deploys, undeploys and enables modules.
package com.tibco.pvm.system.manager;

import com.tibco.pvm.api.PmModule;
import com.tibco.pvm.api.session.PmContext;

import java.util.List;

public interface PmDeploymentManager {
	void deployModule(PmContext context, PmModule module, boolean enable);
	void undeployModule(PmContext context, PmModule module);
	void enableModule(PmContext context, PmModule module, boolean enable);
	boolean isModuleEnabled(PmContext context, PmModule module);
	List<PmModule> getDeployedModules(PmContext context, boolean onlyLastVersion);
	List<PmModule> getDeployedModuleVersions(PmContext context, String name);
}
