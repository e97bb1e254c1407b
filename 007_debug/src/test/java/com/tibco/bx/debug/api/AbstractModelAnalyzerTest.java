/*
 * Tests AbstractModelAnalyzer through an anonymous subclass together with a stub debugger and a
 * sender that records each notification as a string. Node definitions are seeded into
 * nodeDefinitionsCache under the template key. When the template is registered, the stub
 * initNodeDefinitions attaches each listed activity definition to the node with the same key and
 * publishes the map into nodeDefinitions. The test then creates thread i1 with activities and
 * links, including a scope marked invisible, and checks the exact order of notifications.
 */
package com.tibco.bx.debug.api;

import static org.junit.Assert.assertEquals;

import com.tibco.bx.debug.model.common.ProcessInstance;
import com.tibco.bx.debug.model.common.ProcessLink;
import com.tibco.bx.debug.model.common.ProcessTemplate;
import com.tibco.bx.debug.model.common.ProcessVariable;
import com.tibco.bx.debug.model.common.ProcessVisibleNode;
import com.tibco.bx.debug.model.definition.ActivityDefinition;
import com.tibco.bx.debug.model.definition.NodeDefinition;
import com.tibco.bx.debug.model.instance.ProcessThread;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class AbstractModelAnalyzerTest {

	/**
	 * Notifications are appended in the order they are sent.
	 */
	private final List<String> sent = new ArrayList<String>();

	/**
	 * The definition keys k1 to k4 match the keys of the seeded node map; inner has type scope but
	 * the name inner.
	 */
	private final ActivityDefinition receive = new ActivityDefinition("k1", "receive", "receive", null);

	private final ActivityDefinition reply = new ActivityDefinition("k2", "reply", "reply", null);

	private final ActivityDefinition scope = new ActivityDefinition("k3", "scope", "scope", null);

	private final ActivityDefinition inner = new ActivityDefinition("k4", "scope", "inner", null);

	@Test
	public void runningActivitiesAndLinksBecomeNodesUnderTheirTracks() {
		AbstractModelAnalyzer analyzer = new AbstractModelAnalyzer() {
			public void restructureProcessTemplate(ProcessTemplate processTemplate) {
			}

			public void clearCache(Map<String, ProcessTemplate> templateMap, ProcessTemplate processTemplate) {
			}

			public void initNodeDefinitions(ProcessTemplate template, Map<String, NodeDefinition> nodeMap,
					List<ActivityDefinition> activityDefinitions) {
				// Each definition passed in is attached to the node stored under its key; nodes
				// whose keys are not listed keep no definition.
				for (ActivityDefinition definition : activityDefinitions) {
					nodeMap.get(definition.getDefinitionKey()).setActivityDefinition(definition);
				}
				// Publishing the map under the template key is what lets getActivityDefinition
				// find k2 after registration.
				nodeDefinitions.put(template.getKeyString(), nodeMap);
			}
		};
		analyzer.setProcessDebugger(new IDebugger() {
			public void setStepping(boolean stepping) {
			}

			public List<ProcessVariable> getVariables(String instanceId) {
				return null;
			}

			public boolean isExternalReference(String activityInstanceId) {
				return false;
			}

			public List<ActivityDefinition> listActivityDefinitions(String processName, String appName,
					String appVersion, String moduleName, String moduleVersion) {
				// Only receive and reply are listed, whatever process is asked for.
				return Arrays.asList(receive, reply);
			}
		});
		analyzer.setSender(new INotificationSender() {
			public void sendTemplateNotification(ProcessTemplate processTemplate, int kind) {
				sent.add("template");
			}

			public void sendLifeCycleNotification(ProcessInstance instance, String event, String message,
					String parentActivityId) {
				sent.add(event + " " + instance.getInstanceId());
			}

			public void sendActivityNotification(ProcessVisibleNode node, int kind) {
				// Records the node's name and its parent's id, for example "receive in i1" for a
				// node directly under the instance.
				sent.add(node.getName() + " in " + node.getParent().getId());
			}

			public void sendLinkNotification(ProcessLink link) {
				sent.add("link");
			}
		});
		ProcessTemplate template = new ProcessTemplate("P", "P", "app", "1.0", "mod", "1.0");
		Map<String, NodeDefinition> nodes = new HashMap<String, NodeDefinition>();
		nodes.put("k1", new NodeDefinition("receive", "0", "receive", true, false));
		nodes.put("k2", new NodeDefinition("reply", "1", "reply", true, false));
		// The scope node is invisible, while the inner node, which shares its index, is visible.
		nodes.put("k3", new NodeDefinition("scope", "2", "scope", false, false));
		nodes.put("k4", new NodeDefinition("inner", "2", "inner", true, false));
		// The seeded map must be in the cache before registration, which reads it.
		analyzer.nodeDefinitionsCache.put(template.getKeyString(), nodes);
		analyzer.fireProcessTemplateRegistered(template);
		assertEquals(reply, analyzer.getActivityDefinition(template.getKeyString(), "k2"));

		analyzer.fireProcessThreadCreated("i1", template.getKeyString(), "active", null, null);
		ProcessThread thread = analyzer.getProcessThread("i1");
		analyzer.fireActivityCreated(thread, null, receive, "a1", "active", "0", 0);
		// Nothing is sent for this link yet; it is reported only after the reply activity it
		// targets is created.
		analyzer.fireLinkExecuted(thread, "l1.1", "l1", "toReply", "a1", "reply", "1", 0);
		// a link out of an invisible activity starts at its last visible child
		analyzer.fireActivityCreated(thread, null, scope, "a3", "active", "0", 0);
		// The inner activity's parent is the invisible scope, so it is reported as "inner in i1".
		analyzer.fireActivityCreated(thread, analyzer.activities.get("a3"), inner, "a4", "active", "0", 0);
		analyzer.fireLinkExecuted(thread, "l2.1", "l2", "fromScope", "a3", "reply", "1", 0);
		// Creating reply sends "track_1 in i1", "reply in 1" and then both links that were
		// waiting.
		analyzer.fireActivityCreated(thread, null, reply, "a2", "active", "1", 0);

		assertEquals(Arrays.asList("com.tibco.bx.eventStart i1", "receive in i1", "inner in i1", "track_1 in i1",
				"reply in 1", "link", "link"), sent);
	}
}
