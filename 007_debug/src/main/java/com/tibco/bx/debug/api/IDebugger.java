package com.tibco.bx.debug.api;

import com.tibco.bx.debug.model.common.ProcessVariable;
import com.tibco.bx.debug.model.definition.ActivityDefinition;

import java.util.List;

/**
 * The process debugger as the model analyzer sees it; the debugger hands
 * itself in through {@link AbstractModelAnalyzer#setProcessDebugger(IDebugger)}.
 */
public interface IDebugger {

	void setStepping(boolean stepping);

	List<ProcessVariable> getVariables(String instanceId);

	boolean isExternalReference(String activityInstanceId);

	List<ActivityDefinition> listActivityDefinitions(String processName, String appName, String appVersion,
			String moduleName, String moduleVersion) throws MismatchedModelException;
}
