// Stand-in for the host's debugger service: the operations of its MBean (com.tibco.bx:type=Debugger) that 008's REST resources invoke.
package com.tibco.bx.debug.service;

import java.util.List;

import javax.management.Notification;
import javax.management.openmbean.OpenDataException;
import javax.management.openmbean.TabularData;

public interface DebuggerMBean {

	TabularData getProcessTemplates() throws OpenDataException;

	TabularData getVariables(String instanceId) throws OpenDataException;

	TabularData getJobVariables(String instanceId) throws OpenDataException;

	TabularData getJobLinkValues(String instanceId) throws OpenDataException;

	TabularData getActivities(String instanceId) throws OpenDataException;

	boolean setVariable(String instanceId, String variableName, String variableValue);

	void suspend(String instanceId);

	void resume(String instanceId);

	void terminate(String instanceId);

	void suspendAll();

	void resumeAll();

	void terminateAll();

	boolean canStepInto(String instanceId);

	boolean canStepOut(String instanceId);

	List<Notification> getNotifications(String connectionId);

	boolean setNodeDefinitions(String processId, TabularData nodeDefinitions);

	boolean uploadNodeDefinitions(String processName, String appName, String appVersion, String moduleName,
			String moduleVersion, TabularData nodeDefinitions);

	void createProcessInstance(String processId, String serviceName, String operationName, String[] messages);

	void createDirectSubprocess(String processId, String input);
}
