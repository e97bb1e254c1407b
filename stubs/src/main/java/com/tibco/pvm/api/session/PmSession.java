// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): a session on the system, giving its managers and catalogs.
package com.tibco.pvm.api.session;

import com.tibco.pvm.api.PmExecMode;
import com.tibco.pvm.api.data.sys.PmDataSystemCatalog;
import com.tibco.pvm.system.manager.PmApplicationManager;
import com.tibco.pvm.system.manager.PmDeploymentManager;
import com.tibco.pvm.system.manager.PmModuleManager;
import com.tibco.pvm.system.manager.PmProcessInstanceManager;
import com.tibco.pvm.system.manager.PmResourceManager;
import com.tibco.pvm.system.manager.PmServiceCatalog;

public interface PmSession {
	PmContext newContext();
	PmModuleManager getModuleManager();
	PmProcessInstanceManager getProcessInstanceManager(PmExecMode mode);
	PmDeploymentManager getDeploymentManager();
	PmApplicationManager getApplicationManager();
	PmResourceManager getResourceManager();
	PmServiceCatalog getServiceCatalog();
	PmDataSystemCatalog getDataSystemCatalog();
}
