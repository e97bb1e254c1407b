/*
 * Holds audit data for one task: its name, its external and internal ids and their parent ids,
 * iteration, token, type, prior step, messages, retry time, reference strings, host task details,
 * evaluation time, a main-flow flag, an output memory size, and opaque input and output objects.
 * Values go in through setters and come out through getters unchanged. toString lists the task
 * fields first and appends the inherited text at the end, the reverse of the process classes.
 */
package com.tibco.bx.core.audit;

import com.tibco.bx.api.monitor.BxTaskInfo;

public class BxTaskInfoImpl extends BxInfoImpl implements BxTaskInfo {

	private String name;
	private String externalId;
	private String internalId;
	private String priorStep;
	private String taskType;
	private String extendedMessage;
	private String retryTime;
	private String[] GORefs;
	private String hostTaskName;
	private String hostTaskType;
	/**
	 * Boxed, so null means not set; toString treats null the same as false.
	 */
	private Boolean interruptsMainFlow;
	/**
	 * Primitive, so it reads 0 until it is set.
	 */
	private long activityOutputMemorySize;
	private String parentInternalId;
	private String parentExternalId;
	private Integer iteration;
	private String token;
	/**
	 * Null means no evaluation time was recorded, and toString then leaves it out.
	 */
	private Long evalTime = null;
	/**
	 * Input and output are stored as plain Objects without copying. The setters are named setInput
	 * and setOutput, while the matching getters are getInputData and getOutputData.
	 */
	private Object input;
	private Object output;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getExternalId() {
		return externalId;
	}

	public void setExternalId(String externalId) {
		this.externalId = externalId;
	}

	public String getInternalId() {
		return internalId;
	}

	public String getParentInternalId() {
		return parentInternalId;
	}

	public String getParentExternalId() {
		return parentExternalId;
	}

	public Integer getIteration() {
		return iteration;
	}

	public String getToken() {
		return token;
	}

	public String getTaskType() {
		return taskType;
	}

	public void setTaskType(String taskType) {
		this.taskType = taskType;
	}

	public String getPriorStep() {
		return priorStep;
	}

	public String getExtendedMessage() {
		return extendedMessage;
	}

	public void setExtendedMessage(String extendedMessage) {
		this.extendedMessage = extendedMessage;
	}

	public String getRetryTime() {
		return retryTime;
	}

	public void setRetryTime(String retryTime) {
		this.retryTime = retryTime;
	}

	public String[] getGORefs() {
		return GORefs;
	}

	public void setGORefs(String[] GORefs) {
		this.GORefs = GORefs;
	}

	public String getHostTaskName() {
		return hostTaskName;
	}

	public void setHostTaskName(String hostTaskName) {
		this.hostTaskName = hostTaskName;
	}

	public String getHostTaskType() {
		return hostTaskType;
	}

	public void setHostTaskType(String hostTaskType) {
		this.hostTaskType = hostTaskType;
	}

	public void setInternalId(String internalId) {
		this.internalId = internalId;
	}

	public void setPriorStep(String priorStep) {
		this.priorStep = priorStep;
	}

	public void setParentInternalId(String parentInternalId) {
		this.parentInternalId = parentInternalId;
	}

	public void setParentExternalId(String parentExternalId) {
		this.parentExternalId = parentExternalId;
	}

	public void setIteration(Integer iteration) {
		this.iteration = iteration;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public Long getEvalTime() {
		return evalTime;
	}

	public void setEvalTime(Long evalTime) {
		this.evalTime = evalTime;
	}

	public Object getInputData() {
		return input;
	}

	public Object getOutputData() {
		return output;
	}

	public void setInput(Object input) {
		this.input = input;
	}

	public void setOutput(Object output) {
		this.output = output;
	}

	public Boolean getInterruptsMainFlow() {
		return interruptsMainFlow;
	}

	public void setInterruptsMainFlow(Boolean interruptsMainFlow) {
		this.interruptsMainFlow = interruptsMainFlow;
	}

	@Override
	public long getActivityOutputMemorySize() {
		return activityOutputMemorySize;
	}

	public void setActivityOutputMemorySize(long activityOutputMemorySize) {
		this.activityOutputMemorySize = activityOutputMemorySize;
	}

	/**
	 * Name, the ids other than parentExternalId, iteration, token, task type and prior step are
	 * always printed, showing "null" when unset. The remaining values appear only when set, and
	 * input, output and activityOutputMemorySize are never printed.
	 */
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("taskName=").append(name);
		buf.append(", externalId=").append(externalId);
		buf.append(", internalId=").append(internalId);
		buf.append(", parentInternalId=").append(parentInternalId);
		if (parentExternalId != null) {
			buf.append(", parentExternalId=").append(parentExternalId);
		}
		buf.append(", iteration=").append(iteration);
		buf.append(", token=").append(token);
		buf.append(", taskType=").append(taskType);
		buf.append(", priorStep=").append(priorStep);
		if (extendedMessage != null) {
			buf.append(", extendedMessage=").append(extendedMessage);
		}
		if (retryTime != null) {
			buf.append(", retryTime=").append(retryTime);
		}
		if (GORefs != null) {
			buf.append(", GORefs=").append(GORefs);
		}
		// hostTaskName is printed only together with hostTaskType, so a name set without a type
		// does not show.
		if (hostTaskType != null) {
			buf.append(", hostTaskType=").append(hostTaskType);
			buf.append(", hostTaskName=").append(hostTaskName);
		}
		if (evalTime != null) {
			buf.append(", evalTime=").append(evalTime);
		}
		// Checking for null first avoids a NullPointerException when unboxing an unset flag.
		if (interruptsMainFlow != null && interruptsMainFlow) {
			buf.append(", interruptsMainFlow");
		}

		// The inherited text comes last, after a comma separator, rather than first as in the
		// process classes.
		buf.append(", ").append(super.toString());
		return buf.toString();
	}
}
