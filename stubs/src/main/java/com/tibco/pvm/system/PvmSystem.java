// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): the system: its sessions, local engine, descriptor, object types and behaviours.
package com.tibco.pvm.system;

import com.tibco.pvm.api.PmExecMode;
import com.tibco.pvm.api.engine.PmLocalEngine;
import com.tibco.pvm.api.event.PmEventListener;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.api.session.PmSessionFactory;
import com.tibco.pvm.runner.PmProcessRunnerManager;
import com.tibco.pvm.system.recovery.PmRecoveryHandler;
import com.tibco.pvm.system.registry.PmRegistryRoster;

import java.io.InputStream;

public interface PvmSystem {
	PmSessionFactory getSessionFactory();
	PmLocalEngine getLocalEngine();
	PvmSystemDescriptor getDescriptor(PmContext context);
	void readConfigurationFile(PmContext context, InputStream configFile);
	void setBehaviorInitObject(PmContext context, String domain, Object initObject);
	void setEventListener(PmContext context, PmExecMode mode, PmEventListener listener);
	void setRecoveryHandler(PmContext context, PmRecoveryHandler handler);
	PmProcessRunnerManager getProcessRunnerManager();
	PmRegistryRoster getRegistryRoster();
}
