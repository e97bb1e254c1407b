// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): a process runner: its main instance, its condition and runner context; it runs what its instance schedules.
package com.tibco.pvm.system;

import com.tibco.pvm.api.PmExecMode;
import com.tibco.pvm.api.PmModule;
import com.tibco.pvm.api.PmProcessDefinition;
import com.tibco.pvm.api.PmProcessInstance;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.runner.PmProcessRunner;
import com.tibco.pvm.runner.PmProcessRunnerManager;
import com.tibco.pvm.runner.util.PmRunnerContext;
import com.tibco.pvm.runner.util.PmRunnerState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

final class MemRunner implements PmProcessRunner, PmRunnerContext {
	final MemInstance instance;
	final HashMap<String, Object> values;
	StopCondition condition;

	MemRunner(MemInstance instance, HashMap<String, Object> values) {
		this.instance = instance;
		this.values = values;
	}

	public PmProcessInstance getMainInstance() { return instance; }
	public PmRunnerContext getRunnerContext() { return this; }
	public void setCondition(StopCondition condition) { this.condition = condition; }
	public Object getValue(String name) { return values.get(name); }
	public void setValue(String name, Object value) { values.put(name, value); }

	// carries out on this thread what the instance has scheduled since it was made or last run, and what that schedules
	public void run(PmContext context) {
		List<Runnable> due = instance.held;
		instance.held = null;
		try {
			instance.system.deliver(due);
		} finally {
			instance.held = new ArrayList<Runnable>();
		}
	}

	public PmRunnerState passivate(PmContext context) { return new State(instance.id.getURI(), values); }

	static final class State implements PmRunnerState {
		private static final long serialVersionUID = 1L;
		final String instanceUri;
		final HashMap<String, Object> values;

		State(String instanceUri, HashMap<String, Object> values) {
			this.instanceUri = instanceUri;
			this.values = values;
		}
	}

	static final class Manager implements PmProcessRunnerManager {
		private final MemSystem system;

		Manager(MemSystem system) {
			this.system = system;
		}

		public PmProcessRunner newRunner(PmContext context, PmProcessDefinition definition, String name) {
			MemDefinition d = (MemDefinition) definition;
			MemInstance instance = new MemInstance(context, d.module, PmExecMode.IN_MEMORY, d, name, null, null, false);
			instance.held = new ArrayList<Runnable>();
			return new MemRunner(instance, new HashMap<String, Object>());
		}

		public PmProcessRunner rehydrateRunner(PmContext context, PmRunnerState state) {
			State s = (State) state;
			return new MemRunner((MemInstance) system.objects.get(s.instanceUri), new HashMap<String, Object>(s.values));
		}

		// the stand-in's runners keep nothing per module
		public void moduleDeployed(PmContext context, PmModule module) { }
		public void moduleUnDeployed(PmContext context, PmModule module) { }
	}
}
