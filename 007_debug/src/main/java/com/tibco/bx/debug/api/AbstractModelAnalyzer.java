/*
 * Keeps an in-memory model of process templates, running process instances (threads) and activity
 * instances, built from engine events and shared with a client through the notification sender.
 * The fire methods update the maps: a thread is created under its template, activities are added
 * as they start, and links are queued until their target activity exists, when they are sent as
 * ProcessLink notifications. Visible activities get ProcessVisibleNode objects nested under the
 * instance, under enclosing activity nodes or under per-track nodes. Subclasses supply template
 * restructuring and cache clearing. setSender and setProcessDebugger must be called before any
 * event method that notifies or queries the debugger.
 */
package com.tibco.bx.debug.api;

import com.tibco.bx.debug.model.common.ProcessInstance;
import com.tibco.bx.debug.model.common.ProcessLink;
import com.tibco.bx.debug.model.common.ProcessTemplate;
import com.tibco.bx.debug.model.common.ProcessVariable;
import com.tibco.bx.debug.model.common.ProcessVisibleNode;
import com.tibco.bx.debug.model.definition.ActivityDefinition;
import com.tibco.bx.debug.model.definition.Assertion;
import com.tibco.bx.debug.model.definition.Breakpoint;
import com.tibco.bx.debug.model.definition.NodeDefinition;
import com.tibco.bx.debug.model.definition.Testpoint;
import com.tibco.bx.debug.model.instance.Activity;
import com.tibco.bx.debug.model.instance.Link;
import com.tibco.bx.debug.model.instance.ProcessThread;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractModelAnalyzer implements IModelAnalyzer
{
	/**
	 * Templates keyed by ProcessTemplate.getKeyString(); a later template with the same key
	 * replaces the earlier one.
	 */
	protected Map<String, ProcessTemplate> processTemplates = new HashMap<String, ProcessTemplate>();

	/**
	 * For each template key, definition key to NodeDefinition; the presence of an entry is what
	 * isNodeDefinitionsInitialized tests.
	 */
	protected Map<String, Map<String, NodeDefinition>> nodeDefinitions = new HashMap<String, Map<String, NodeDefinition>>();
	/**
	 * Definitions held per template key; fireProcessTemplateRegistered builds node definitions
	 * from this map instead of sending a template notification.
	 */
	protected Map<String, Map<String, NodeDefinition>> nodeDefinitionsCache = new HashMap<String, Map<String, NodeDefinition>>();

	/**
	 * Threads keyed by process instance id; parent lookup and link queuing go through this map.
	 */
	protected Map<String, ProcessThread> processThreads = new HashMap<String, ProcessThread>();

	/**
	 * Activities of every process instance, keyed by activity instance id; visible ones carry a
	 * node, others are kept so links and parents can be resolved through them.
	 */
	protected Map<String, Activity> activities = new HashMap<String, Activity>();

	/**
	 * Used without a null check by the event methods, so it must be set first.
	 */
	protected INotificationSender sender;

	public IDebugger processDebugger;

	public void setSender(INotificationSender sender)
	{
		this.sender = sender;
	}

	public void setProcessDebugger(IDebugger processDebugger)
	{
		this.processDebugger = processDebugger;
	}

	public void clear()
	{
		processThreads.clear();
		nodeDefinitions.clear();
		processTemplates.clear();
		nodeDefinitionsCache.clear();
	}

	/**
	 * Each template is restructured before it is stored, so lookups always see the restructured
	 * form.
	 */
	public void setProcessTemplates(List<ProcessTemplate> templates)
	{
		for (ProcessTemplate processTemplate : templates)
		{
			restructureProcessTemplate(processTemplate);
			processTemplates.put(processTemplate.getKeyString(), processTemplate);
		}
	}

	/**
	 * Handles a template registered at runtime; if definitions already existed for the key, both
	 * they and the cached definitions are dropped so they are rebuilt.
	 */
	public void fireProcessTemplateRegistered(ProcessTemplate processTemplate)
	{
		restructureProcessTemplate(processTemplate);
		String templateKey = processTemplate.getKeyString();
		if (nodeDefinitions.containsKey(templateKey))
		{
			nodeDefinitions.remove(templateKey);
			nodeDefinitionsCache.remove(templateKey);
		}
		// Called before put, so the subclass still sees any previous template stored under this
		// key.
		clearCache(processTemplates, processTemplate);
		processTemplates.put(templateKey, processTemplate);

		// A cache entry can only survive here when no node definitions existed for the key,
		// because otherwise both were removed above; in that case definitions are built from the
		// cache and no template notification is sent.
		if (nodeDefinitionsCache.get(templateKey) != null)
		{
			handleNodeDefinitionsCache(templateKey, processTemplate);
			return;
		}
		
		sender.sendTemplateNotification(processTemplate, 1);
	}

	/**
	 * Exact state strings are compared, so any other state such as "active" makes this false.
	 */
	public boolean canResume(ProcessThread thread)
	{
		return thread.getProcessInstance().getState().equals("suspended");
	}

	public boolean canSuspend(ProcessThread thread)
	{
		return thread.getProcessInstance().getState().equals("active");
	}

	public boolean canTerminate(ProcessThread thread)
	{
		return !thread.getProcessInstance().isEnded();
	}

	/**
	 * The new instance is top-level when parentInstanceId is null or names a thread not yet known;
	 * the template is looked up by key and may be null if it was never registered.
	 */
	public void fireProcessThreadCreated(String instanceId, String processTemplateKey, String state,
			String parentInstanceId, String parentActivityId)
	{
		ProcessInstance parent = null;
		if (parentInstanceId == null)
		{
		}
		else if (processThreads.get(parentInstanceId) == null)
		{
		}
		else
		{
			parent = processThreads.get(parentInstanceId).getProcessInstance();
		}
		ProcessInstance instance = new ProcessInstance(processTemplates.get(processTemplateKey), instanceId, parent);
		instance.setState(state);
		processThreads.put(instanceId, createProcessThread(instance));

		// set stepping to false
		processDebugger.setStepping(false);
		sender.sendLifeCycleNotification(instance, "com.tibco.bx.eventStart", null, parentActivityId);
	}

	/**
	 * Threads without a process instance are ignored silently.
	 */
	public void fireProcessThreadStateChanged(ProcessThread thread, String state, String message,
			Map<String, String> activityStates)
	{
		if ((thread == null) || (thread.getProcessInstance() == null))
			return;
		// Variables are snapshotted on completion so getProcessVariables can still return them
		// afterwards.
		if ("completed".equals(state))
		{
			thread.setCachedVariables(processDebugger.getVariables(thread.getProcessInstance().getInstanceId()));
		}
		thread.setCurrentActivity(null);
		thread.getProcessInstance().setState(state);
		updateProcessNodeStates(thread, activityStates);
		// Node states are updated before the notification, so the client reads the new states; the
		// event name comes from findEvent.
		sender.sendLifeCycleNotification(thread.getProcessInstance(), findEvent(state), message, null);
	}

	/**
	 * Maps an engine state to its event name; for example "cancelled" gives the terminate event,
	 * and an unlisted state such as "active" gives "unknown".
	 */
	public String findEvent(String state)
	{
		if ("started".equals(state))
			return "com.tibco.bx.eventStart";
		if ("suspended".equals(state))
			return "com.tibco.bx.eventSuspend";
		if ("resumed".equals(state))
			return "com.tibco.bx.eventResume";
		if ("cancelled".equals(state))
			return "com.tibco.bx.eventTerminate";
		if ("completed".equals(state))
			return "com.tibco.bx.eventComplete";
		if ("failed".equals(state))
			return "com.tibco.bx.eventFault";
		return "unknown";
	}

	/**
	 * Registers a newly started activity; visible ones get a node, possibly inside a new track
	 * node, and any queued links into them are sent.
	 */
	public void fireActivityCreated(ProcessThread thread, Activity parentActivity, ActivityDefinition activityDefinition,
			String activityInstanceId, String state, String trackId, long tokenNumber)
	{
		if ((thread == null) || (thread.getProcessInstance() == null))
			return;
		thread.setCurrentActivity(null);
		thread.setBreakWhen(null);
		String processInstanceId = thread.getProcessInstance().getInstanceId();
		// Without a definition the activity is not recorded at all, so later links and end events
		// cannot find it.
		if (activityDefinition == null)
			return;
		Activity activity = new Activity(activityInstanceId, processInstanceId, state, trackId, tokenNumber, parentActivity,
				activityDefinition);
		ProcessTemplate template = thread.getProcessInstance().getProcessTemplate();
		String templateKey = template.getKeyString();
		NodeDefinition nodeDefinition = getNodeDefinitionByKey(templateKey, activityDefinition.getDefinitionKey());
		if (isVisible(nodeDefinition))
		{
			String location = nodeDefinition.getIndex();

			ProcessVisibleNode parentNode = getParentNode(activity, parentActivity, trackId, thread.getProcessInstance(),
					nodeDefinition);
			ProcessVisibleNode node = null;

			// The first activity seen on a track creates a track node, records the track id and
			// sends the track node before the activity node, so the client has the container
			// first.
			if (thread.containTrack(trackId))
			{
				node = new ProcessVisibleNode(activityInstanceId, nodeDefinition.getActivityName(), location,
						parentNode == null ? thread.getProcessInstance() : parentNode);
				node.setUseNullXpdId(nodeDefinition.isNullXpdId());
			}
			else
			{
				ProcessVisibleNode trackNode = new ProcessVisibleNode(trackId, generateTrackName(trackId, thread), location,
						parentNode == null ? thread.getProcessInstance() : parentNode);
				trackNode.setType("track");
				trackNode.setState("");
				thread.getTracks().add(trackId);

				sender.sendActivityNotification(trackNode, 1);

				node = new ProcessVisibleNode(activityInstanceId, activityDefinition.getName(), location, trackNode);
				node.setUseNullXpdId(nodeDefinition.isNullXpdId());
			}

			node.setType(nodeDefinition.getType());
			node.setState(state);
			activity.setNode(node);
			activities.put(activityInstanceId, activity);
			sender.sendActivityNotification(node, 1);

			// Queued links whose source node can be resolved are sent and removed; the rest stay
			// queued for a later activity.
			List<Link> unhandledLinks = thread.getUnhandledLink(activity, nodeDefinition);
			for (Link link : unhandledLinks)
			{
				ProcessVisibleNode from = getFromNode(processInstanceId, link.getFromId());
				if (from != null)
				{
					ProcessLink pLink = new ProcessLink(node.getParent(), link.getLinkId(), link.getLinkName(),
							link.getLinkInstanceId(), link.getTrackId(), link.getTokenNumber(), from, node);
					sender.sendLinkNotification(pLink);
					thread.removeUnhandledLink(link);
				}
			}
			return;
		}
		// Invisible activities are stored without a node, so getFromNode must fall back to a child
		// or an enclosing activity.
		activities.put(activityInstanceId, activity);
	}

	/**
	 * Chooses the deeper of the enclosing-activity node and the track node; for example entry
	 * level 3 and track level 2 gives the entry node, and equal levels give the track node.
	 */
	private ProcessVisibleNode getParentNode(Activity activity, Activity parentActivity, String trackId,
			ProcessInstance processInstance, NodeDefinition nodeDefinition)
	{
		ProcessVisibleNode parentNode = null;
		ProcessVisibleNode entryNode = getParentEntityNode(activity, parentActivity, processInstance, nodeDefinition);
		ProcessVisibleNode trackNode = getParentTrackNode(activity, processInstance);

		if ((entryNode != null) && (trackNode != null))
		{
			parentNode = entryNode.getLevel() > trackNode.getLevel() ? entryNode : trackNode;
		}
		else if (entryNode != null)
		{
			parentNode = entryNode;
		}
		else if (trackNode != null)
		{
			parentNode = trackNode;
		}

		return parentNode;
	}

	protected boolean isVisible(NodeDefinition nodeDefinition)
	{
		return nodeDefinition.isVisible();
	}

	protected ProcessThread createProcessThread(ProcessInstance processInstance)
	{
		return new ProcessThread(processInstance);
	}

	/**
	 * Walks up the parent activity chain and returns the first ancestor that already has a node in
	 * this instance, or null if none does.
	 */
	protected ProcessVisibleNode getParentEntityNode(Activity activity, Activity parentActivity,
			ProcessInstance processInstance, NodeDefinition nodeDefinition)
	{
		ProcessVisibleNode parentNode = null;
		Activity parent = parentActivity;
		while (parent != null)
		{
			parentNode = (ProcessVisibleNode) processInstance.getDescendant(parent.getId());
			if (parentNode != null)
				break;
			parent = parent.getParent();
		}
		return parentNode;
	}

	/**
	 * Track id "0" means the activity has no track of its own, so the track of the nearest
	 * ancestor with a non-"0" track is used instead.
	 */
	protected ProcessVisibleNode getParentTrackNode(Activity activity, ProcessInstance processInstance)
	{
		ProcessVisibleNode parentNode = null;
		String trackId = activity.getTrackId();
		if (!(trackId.equals("0")))
		{
			parentNode = (ProcessVisibleNode) processInstance.getDescendant(trackId);
		}
		else
		{
			Activity ancestor = getNullZeroTrackAncestor(activity);
			if (ancestor != null)
				return getParentTrackNode(ancestor, processInstance);
		}
		return parentNode;
	}

	/*
	 * Recursively finds the nearest ancestor of the activity whose track id
	 * is not "0".
	 */
	private Activity getNullZeroTrackAncestor(Activity activity)
	{
		Activity parent = activity.getParent();
		if (parent != null)
		{
			if (!(parent.getTrackId().equals("0")))
			{
				return parent;
			}
			return getNullZeroTrackAncestor(parent);
		}
		return null;
	}

	/**
	 * Resolves the source node of a link in order: the activity's own node, its last visible
	 * descendant, then the activity of the nearest enclosing definition.
	 */
	private ProcessVisibleNode getFromNode(String instanceId, String fromId)
	{
		if (fromId == null)
			return null;
		Activity activity = activities.get(fromId);
		if (activity == null)
			return null;
		if (activity.getNode() != null)
			return activity.getNode();
		Activity lastVisibleChild = getLastVisibleChildActivity(activity);
		if (lastVisibleChild != null)
			return lastVisibleChild.getNode();
		Activity firstVisibleActivity = getFirstVisibleActivity(instanceId, activity);
		if (firstVisibleActivity != null)
			return firstVisibleActivity.getNode();
		return null;
	}

	/**
	 * Takes only the last child; it is accepted when it has a node and the same activity id as the
	 * given activity, otherwise the search descends into that child's own last child, ending at an
	 * empty child list.
	 */
	private Activity getLastVisibleChildActivity(Activity activity)
	{
		List<Activity> list = activity.getChildren();
		if ((list == null) || (list.isEmpty()))
			return null;
		Activity last = list.get(list.size() - 1);

		Activity activity1 = activities.get(last.getId());

		if ((activity1 != null) && (activity1.getNode() != null)
				&& last.getDefinition().getActivityId().equals(activity.getDefinition().getActivityId()))
		{
			return activity1;
		}
		return getLastVisibleChildActivity(last);
	}

	/**
	 * Climbs the definition parents while they are activity definitions and uses the first
	 * non-null activity id to find a running activity in the same instance.
	 */
	protected Activity getFirstVisibleActivity(String instanceId, Activity activity)
	{
		ActivityDefinition activityDef = activity.getDefinition();
		if (activityDef == null)
			return null;
		Object parent = activityDef.getParent();
		while (parent instanceof ActivityDefinition)
		{
			ActivityDefinition parentDef = (ActivityDefinition) parent;
			String activityId = parentDef.getActivityId();
			if (activityId != null)
				return getActivityById(instanceId, activityId);
			parent = parentDef.getParent();
		}
		return null;
	}

	/**
	 * Linear scan of all activities; when several match, the one returned depends on HashMap
	 * iteration order.
	 */
	protected Activity getActivityById(String instanceId, String activityId)
	{
		for (Activity activity : activities.values())
		{
			if (activity.getDefinition() == null)
				continue;
			String actiId = activity.getDefinition().getActivityId();
			if ((actiId != null) && (actiId.equals(activityId))
					&& (instanceId.equals(activity.getProcessInstanceId())))
				return activity;
		}
		return null;
	}

	/**
	 * For example track id "2" gives "track_2"; the thread argument is available to overriding
	 * classes.
	 */
	protected String generateTrackName(String track_id, ProcessThread processThread)
	{
		StringBuilder result = new StringBuilder("track_");

		result.append(track_id);

		return result.toString();
	}

	/**
	 * The stored activity is looked up by id so its node is found; activities without a node
	 * produce no notification.
	 */
	public void fireActivityEnded(Activity activity, String state)
	{
		if (activity == null)
			return;
		if (activities.get(activity.getId()) != null)
		{
			ProcessVisibleNode processNode = activities.get(activity.getId()).getNode();
			if (processNode != null)
			{
				processNode.setState(state);
				// Activity end is sent with code 2, where creation uses 1.
				sender.sendActivityNotification(processNode, 2);
			}
		}
	}

	/**
	 * Links are only queued here; they become ProcessLink notifications when fireActivityCreated
	 * sees their target.
	 */
	public void fireLinkExecuted(ProcessThread thread, String linkInstanceId, String linkId, String linkName,
			String fromId, String toId, String trackId, long tokenNumber)
	{
		if ((thread == null) || (thread.getProcessInstance() == null))
			return;
		ProcessThread processThread = processThreads.get(thread.getProcessInstance().getInstanceId());
		// Links for instances not registered through fireProcessThreadCreated are dropped.
		if (processThread == null)
			return;

		Link link = new Link(linkInstanceId, linkId, linkName, fromId, toId, trackId, tokenNumber);

		processThread.addUnhandledLink(link);
	}

	/**
	 * activityStates must not be null; both the activity and its node, if any, get the new state,
	 * and no notification is sent from here.
	 */
	protected void updateProcessNodeStates(ProcessThread thread, Map<String, String> activityStates)
	{
		if ((activityStates.isEmpty()) || (activityStates.size() == 0))
			return;
		for (String key : activityStates.keySet())
		{
			Activity activity = activities.get(key);
			if (activity != null)
			{
				if (activity.getNode() != null)
				{
					activity.getNode().setState(activityStates.get(key));
				}
				activity.setState(activityStates.get(key));
			}
		}
	}

	// Model information

	public Activity getActivity(String activityInstanceId)
	{
		Activity activity = activities.get(activityInstanceId);
		return activity;
	}

	/**
	 * The order follows HashMap iteration, not creation order.
	 */
	public List<ProcessVisibleNode> getProcessNodes(String instanceId)
	{
		List<ProcessVisibleNode> list = new ArrayList<ProcessVisibleNode>();
		for (Activity activity : activities.values())
		{
			if ((activity.getProcessInstanceId().equals(instanceId)) && (activity.getNode() != null))
				list.add(activity.getNode());
		}
		return list;
	}

	/**
	 * Returns the snapshot taken on completion; unknown instances give an immutable empty list.
	 */
	public List<ProcessVariable> getProcessVariables(String instanceId)
	{
		ProcessThread pThread = processThreads.get(instanceId);
		if (pThread != null)
			return pThread.getCachedVariables();
		return Collections.emptyList();
	}

	public ActivityDefinition getActivityDefinition(String processTemplatekey, String key)
	{
		NodeDefinition nodeDefinition = getNodeDefinitionByKey(processTemplatekey, key);
		if (nodeDefinition != null)
			return nodeDefinition.getActivityDefinition();
		return null;
	}

	protected NodeDefinition getNodeDefinitionByKey(String processTemplatekey, String key)
	{
		Map<String, NodeDefinition> map = nodeDefinitions.get(processTemplatekey);
		if (map != null)
			return map.get(key);
		return null;
	}

	public ProcessThread getProcessThread(String instanceId)
	{
		return processThreads.get(instanceId);
	}

	/**
	 * True as soon as an entry exists for the template key, even if that map is empty.
	 */
	public boolean isNodeDefinitionsInitialized(ProcessTemplate processTemplate)
	{
		Map<String, NodeDefinition> map = nodeDefinitions.get(processTemplate.getKeyString());
		if (map != null)
			return true;
		return false;
	}

	public ProcessTemplate getProcessTemplate(String processTemplateKey)
	{
		return processTemplates.get(processTemplateKey);
	}

	/**
	 * A null processId gives an empty list rather than an exception.
	 */
	public List<ProcessTemplate> getProcessTemplates(String processId)
	{
		List<ProcessTemplate> result = new ArrayList<ProcessTemplate>();

		if (processId == null)
			return result;
		for (ProcessTemplate template : processTemplates.values())
		{
			if (processId.equals(template.getProcessId()))
				result.add(template);
		}
		return result;
	}

	/**
	 * Copies the values, so changing the returned list does not change the registered threads.
	 */
	public List<ProcessThread> getProcessThreads()
	{
		List<ProcessThread> result = new ArrayList<ProcessThread>();
		for (ProcessThread thread : processThreads.values())
		{
			result.add(thread);
		}
		return result;
	}

	// Client Notification
	public void fireSteppingInto(ProcessThread thread)
	{
		if (thread == null)
			return;
		thread.setCurrentActivity(null);
	}

	public void fireSteppingOut(ProcessThread thread)
	{
		if (thread == null)
			return;
		thread.setCurrentActivity(null);
	}

	public void fireSteppingOver(ProcessThread thread)
	{
		if (thread == null)
			return;
		thread.setCurrentActivity(null);
	}

	/**
	 * Replaces any existing breakpoint on the node; a null node definition is ignored.
	 */
	public void fireBreakpointAdded(ProcessTemplate processTemplate, NodeDefinition nodeDefinition, BreakWhen when,
			String condExpression, ConditionLanguage language)
	{
		if (nodeDefinition != null)
		{
			nodeDefinition.setBreakpoint(new Breakpoint(when, language, condExpression));
		}
	}

	public void fireBreakpointRemoved(ProcessTemplate processTemplate, NodeDefinition nodeDefinition)
	{
		if (nodeDefinition != null)
		{
			nodeDefinition.setBreakpoint(null);
		}
	}

	/**
	 * Has no effect when the node has no breakpoint yet.
	 */
	public void fireBreakpointStateChanged(ProcessTemplate processTemplate, NodeDefinition nodeDefinition, BreakWhen when,
			boolean isEnabled)
	{
		if (nodeDefinition != null)
		{
			Breakpoint breakpoint = nodeDefinition.getBreakpoint();
			if (breakpoint != null)
			{
				breakpoint.setBreakWhen(when);
				breakpoint.setEnabled(isEnabled);
			}
		}
	}

	/**
	 * Replaces any existing testpoint; a null node definition is ignored.
	 */
	public void fireTestpointAdded(ProcessTemplate processTemplate, NodeDefinition nodeDefinition,
			String emulationExpression, ConditionLanguage language)
	{
		if (nodeDefinition != null)
		{
			nodeDefinition.setTestpoint(new Testpoint(nodeDefinition, language, emulationExpression));
		}
	}

	public void fireTestpointRemoved(ProcessTemplate processTemplate, NodeDefinition nodeDefinition)
	{
		if (nodeDefinition != null)
		{
			nodeDefinition.setTestpoint(null);
		}
	}

	/**
	 * Replaces any existing assertion; a null node definition is ignored.
	 */
	public void fireAssertionAdded(ProcessTemplate processTemplate, NodeDefinition nodeDefinition,
			String assertionExpression, ConditionLanguage conditionLanguage)
	{
		if (nodeDefinition != null)
		{
			nodeDefinition.setAssertion(new Assertion(nodeDefinition, conditionLanguage, assertionExpression));
		}
	}

	public void fireAssertionRemoved(ProcessTemplate processTemplate, NodeDefinition nodeDefinition)
	{
		if (nodeDefinition != null)
		{
			nodeDefinition.setAssertion(null);
		}
	}

	/**
	 * Called on every template before it is stored, both in bulk and on runtime registration.
	 */
	public abstract void restructureProcessTemplate(ProcessTemplate processTemplate);

	/**
	 * Receives the template map while it still holds any previous template under the same key.
	 */
	public abstract void clearCache(Map<String, ProcessTemplate> templateMap, ProcessTemplate processTemplate);

	public boolean isExternalReference(String activityInstanceId)
	{
		return processDebugger.isExternalReference(activityInstanceId);
	}

	/**
	 * Does nothing when definitions already exist; otherwise asks the debugger for the template's
	 * activity definitions and builds node definitions from them and the cached map.
	 */
	protected void handleNodeDefinitionsCache(String templateKey, ProcessTemplate processTemplate)
	{
		try
		{
			Map<String, NodeDefinition> nodeMap = nodeDefinitionsCache.get(templateKey);
			if (isNodeDefinitionsInitialized(processTemplate))
				return;
			List<ActivityDefinition> list = processDebugger.listActivityDefinitions(processTemplate.getProcessName(),
					processTemplate.getAppName(), processTemplate.getAppVersion(), processTemplate.getModuleName(),
					processTemplate.getModuleVersion());

			initNodeDefinitions(processTemplate, nodeMap, list);
		}
		catch (MismatchedModelException e)
		{
			e.printStackTrace();
		}
	}
}
