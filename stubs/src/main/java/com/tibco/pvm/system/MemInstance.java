// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): an in-memory process instance: a copy of its definition's tasks and links, its sub-processes, and the life cycle actions scheduled on it, which its behaviour handles on the engine's turn.
package com.tibco.pvm.system;

import com.tibco.pvm.api.PmControl;
import com.tibco.pvm.api.PmExecMode;
import com.tibco.pvm.api.PmModule;
import com.tibco.pvm.api.PmProcessDefinition;
import com.tibco.pvm.api.PmProcessInstance;
import com.tibco.pvm.api.PmTask;
import com.tibco.pvm.api.behavior.PmProcessBehavior;
import com.tibco.pvm.api.event.MemEvent;
import com.tibco.pvm.api.event.PmLifeCycleEvent;
import com.tibco.pvm.api.event.PmModelEventFactory;
import com.tibco.pvm.api.event.PmObjectEvent;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.api.util.PmLifeCycle;
import com.tibco.pvm.api.util.PmPriority;
import com.tibco.pvm.api.util.PmProcessInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class MemInstance extends MemProcess implements PmProcessInstance {
	// by PmLifeCycle.Action: the code of its life cycle event, the status while the behaviour handles it and after
	private static final int[] EVENT_CODES = { 1, 2, 4, 16, 32, 64, 3, 8 };
	private static final short[] HANDLING = { 100, 200, 100, 410, 420, 430, 0, 0 };
	private static final short[] HANDLED = { 100, 200, 100, 600, 500, 700, 310, 100 };
	final MemDefinition definition;
	final MemInstance parentProcess;
	final MemTask spawner;
	final boolean inline;
	final List<PmLifeCycle.Action> actions = new ArrayList<PmLifeCycle.Action>();
	List<Runnable> held; // what a runner's instance has scheduled, until the runner runs
	final List<MemInstance> subProcesses = new ArrayList<MemInstance>();
	short lifeCycleStatus = 50; // not started
	int priority = PmPriority.NORMAL.toCode();
	PmPriority overridePriority;
	Date startDate, completionDate;
	MemTask pausedFlow;
	boolean paused;

	MemInstance(PmContext context, MemModule owner, PmExecMode mode, MemDefinition definition, String name, MemInstance parentProcess, MemTask spawner, boolean inline) {
		super(owner, owner.system.newId("process", mode, definition.id.getPrimaryId(), true), definition.type, name);
		this.definition = definition;
		this.prototype = definition;
		this.parentProcess = parentProcess;
		this.spawner = spawner;
		this.inline = inline;
		attrs.putAll(definition.attrs);
		traits = definition.traits;
		Map<MemTask, MemTask> copies = new LinkedHashMap<MemTask, MemTask>();
		root = definition.root.copy(this, null, copies);
		MemTask.copyLinks(this, copies);
		system.instances.add(this);
		MemTx.created(context, () -> delete(context));
	}

	public MemDefinition getPrototype(PmContext context) { return definition; }
	public PmProcessDefinition getDefinition(PmContext context) { return definition; }
	public PmProcessInstance getParentProcess(PmContext context) { return parentProcess; }
	public PmTask getSpawner(PmContext context) { return spawner; }
	public boolean isInline(PmContext context) { return inline; }
	public short getLifeCycleStatus(PmContext context) { return lifeCycleStatus; }

	// the action is kept until the engine's turn; one truncated before then is not carried out
	public void scheduleLifeCycleAction(PmContext context, PmLifeCycle.Action action, Object actionData) {
		actions.add(action);
		schedule(context, () -> {
			if (actions.remove(action)) handle(context, action, actionData);
		}, () -> actions.remove(action));
	}

	// the behaviour handles the action's event; a finished instance takes no more actions
	private void handle(PmContext context, PmLifeCycle.Action action, Object actionData) {
		PmProcessBehavior behavior = (PmProcessBehavior) type.behavior;
		int i = action.ordinal();
		if (lifeCycleStatus >= 500 || !behavior.acceptLifeCycleAction(context, this, action, actionData)) return;
		if (HANDLING[i] != 0) lifeCycleStatus = HANDLING[i];
		PmLifeCycleEvent event = new MemEvent(PmObjectEvent.Type.LIFECYCLE, EVENT_CODES[i], this, actionData);
		system.monitor(PmLifeCycleEvent.class, this, event, true, null);
		boolean handled = behavior.handleLifeCycleEvent(context, this, event);
		if (handled && lifeCycleStatus < 500) lifeCycleStatus = HANDLED[i];
		system.monitor(PmLifeCycleEvent.class, this, event, false, handled);
	}

	public void scheduleSubProcessLifeCycleAction(PmContext context, PmLifeCycle.Action action, Object actionData, String[] subProcessIds) {
		for (MemInstance sub : subProcesses) {
			if (subProcessIds == null || subProcessIds.length == 0 || Arrays.asList(subProcessIds).contains(sub.id.getURI())) {
				sub.scheduleLifeCycleAction(context, action, actionData);
			}
		}
	}

	public void scheduleSubProcessModelEvent(PmContext context, int eventCode, Object data, PmPriority priority, String subProcessUri) {
		for (MemInstance sub : subProcesses) {
			if (sub.id.getURI().equals(subProcessUri)) sub.scheduleModelEvent(context, PmModelEventFactory.newEvent(eventCode, sub, data), priority);
		}
	}

	public void clearPendingEvents(PmContext context, PmTask target, int eventCode) {
		((MemWu) target).scheduled.removeIf(e -> e.getEventCode() == eventCode);
	}

	// the process has exited: it takes the final status of the state it ended in
	public void finalizeLifeCycle(PmContext context, boolean success) {
		lifeCycleStatus = (short) (state == 5002 ? 600 : state == 5005 || !success ? 700 : 500);
		completionDate = new Date();
	}

	public PmProcessInstance createInlineSubProcess(PmContext context, PmProcessDefinition definition, String name, PmTask spawner) {
		MemInstance sub = new MemInstance(context, module, id.getExecMode(), (MemDefinition) definition, name, this, (MemTask) spawner, true);
		subProcesses.add(sub);
		return sub;
	}

	public PmProcessInstance createSubProcess(PmContext context, PmExecMode mode, PmModule owner, PmProcessDefinition definition, String name, PmTask spawner) {
		MemInstance sub = new MemInstance(context, (MemModule) owner, mode, (MemDefinition) definition, name, this, (MemTask) spawner, false);
		subProcesses.add(sub);
		return sub;
	}

	public List<PmProcessInstance> getSubProcesses(PmContext context, SubProcessType type) {
		List<PmProcessInstance> result = new ArrayList<PmProcessInstance>();
		for (MemInstance sub : subProcesses) {
			// Any non-null type keeps only the inline sub-processes, so which type is given makes
			// no difference.
			if (type == null || sub.inline) result.add(sub);
		}
		return result;
	}

	public List<PmProcessInfo> getInfoOnSubProcesses(PmContext context, SubProcessType type) {
		List<PmProcessInfo> result = new ArrayList<PmProcessInfo>();
		for (PmProcessInstance sub : getSubProcesses(context, type)) {
			final MemInstance s = (MemInstance) sub;
			result.add(new PmProcessInfo() {
				public String getURI() { return s.id.getURI(); }
				public Integer getTraits() { return s.traits; }
			});
		}
		return result;
	}

	public boolean allSubProcessesInFinalStatus(PmContext context, SubProcessType type) {
		for (PmProcessInstance sub : getSubProcesses(context, type)) {
			if (!sub.isFinished(context)) return false;
		}
		return true;
	}

	public <T extends PmControl> List<T> getControlsByState(PmContext context, Class<T> type, Short[] states) {
		List<T> result = new ArrayList<T>();
		for (MemControl c : controls()) {
			if (type.isInstance(c) && Arrays.asList(states).contains(c.state)) result.add(type.cast(c));
		}
		return result;
	}

	public List<PmTask> getAllInstancesOfDefinitionControl(PmContext context, PmTask definition) {
		List<PmTask> result = new ArrayList<PmTask>();
		for (MemControl c : controls()) {
			if (c instanceof MemTask && c.prototype == definition) result.add((MemTask) c);
		}
		return result;
	}

	// one instance task per definition task: the stand-in runs no tokens that would need more
	public PmTask findOrCreateTokenizedTask(PmContext context, PmTask sibling, PmTask definition) {
		return (PmTask) ((MemControl) sibling).findRelativeToThis(context, definition);
	}

	public PmPriority getPriority(PmContext context) {
		return overridePriority != null ? overridePriority : PmPriority.values()[priority];
	}

	public int getPriorityInt(PmContext context) { return priority; }
	public void setPriorityInt(PmContext context, int priority) { this.priority = priority; }
	public void setOverridePriority(PmContext context, PmPriority priority) { overridePriority = priority; }
	public void setVersion(int version) { this.version = version; }
	public Date getStartDate(PmContext context) { return startDate; }
	public void stampStartDate(PmContext context) { startDate = new Date(); }
	public void stampCompletionDate(PmContext context) { completionDate = new Date(); }
	// the stand-in does not measure memory
	public String getCsvActivityMemoryInstance() { return null; }

	public void pause(PmContext context, PmTask mainFlow) {
		paused = true;
		pausedFlow = (MemTask) mainFlow;
	}

	public void unpause(PmContext context) {
		paused = false;
		pausedFlow = null;
	}

	// drops what the instance still keeps to run: its scheduled events and actions
	public void truncate(PmContext context) {
		scheduled.clear();
		actions.clear();
		for (MemControl c : controls()) {
			c.scheduled.clear();
		}
	}

	public void delete(PmContext context) {
		system.instances.remove(this);
		system.objects.remove(id.getURI());
		if (parentProcess != null) parentProcess.subProcesses.remove(this);
	}
}
