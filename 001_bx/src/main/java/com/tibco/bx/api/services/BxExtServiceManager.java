/*
 * Looks up a module's BxExtServiceAgent three ways: by work unit, by application and module names
 * with versions, or by PmModule.
 */
package com.tibco.bx.api.services;

import com.tibco.pvm.api.PmModule;
import com.tibco.pvm.api.PmWorkUnit;

/**
 * The service manager of BW modules.
 */
public interface BxExtServiceManager extends BxServiceManager {

	BxExtServiceAgent getServiceAgent(PmWorkUnit workUnit);

	BxExtServiceAgent getServiceAgent(String appName, String appVersion, String moduleName, String version);

	BxExtServiceAgent getServiceAgent(PmModule module);
}
