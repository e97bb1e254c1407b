/*
 * A read-only view of the application and module names and versions, plus the process name.
 */
package com.tibco.bx.api;

public interface BxProcessInfo {

	public String getAppName();

	public String getAppVersion();

	public String getModuleName();

	public String getModuleVersion();

	public String getProcessName();
}
