/*
 * Exposes the application name and process template id of a template.
 */
package com.tibco.bx.api.monitor;

public interface BxTemplateInfo
{
	public String getAppName();

	public String getProcessTemplateId();
}
