/*
 * Names a process by its process name and by its application and module, each with a version, and
 * carries the process's node details. The fields have getters only;
 * TabularDataUtils.getNodeDefinitions turns the details into a table.
 */
package com.tibco.bx.debug.rest.dto;

public class NodeUploadDTO {

	private String processName;

	private String appName;

	private String appVersion;

	private String moduleName;

	private String moduleVersion;

	private NodeDetailDTO[] nodeDetail;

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

	public NodeDetailDTO[] getNodeDetail() {
		return nodeDetail;
	}
}
