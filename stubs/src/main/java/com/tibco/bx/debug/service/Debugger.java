// Stand-in for the host's debugger service, its MBean com.tibco.bx:type=Debugger: holds the process templates handed to it and the jobs, variables, node definitions and notifications that its callers hand in; no engine runs the jobs.
package com.tibco.bx.debug.service;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.management.Notification;
import javax.management.openmbean.CompositeDataSupport;
import javax.management.openmbean.CompositeType;
import javax.management.openmbean.OpenDataException;
import javax.management.openmbean.OpenType;
import javax.management.openmbean.SimpleType;
import javax.management.openmbean.TabularData;
import javax.management.openmbean.TabularDataSupport;
import javax.management.openmbean.TabularType;

public class Debugger implements DebuggerMBean {

	private static final String[] TEMPLATE = { "processId", "processName", "appName", "appVersion", "moduleName",
			"moduleVersion" };

	private final List<Object[]> templates = new ArrayList<Object[]>();

	/** The jobs' states by instance id. */
	private final Map<String, String> states = new LinkedHashMap<String, String>();

	private final Map<String, Map<String, String>> variables = new LinkedHashMap<String, Map<String, String>>();

	private final Map<String, TabularData> nodeDefinitions = new LinkedHashMap<String, TabularData>();

	private final List<Notification> notifications = new ArrayList<Notification>();

	private long sequence;

	/** Hands in a process template that jobs can be started from. */
	public void addProcessTemplate(String processId, String processName, String appName, String appVersion,
			String moduleName, String moduleVersion) {
		templates.add(new Object[] { processId, processName, appName, appVersion, moduleName, moduleVersion });
	}

	private Object[] findTemplate(String processId) {
		for (Object[] template : templates)
			if (template[0].equals(processId))
				return template;
		return null;
	}

	private static TabularData table(String[] items, List<Object[]> rows) throws OpenDataException {
		OpenType<?>[] types = new OpenType<?>[items.length];
		Arrays.fill(types, SimpleType.STRING);
		CompositeType rowType = new CompositeType("row", "row", items, items, types);
		TabularData data = new TabularDataSupport(new TabularType("table", "table", rowType, items));
		for (Object[] row : rows)
			data.put(new CompositeDataSupport(rowType, items, row));
		return data;
	}

	public TabularData getProcessTemplates() throws OpenDataException {
		return table(TEMPLATE, templates);
	}

	public TabularData getVariables(String instanceId) throws OpenDataException {
		List<Object[]> rows = new ArrayList<Object[]>();
		Map<String, String> map = variables.get(instanceId);
		if (map != null)
			for (Map.Entry<String, String> entry : map.entrySet())
				rows.add(new Object[] { entry.getKey(), entry.getValue() });
		return table(new String[] { "variableName", "variableValue" }, rows);
	}

	/** A job has one set of variables. */
	public TabularData getJobVariables(String instanceId) throws OpenDataException {
		return getVariables(instanceId);
	}

	/** No engine runs the jobs: no link has a value. */
	public TabularData getJobLinkValues(String instanceId) throws OpenDataException {
		return table(new String[] { "linkName", "linkValue" }, Collections.<Object[]>emptyList());
	}

	/** No engine runs the jobs: no activity has run. */
	public TabularData getActivities(String instanceId) throws OpenDataException {
		return table(new String[] { "activityId", "activityName", "state" }, Collections.<Object[]>emptyList());
	}

	public boolean setVariable(String instanceId, String variableName, String variableValue) {
		Map<String, String> map = variables.get(instanceId);
		if (map == null) {
			map = new LinkedHashMap<String, String>();
			variables.put(instanceId, map);
		}
		map.put(variableName, variableValue);
		return true;
	}

	private void send(String type, String instanceId) {
		notifications.add(new Notification(type, this, ++sequence, instanceId));
	}

	/** A terminated job takes no more control. */
	private void control(String instanceId, String state, String event) {
		if (states.containsKey(instanceId) && !"cancelled".equals(states.get(instanceId))) {
			states.put(instanceId, state);
			send(event, instanceId);
		}
	}

	public void suspend(String instanceId) {
		control(instanceId, "suspended", "com.tibco.bx.eventSuspend");
	}

	public void resume(String instanceId) {
		control(instanceId, "active", "com.tibco.bx.eventResume");
	}

	public void terminate(String instanceId) {
		control(instanceId, "cancelled", "com.tibco.bx.eventTerminate");
	}

	public void suspendAll() {
		for (String instanceId : states.keySet())
			suspend(instanceId);
	}

	public void resumeAll() {
		for (String instanceId : states.keySet())
			resume(instanceId);
	}

	public void terminateAll() {
		for (String instanceId : states.keySet())
			terminate(instanceId);
	}

	/** A suspended job can be stepped. */
	public boolean canStepInto(String instanceId) {
		return "suspended".equals(states.get(instanceId));
	}

	public boolean canStepOut(String instanceId) {
		return "suspended".equals(states.get(instanceId));
	}

	/** The notifications not fetched yet. */
	public List<Notification> getNotifications(String connectionId) {
		List<Notification> result = new ArrayList<Notification>(notifications);
		notifications.clear();
		return result;
	}

	public boolean setNodeDefinitions(String processId, TabularData nodeDefinitions) {
		if (findTemplate(processId) == null)
			return false;
		this.nodeDefinitions.put(processId, nodeDefinitions);
		return true;
	}

	public boolean uploadNodeDefinitions(String processName, String appName, String appVersion, String moduleName,
			String moduleVersion, TabularData nodeDefinitions) {
		List<String> key = Arrays.asList(processName, appName, appVersion, moduleName, moduleVersion);
		for (Object[] template : templates) {
			if (Arrays.asList(template).subList(1, 6).equals(key)) {
				this.nodeDefinitions.put((String) template[0], nodeDefinitions);
				return true;
			}
		}
		return false;
	}

	private void start(String processId) {
		if (findTemplate(processId) == null)
			throw new IllegalArgumentException("no process template " + processId);
		String instanceId = String.valueOf(states.size() + 1);
		states.put(instanceId, "active");
		send("com.tibco.bx.eventStart", instanceId);
	}

	public void createProcessInstance(String processId, String serviceName, String operationName, String[] messages) {
		start(processId);
	}

	public void createDirectSubprocess(String processId, String input) {
		start(processId);
	}
}
