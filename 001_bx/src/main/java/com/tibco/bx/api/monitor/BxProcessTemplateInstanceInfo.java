/*
 * Adds to the template info a deployment unit kind: application or library.
 */
package com.tibco.bx.api.monitor;

public interface BxProcessTemplateInstanceInfo extends BxTemplateInfo
{
	public enum DeploymentUnitType {
		APPLICATION,
		LIBRARY
	}
}
