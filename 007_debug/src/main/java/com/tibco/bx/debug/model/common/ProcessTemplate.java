/*
 * Identifies a process by ID and name within an application and module, each with a version; all
 * values are fixed at construction.
 */
package com.tibco.bx.debug.model.common;

public class ProcessTemplate {

	private String processId;

	private String processName;

	private String appName;

	private String appVersion;

	private String moduleName;

	private String moduleVersion;

	public ProcessTemplate(String processId, String processName, String appName, String appVersion,
			String moduleName, String moduleVersion) {
		this.processId = processId;
		this.processName = processName;
		this.appName = appName;
		this.appVersion = appVersion;
		this.moduleName = moduleName;
		this.moduleVersion = moduleVersion;
	}

	/** The key under which the debugger knows this template: application, module and process. */
	public String getKeyString() {
		// The process ID is not part of the key; for application App 1.0, module M 2.0 and process
		// P it gives "App:1.0/M:2.0/P", and a null part prints as "null".
		return appName + ":" + appVersion + "/" + moduleName + ":" + moduleVersion + "/" + processName;
	}

	public String getProcessId() {
		return processId;
	}

	public String getProcessName() {
		return processName;
	}

	public String getAppName() {
		return appName;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public String getModuleName() {
		return moduleName;
	}

	public String getModuleVersion() {
		return moduleVersion;
	}
}
