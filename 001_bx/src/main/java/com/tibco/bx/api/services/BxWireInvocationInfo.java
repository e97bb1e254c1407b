/*
 * Invocation info for a wire call made from a parent task; the parent task and inline flag are
 * fixed at construction. The template instance, process template, version and instance ids start
 * null and are filled in through setters after creation, so readers must allow for null until
 * then.
 */
package com.tibco.bx.api.services;

import com.tibco.pvm.api.PmTask;

public class BxWireInvocationInfo extends BxInvocationInfo {
	private PmTask parentTask;
	private boolean inline;
	private String templateInstanceId;
	private String processTemplateId;
	private String processVersion;
	private String processInstanceId;

	public BxWireInvocationInfo(String operationName, PmTask parentTask, boolean inline) {
		// Every wire invocation is built with BxMessageType.Any; callers of this constructor
		// cannot choose another message type.
		super(operationName, BxMessageType.Any);
		this.parentTask = parentTask;
		this.inline = inline;
	}

	public PmTask getParentTask() {
		return parentTask;
	}

	public boolean isInline() {
		return inline;
	}

	public String getTemplateInstanceId() {
		return templateInstanceId;
	}

	public void setTemplateInstanceId(String templateInstanceId) {
		this.templateInstanceId = templateInstanceId;
	}

	public String getProcessTemplateId() {
		return processTemplateId;
	}
	
	public void setProcessTemplateId(String processTemplateId) {
		this.processTemplateId = processTemplateId;
	}

	public String getProcessVersion() {
		return processVersion;
	}

	public void setProcessVersion(String processVersion) {
		this.processVersion = processVersion;
	}

	public String getProcessInstanceId() {
		return processInstanceId;
	}

	public void setProcessInstanceId(String processInstanceId) {
		this.processInstanceId = processInstanceId;
	}
	
}
