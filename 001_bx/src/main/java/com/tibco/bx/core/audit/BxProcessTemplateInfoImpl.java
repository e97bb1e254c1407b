/*
 * Holds the strings that identify a process template: application, process, module, module version
 * and template id, each with a matching getter and setter.
 */
package com.tibco.bx.core.audit;

import com.tibco.bx.api.monitor.BxProcessTemplateInfo;

public class BxProcessTemplateInfoImpl implements BxProcessTemplateInfo {

	/**
	 * The fields are public, so callers can also assign them directly without going through the
	 * setters.
	 */
	public String appName;
	public String processName;
	public String moduleName;
	public String moduleVersion;
	public String processTemplateId;

	public BxProcessTemplateInfoImpl() {
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getModuleName() {
		return moduleName;
	}

	public String getModuleVersion() {
		return moduleVersion;
	}

	public String getProcessTemplateId() {
		return processTemplateId;
	}

	public String getProcessName() {
		return processName;
	}

	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}

	public void setModuleVersion(String version) {
		this.moduleVersion = version;
	}

	public void setProcessTemplateId(String processTemplateId) {
		this.processTemplateId = processTemplateId;
	}

	public void setProcessName(String processName) {
		this.processName = processName;
	}

	/**
	 * Prints the process, module, version and application names in that order, with unset ones
	 * shown as "null"; processTemplateId is left out.
	 */
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("processName=").append(processName);
		buf.append(", moduleName=").append(moduleName);
		buf.append(", moduleVersion=").append(moduleVersion);
		buf.append(", appName=").append(appName);
		return buf.toString();
	}

}
