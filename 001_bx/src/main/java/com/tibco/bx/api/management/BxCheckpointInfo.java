/*
 * Read-only view of a checkpoint: the process id and name, a dup key, and the name and version of
 * its application, owner module, deployment unit and module.
 */
package com.tibco.bx.api.management;

public interface BxCheckpointInfo
{
	public String getProcessId();

	public String getApplicationName();

	public String getApplicationVersion();

	public String getOwnerModuleName();

	public String getOwnerModuleVersion();

	public String getDeploymentUnitName();

	public String getDeploymentUnitVersion();

	public String getModuleName();

	public String getModuleVersion();

	public String getProcessName();

	public String getDupKey();
}
