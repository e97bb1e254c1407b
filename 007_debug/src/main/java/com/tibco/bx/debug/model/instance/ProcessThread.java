/*
 * Keeps the debugger's state for one process instance: the current activity, the break condition,
 * a cache of variables, the known track ids and the executed links not yet shown. A link goes in
 * with addUnhandledLink and is found per activity with getUnhandledLink. It stays there, and is
 * returned by every later lookup, until removeUnhandledLink takes it out. The track set starts
 * holding only "0".
 */
package com.tibco.bx.debug.model.instance;

import com.tibco.bx.debug.api.BreakWhen;
import com.tibco.bx.debug.model.common.ProcessInstance;
import com.tibco.bx.debug.model.common.ProcessVariable;
import com.tibco.bx.debug.model.definition.NodeDefinition;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The debugger's view of one process instance while it runs. */
public class ProcessThread {

	private ProcessInstance processInstance;

	private Activity currentActivity;

	private BreakWhen breakWhen;

	/**
	 * Starts as the immutable empty list, so adding to it throws; replace it with
	 * setCachedVariables instead.
	 */
	private List<ProcessVariable> cachedVariables = Collections.emptyList();

	/** The main track "0" has no node of its own. */
	private Set<String> tracks = new HashSet<String>(Collections.singleton("0"));

	private List<Link> unhandledLinks = new ArrayList<Link>();

	public ProcessThread(ProcessInstance processInstance) {
		this.processInstance = processInstance;
	}

	public ProcessInstance getProcessInstance() {
		return processInstance;
	}

	public void setCurrentActivity(Activity currentActivity) {
		this.currentActivity = currentActivity;
	}

	public void setBreakWhen(BreakWhen breakWhen) {
		this.breakWhen = breakWhen;
	}

	public List<ProcessVariable> getCachedVariables() {
		return cachedVariables;
	}

	public void setCachedVariables(List<ProcessVariable> cachedVariables) {
		this.cachedVariables = cachedVariables;
	}

	/**
	 * Returns the live set, so track ids added through it are seen by containTrack.
	 */
	public Set<String> getTracks() {
		return tracks;
	}

	public boolean containTrack(String trackId) {
		return tracks.contains(trackId);
	}

	public void addUnhandledLink(Link link) {
		unhandledLinks.add(link);
	}

	/**
	 * List.remove matches by equals, and Link does not override it, so the same object that was
	 * added must be passed.
	 */
	public void removeUnhandledLink(Link link) {
		unhandledLinks.remove(link);
	}

	/** The executed links that lead to the activity and have not been shown yet. */
	public List<Link> getUnhandledLink(Activity activity, NodeDefinition nodeDefinition) {
		List<Link> result = new ArrayList<Link>();
		// Matching uses the definition's id, so every instance of one activity gets the same
		// links.
		String activityId = activity.getDefinition().getActivityId();
		for (Link link : unhandledLinks) {
			// A link with a null toId never matches.
			if (link.getToId() != null && link.getToId().equals(activityId))
				result.add(link);
		}
		// A new list each call; the links it holds stay unhandled until they are removed.
		return result;
	}
}
