/*
 * Describes a process template: its id and name, and the application and module it belongs to,
 * each with a version. TabularDataUtils.toTemplateDTO builds one for each table row, reading row
 * items whose names match these fields. The values cannot change once constructed.
 */
package com.tibco.bx.debug.rest.dto;

public class ProcessTemplateDTO {

	private String processId;

	private String processName;

	private String appName;

	private String appVersion;

	private String moduleName;

	private String moduleVersion;

	public ProcessTemplateDTO(String processId, String processName, String appName, String appVersion,
			String moduleName, String moduleVersion) {
		this.processId = processId;
		this.processName = processName;
		this.appName = appName;
		this.appVersion = appVersion;
		this.moduleName = moduleName;
		this.moduleVersion = moduleVersion;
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
