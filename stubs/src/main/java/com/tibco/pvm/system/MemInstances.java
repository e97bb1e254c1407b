// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): the process instance manager of one execution mode (or, without one, of all).
package com.tibco.pvm.system;

import com.tibco.pvm.api.PmExecMode;
import com.tibco.pvm.api.PmModule;
import com.tibco.pvm.api.PmProcessDefinition;
import com.tibco.pvm.api.PmProcessInstance;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.api.util.PmLifeCycle;
import com.tibco.pvm.api.util.PmPriority;
import com.tibco.pvm.system.manager.PmProcessInstanceManager;

import java.util.ArrayList;
import java.util.List;

final class MemInstances implements PmProcessInstanceManager {
	private final MemSystem system;
	private final PmExecMode mode;

	MemInstances(MemSystem system, PmExecMode mode) {
		this.system = system;
		this.mode = mode;
	}

	public PmProcessInstance createInstance(PmContext context, PmModule owner, PmProcessDefinition definition, String name) {
		return new MemInstance(context, (MemModule) owner, mode, (MemDefinition) definition, name, null, null, false);
	}

	public List<PmProcessInstance> getProcessInstances(PmContext context, PmModule module, PmProcessDefinition definition, Short state) {
		List<PmProcessInstance> result = new ArrayList<PmProcessInstance>();
		for (MemInstance i : new ArrayList<MemInstance>(system.instances)) {
			if ((mode == null || i.id.getExecMode() == mode) && (module == null || i.module == module)
					&& (definition == null || i.definition == definition) && (state == null || i.state == state)) result.add(i);
		}
		return result;
	}

	public boolean allInstancesInFinalState(PmContext context, PmModule module, PmProcessDefinition definition) {
		for (PmProcessInstance i : getProcessInstances(context, module, definition, null)) {
			if (!i.isFinished(context)) return false;
		}
		return true;
	}

	public void scheduleLifeCycleAction(PmContext context, PmModule module, PmProcessDefinition definition, PmLifeCycle.Action action, PmPriority priority) {
		for (PmProcessInstance i : getProcessInstances(context, module, definition, null)) {
			i.scheduleLifeCycleAction(context, action, null);
		}
	}

	// deletes the finished instances, or those in the given state
	public void deleteInstances(PmContext context, PmModule module, PmProcessDefinition definition, Short state) {
		for (PmProcessInstance i : getProcessInstances(context, module, definition, state)) {
			if (state != null || i.isFinished(context)) i.delete(context);
		}
	}

	public void forceDeleteInstances(PmContext context, PmModule module, PmProcessDefinition definition) {
		for (PmProcessInstance i : getProcessInstances(context, module, definition, null)) {
			i.delete(context);
		}
	}
}
