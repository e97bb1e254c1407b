/*
 * Adds an activity name to the inherited info, appending it after the superclass's text in
 * toString.
 */
package com.tibco.bx.core.audit;

import com.tibco.bx.api.monitor.BxMigrationInfo;

public class BxMigrationInfoImpl extends BxInfoImpl implements BxMigrationInfo {
	private String activityName;

	public String getActivityName() {
		return activityName;
	}

	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}

	public String toString() {
		return super.toString() + ", activityName=" + activityName;
	}
}
