/*
 * Migration event details: the common BxInfo ids plus the activity name.
 */
package com.tibco.bx.api.monitor;

public interface BxMigrationInfo extends BxInfo
{
	public String getActivityName();
}
