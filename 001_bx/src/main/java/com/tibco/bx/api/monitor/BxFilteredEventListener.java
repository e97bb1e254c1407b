/*
 * A BxEventListener that also exposes filters: flags and values for narrowing task and link
 * events, and isEventEnabled for the extra event kinds listed in EventType.
 */
package com.tibco.bx.api.monitor;

import java.util.Collection;

public interface BxFilteredEventListener extends BxEventListener
{
	public enum EventType {
		PAGING,
		EVENT_SCHEDULING,
		PROCESS_SCHEDULING,
		PROCESS_RECOVERED,
		STARTER_STATE_CHANGE
	}

	public boolean filterByXpdlId();

	public boolean filterByTaskType();

	public Collection<BxTaskState> filterByTaskState();

	public boolean filterLinkByNextTaskXpdlId();

	public boolean filterLinkByPriorStep();

	public boolean filterLinkByEvalNotScheduled();

	public BxLinkState filterLinkByState();

	public boolean isEventEnabled(EventType eventType);
}
