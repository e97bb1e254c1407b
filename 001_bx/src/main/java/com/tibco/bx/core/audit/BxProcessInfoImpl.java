/*
 * Holds the audit data for one process instance on top of the fields inherited from BxInfoImpl.
 * These cover the parent process, activity, template and version, plus priority, details,
 * principal, custom and job ids, service and reference maps, tracking strings, an exception, a
 * memory string and flags for main-flow and cancel handling. Each setter stores its argument as
 * given and each getter returns the stored field, so maps and arrays are shared with the caller by
 * reference. toString extends the inherited text and adds most fields only when they are set.
 */
package com.tibco.bx.core.audit;

import com.tibco.bx.api.monitor.BxProcessInfo;

import java.util.Arrays;
import java.util.Map;

public class BxProcessInfoImpl extends BxInfoImpl implements BxProcessInfo {

	private String parentProcessId;

	private String parentActivityId;

	private String parentTemplateName;

	private String parentVersion;

	private String priority;

	private String processDetails;

	private String principalName;

	private String principalId;

	/**
	 * These three flags start false, and toString prints each as a bare name only when it is true,
	 * for example ", interruptingMainFlow".
	 */
	private boolean interruptingMainFlow = false;
	private boolean resumingMainFlow = false;
	private boolean cascadingCancel = false;

	/**
	 * Boxed rather than primitive, so setIsCancelling may store null; toString then treats it as
	 * not cancelling.
	 */
	private Boolean isCancelling = false;

	/**
	 * Kept as the enum but handed out as text by getSubProcessType.
	 */
	private BxProcessInfo.SubProcessType subProcessType;

	private String memoryInfoForProcess;

	private Exception exception;

	private String customId;
	private String jobId;
	/**
	 * The maps and the trackingInfo array are kept as the same objects passed to the setters, so
	 * later changes made by the caller show up here and in toString.
	 */
	private Map<String, String> services;
	private Map<String, String> references;
	private String[] trackingInfo;

	public String getParentProcessId() {
		return parentProcessId;
	}

	public String getParentActivityId() {
		return parentActivityId;
	}

	public String getParentTemplateName() {
		return parentTemplateName;
	}

	public String getParentVersion() {
		return parentVersion;
	}

	public String getPriority() {
		return priority;
	}

	public String getProcessDetails() {
		return processDetails;
	}

	public String getPrincipalName() {
		return principalName;
	}

	public void setPrincipalName(String principalName) {
		this.principalName = principalName;
	}
	
	public String getPrincipalId() {
		return principalId;
	}

	public void setPrincipalId(String principalId) {
		this.principalId = principalId;
	}

	public void setParentProcessId(String parentProcessId) {
		this.parentProcessId = parentProcessId;
	}

	public void setParentActivityId(String parentActivityId) {
		this.parentActivityId = parentActivityId;
	}

	public void setParentTemplateName(String parentTemplateName) {
		this.parentTemplateName = parentTemplateName;
	}

	public void setParentVersion(String parentVersion) {
		this.parentVersion = parentVersion;
	}

	public void setPriority(String priority) {
		this.priority = priority;
	}

	public void setProcessDetails(String processDetails) {
		this.processDetails = processDetails;
	}

	public Map<String, String> getServices() {
		return services;
	}

	public Exception getException() {
		return exception;
	}

	public void setException(Exception exception) {
		this.exception = exception;
	}

	public String getCustomId() {
		return customId;
	}

	public void setCustomId(String customId) {
		this.customId = customId;
	}

	public String[] getTrackingInfo() {
		return trackingInfo;
	}

	public void setTrackingInfo(String[] trackingInfo) {
		this.trackingInfo = trackingInfo;
	}

	public String getJobId() {
		return jobId;
	}

	public void setJobId(String jobId) {
		this.jobId = jobId;
	}

	public Map<String, String> getReferences() {
		return references;
	}

	public void setServices(Map<String, String> services) {
		this.services = services;
	}

	public void setReferences(Map<String, String> references) {
		this.references = references;
	}

	public boolean isInterruptingMainFlow() {
		return interruptingMainFlow;
	}

	public void setInterruptingMainFlow(boolean interruptingMainFlow) {
		this.interruptingMainFlow = interruptingMainFlow;
	}

	public boolean isResumingMainFlow() {
		return resumingMainFlow;
	}

	public void setResumingMainFlow(boolean resumingMainFlow) {
		this.resumingMainFlow = resumingMainFlow;
	}

	public boolean isCascadingCancel() {
		return cascadingCancel;
	}

	public void setCascadingCancel(boolean cascadingCancel) {
		this.cascadingCancel = cascadingCancel;
	}

	public Boolean getIsCancelling() {
		return isCancelling;
	}

	public void setIsCancelling(Boolean cancelling) {
		isCancelling = cancelling;
	}

	/**
	 * Gives the enum's toString text, or null when no type was set, rather than the enum itself.
	 */
	public String getSubProcessType() {
		return subProcessType == null ? null : subProcessType.toString();
	}

	public void setSubProcessType(BxProcessInfo.SubProcessType subProcessType) {
		this.subProcessType = subProcessType;
	}

	@Override
	public String getMemoryInfoForProcess() {
		return memoryInfoForProcess;
	}

	public void setMemoryInfoForProcess(String memoryInfoForProcess) {
		this.memoryInfoForProcess = memoryInfoForProcess;
	}

	/**
	 * Starts from the inherited text and appends ", name=value" pairs. priority is always
	 * appended, even as "priority=null", while the other values appear only when non-null.
	 * parentTemplateName, parentVersion, jobId and memoryInfoForProcess are never printed. For
	 * example, with only priority "5" and customId "c1" set, the suffix is ", priority=5,
	 * customId=c1".
	 */
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append(super.toString());
		if (parentProcessId != null) {
			buf.append(", parentProcessId=").append(parentProcessId);
		}
		if (parentActivityId != null) {
			buf.append(", parentActivityId=").append(parentActivityId);
		}
		buf.append(", priority=").append(priority);
		if (processDetails != null) {
			buf.append(", processDetails=").append(processDetails);
		}
		if (principalName != null) {
			buf.append(", principalName=").append(principalName);
		}
		if (principalId != null) {
			buf.append(", principalId=").append(principalId);
		}
		if (customId != null) {
			buf.append(", customId=").append(customId);
		}
		if (trackingInfo != null) {
			// Arrays.asList makes the array print its elements, so {"a","b"} shows as "[a, b]".
			buf.append(", trackingInfo=").append(Arrays.asList(trackingInfo).toString());
		}
		if (exception != null) {
			// Only the localized message is printed, not the exception's class or stack trace; an
			// exception with no message gives "exception=null".
			buf.append(", exception=").append(exception.getLocalizedMessage());
		}
		if (references != null) {
			buf.append(", references=").append(references.toString());
		}
		if (services != null) {
			buf.append(", services=").append(services.toString());
		}
		if (interruptingMainFlow) {
			buf.append(", interruptingMainFlow");
		}
		if (resumingMainFlow) {
			buf.append(", resumingMainFlow");
		}
		if (cascadingCancel) {
			buf.append(", cascadingCancel");
		}
		// The null check must come first, because unboxing a null Boolean would throw
		// NullPointerException.
		if (isCancelling != null && isCancelling) {
			buf.append(", cancelling");
		}
		if (subProcessType != null) {
			buf.append(", subProcessType=").append(subProcessType);
		}
		return buf.toString();
	}
}
