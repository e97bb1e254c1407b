package com.tibco.bx.debug.rest.example;

import com.sun.net.httpserver.HttpServer;
import com.tibco.bx.debug.rest.jersey.JobResource;
import com.tibco.bx.debug.rest.jersey.NotificationResource;
import com.tibco.bx.debug.rest.jersey.TemplateResource;

import java.lang.management.ManagementFactory;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.management.JMException;
import javax.management.Notification;
import javax.management.ObjectName;
import javax.management.openmbean.CompositeDataSupport;
import javax.management.openmbean.CompositeType;
import javax.management.openmbean.OpenDataException;
import javax.management.openmbean.OpenType;
import javax.management.openmbean.SimpleType;
import javax.management.openmbean.TabularData;
import javax.management.openmbean.TabularDataSupport;
import javax.management.openmbean.TabularType;

import org.glassfish.jersey.jackson.JacksonFeature;
import org.glassfish.jersey.jdkhttp.JdkHttpServerFactory;
import org.glassfish.jersey.server.ResourceConfig;

/**
 * Serves the debugger's REST resources with Jersey on localhost. It does the
 * host's part only: it registers a small debugger MBean that answers from the
 * jobs and templates it holds (one template, one suspended job "1").
 * Argument: the base URI, default http://localhost:8080/.
 */
public class ExampleDebugger implements ExampleDebuggerMBean {

	public static final String NAME = "com.tibco.bx:type=Debugger,node=example";

	private static final String[] TEMPLATE = { "processId", "processName", "appName", "appVersion", "moduleName",
			"moduleVersion" };

	private final List<String[]> templates = new ArrayList<String[]>();

	private final Map<String, String> states = new LinkedHashMap<String, String>();

	private final Map<String, Map<String, String>> variables = new LinkedHashMap<String, Map<String, String>>();

	private final Map<String, Map<String, String>> linkValues = new LinkedHashMap<String, Map<String, String>>();

	private final Map<String, List<Object[]>> activities = new LinkedHashMap<String, List<Object[]>>();

	private final Map<String, TabularData> nodeDefinitions = new LinkedHashMap<String, TabularData>();

	private final List<Notification> notifications = new ArrayList<Notification>();

	private long sequence;

	public ExampleDebugger() {
		templates.add(new String[] { "OrderProcess", "OrderProcess", "orders", "1.0.0", "orders.bpel", "1.0.0" });
		newJob("OrderProcess").put("order", "<order id=\"42\"/>");
		suspend("1");
		linkValues.get("1").put("receiveToCheck", "true");
		activities.get("1").add(new Object[] { "a1", "receiveOrder", "completed" });
		activities.get("1").add(new Object[] { "a2", "checkStock", "suspended" });
	}

	public static void main(String[] args) throws Exception {
		URI uri = URI.create(args.length > 0 ? args[0] : "http://localhost:8080/");
		new ExampleDebugger().register();
		serve(uri);
		System.out.println("Serving the debugger resources at " + uri + ", e.g. GET " + uri + "jobs/1/variables");
	}

	public void register() throws JMException {
		ManagementFactory.getPlatformMBeanServer().registerMBean(this, new ObjectName(NAME));
	}

	public static HttpServer serve(URI uri) {
		return JdkHttpServerFactory.createHttpServer(uri, new ResourceConfig(JobResource.class,
				TemplateResource.class, NotificationResource.class).register(JacksonFeature.class));
	}

	/** The node definitions last set for a process id or uploaded for a process name. */
	public TabularData getNodeDefinitions(String process) {
		return nodeDefinitions.get(process);
	}

	private Map<String, String> newJob(String processId) {
		if (findTemplate(processId) == null)
			throw new IllegalArgumentException("no process " + processId);
		String id = String.valueOf(states.size() + 1);
		states.put(id, "active");
		variables.put(id, new LinkedHashMap<String, String>());
		linkValues.put(id, new LinkedHashMap<String, String>());
		activities.put(id, new ArrayList<Object[]>());
		notify("com.tibco.bx.eventStart", id);
		return variables.get(id);
	}

	private String[] findTemplate(String processId) {
		for (String[] template : templates)
			if (template[0].equals(processId))
				return template;
		return null;
	}

	private void notify(String type, String instanceId) {
		notifications.add(new Notification(type, NAME, ++sequence, instanceId));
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

	private static TabularData table(String[] items, Map<String, String> map) throws OpenDataException {
		List<Object[]> rows = new ArrayList<Object[]>();
		if (map != null)
			for (Map.Entry<String, String> entry : map.entrySet())
				rows.add(new Object[] { entry.getKey(), entry.getValue() });
		return table(items, rows);
	}

	public TabularData getProcessTemplates() throws OpenDataException {
		return table(TEMPLATE, new ArrayList<Object[]>(templates));
	}

	public TabularData getVariables(String instanceId) throws OpenDataException {
		return table(new String[] { "variableName", "variableValue" }, variables.get(instanceId));
	}

	/** The example keeps one set of variables per job. */
	public TabularData getJobVariables(String instanceId) throws OpenDataException {
		return getVariables(instanceId);
	}

	public TabularData getJobLinkValues(String instanceId) throws OpenDataException {
		return table(new String[] { "linkName", "linkValue" }, linkValues.get(instanceId));
	}

	public TabularData getActivities(String instanceId) throws OpenDataException {
		List<Object[]> rows = activities.get(instanceId);
		return table(new String[] { "activityId", "activityName", "state" },
				rows == null ? new ArrayList<Object[]>() : rows);
	}

	public boolean setVariable(String instanceId, String variableName, String variableValue) {
		Map<String, String> map = variables.get(instanceId);
		if (map == null || !map.containsKey(variableName))
			return false;
		map.put(variableName, variableValue);
		return true;
	}

	private void control(String instanceId, String from, String to, String event) {
		String state = states.get(instanceId);
		if (from == null ? state != null && !state.equals(to) : from.equals(state)) {
			states.put(instanceId, to);
			notify(event, instanceId);
		}
	}

	public void suspend(String instanceId) {
		control(instanceId, "active", "suspended", "com.tibco.bx.eventSuspend");
	}

	public void resume(String instanceId) {
		control(instanceId, "suspended", "active", "com.tibco.bx.eventResume");
	}

	public void terminate(String instanceId) {
		control(instanceId, null, "cancelled", "com.tibco.bx.eventTerminate");
	}

	public void suspendAll() {
		for (String id : states.keySet())
			suspend(id);
	}

	public void resumeAll() {
		for (String id : states.keySet())
			resume(id);
	}

	public void terminateAll() {
		for (String id : states.keySet())
			terminate(id);
	}

	/** One steps a suspended job. */
	public boolean canStepInto(String instanceId) {
		return "suspended".equals(states.get(instanceId));
	}

	public boolean canStepOut(String instanceId) {
		return "suspended".equals(states.get(instanceId));
	}

	/** The notifications since the last call; the example serves one connection. */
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
		for (String[] t : templates) {
			if (Arrays.asList(t).subList(1, 6).equals(Arrays.asList(processName, appName, appVersion, moduleName,
					moduleVersion))) {
				this.nodeDefinitions.put(processName, nodeDefinitions);
				return true;
			}
		}
		return false;
	}

	public void createProcessInstance(String processId, String serviceName, String operationName, String[] messages) {
		Map<String, String> vars = newJob(processId);
		for (int i = 0; i < messages.length; i++)
			vars.put("message" + i, messages[i]);
	}

	public void createDirectSubprocess(String processId, String input) {
		newJob(processId).put("input", input);
	}
}
