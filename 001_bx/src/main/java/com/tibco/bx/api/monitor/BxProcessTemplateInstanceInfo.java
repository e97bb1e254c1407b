package com.tibco.bx.api.monitor;

public interface BxProcessTemplateInstanceInfo extends BxTemplateInfo
{
	public String getAppVersion();

	public String getDeploymentUnitName();

	public String getDeploymentUnitVersion();

	public DeploymentUnitType getDeploymentUnitType();

	public String getRuntimeModuleName();

	public String getRuntimeModuleVersion();

	public String getTemplateInstanceId();

	public String getTemplateInstanceRevisionId();

	public enum DeploymentUnitType {
		APPLICATION,
		LIBRARY
	}
}
