/*
 * Adds to the process audit data the activity that launched a sub-process, plus the sub-process's
 * instance id, name, version and template id. These are plain strings set and read through
 * accessors. toString appends the non-null ones after everything the process-level toString
 * prints.
 */
package com.tibco.bx.core.audit;

import com.tibco.bx.api.monitor.BxSubProcessInfo;

public class BxSubProcessInfoImpl extends BxProcessInfoImpl implements BxSubProcessInfo {

	/**
	 * Separate from the inherited parentActivityId; both can be set, and each is printed under its
	 * own key.
	 */
	private String activityId;

	private String subProcessInstanceId;

	private String subProcessName;
	private String subProcessVersion;
	private String subProcessTemplateId;

	public String getSubProcessName() {
		return subProcessName;
	}

	public String getSubProcessVersion() {
		return subProcessVersion;
	}

	public String getSubProcessTemplateId() {
		return subProcessTemplateId;
	}

	public String getSubProcessInstanceId() {
		return subProcessInstanceId;
	}

	public String getActivityId() {
		return activityId;
	}

	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}

	public void setSubProcessName(String subProcessName) {
		this.subProcessName = subProcessName;
	}

	public void setSubProcessVersion(String subProcessVersion) {
		this.subProcessVersion = subProcessVersion;
	}

	public void setSubProcessTemplateId(String subProcessTemplateId) {
		this.subProcessTemplateId = subProcessTemplateId;
	}

	public void setSubProcessInstanceId(String subProcessInstanceId) {
		this.subProcessInstanceId = subProcessInstanceId;
	}

	/**
	 * Each sub-process value is appended only when non-null, so with just subProcessName "sp" set,
	 * the text gains ", subProcessName=sp" after the inherited output.
	 */
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append(super.toString());
		if (activityId != null) {
			buf.append(", activityId=").append(activityId);
		}
		if (subProcessInstanceId != null) {
			buf.append(", subProcessInstanceId=").append(subProcessInstanceId);
		}
		if (subProcessName != null) {
			buf.append(", subProcessName=").append(subProcessName);
		}
		if (subProcessVersion != null) {
			buf.append(", subProcessVersion=").append(subProcessVersion);
		}
		if (subProcessTemplateId != null) {
			buf.append(", subProcessTemplateId=").append(subProcessTemplateId);
		}
		return buf.toString();
	}
}
