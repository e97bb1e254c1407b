// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): the timed action service: it keeps the scheduled actions; the stand-in has no timers to fire them.
package com.tibco.pvm.system;

import com.tibco.pvm.api.PmProcessDefinition;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.services.action.PmTimedActionService;
import com.tibco.pvm.services.action.timed.PmTimedAction;
import com.tibco.pvm.services.action.timed.PmTimerSpec;
import com.tibco.pvm.services.action.util.PmActionSpec;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class MemTimers implements PmTimedActionService {
	private final Map<String, PmTimedAction> actions = new LinkedHashMap<String, PmTimedAction>();
	private int next;

	public String scheduleAction(PmContext context, final PmActionSpec action, final PmTimerSpec timer) {
		String id = "timer/" + ++next;
		actions.put(id, new PmTimedAction() {
			public PmTimerSpec getTimerSpec() { return timer; }
			public PmActionSpec getActionSpec() { return action; }
		});
		return id;
	}

	public PmTimedAction getAction(PmContext context, String actionId) { return actions.get(actionId); }
	public void cancelAction(PmContext context, String actionId) { actions.remove(actionId); }

	public List<String> findStartProcActionIds(PmContext context, PmProcessDefinition definition) {
		List<String> result = new ArrayList<String>();
		for (Map.Entry<String, PmTimedAction> e : actions.entrySet()) {
			if (e.getValue().getActionSpec().getTarget() == definition) result.add(e.getKey());
		}
		return result;
	}
}
