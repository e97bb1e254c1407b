// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): an in-memory work unit: type, state, prototype, and the model events sent to its behaviour.
package com.tibco.pvm.system;

import com.tibco.expr.core.datatype.DataType;
import com.tibco.pvm.api.PmModule;
import com.tibco.pvm.api.PmWorkUnit;
import com.tibco.pvm.api.behavior.PmBehavior;
import com.tibco.pvm.api.behavior.PmProcessBehavior;
import com.tibco.pvm.api.event.PmModelEvent;
import com.tibco.pvm.api.obj.PmObjectType;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.api.util.PmPriority;
import com.tibco.pvm.infra.api.util.IpmObjectExt;

import java.util.ArrayList;
import java.util.List;

abstract class MemWu extends MemObj implements PmWorkUnit, IpmObjectExt {
	final MemType type;
	final MemModule module;
	MemProcess process;
	MemWu prototype;
	short state = -1;
	final List<PmModelEvent> scheduled = new ArrayList<PmModelEvent>();

	MemWu(MemModule module, MemId id, MemType type, String name) {
		super(module.system, id, name);
		this.module = module;
		this.type = type;
		this.prototype = this;
	}

	public PmObjectType getObjectType(PmContext context) { return type; }
	// the module of the definition it was made from; the module that owns it is its owner module
	public PmModule getModule(PmContext context) { return prototype.module; }
	public PmModule getOwnerModule(PmContext context) { return module; }
	public MemProcess getProcess(PmContext context) { return process; }
	public short getState(PmContext context) { return state; }
	public void setState(PmContext context, short state) { this.state = state; }

	public boolean isBehaviorInstanceof(PmContext context, Class<?> behaviorClass) {
		return type != null && behaviorClass.isInstance(type.behavior);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public boolean isFinished(PmContext context) {
		return type != null && type.behavior instanceof PmBehavior && ((PmBehavior) type.behavior).isFinished(context, this);
	}

	// invoking runs the behaviour on the caller's thread, between the debugger kernels' callbacks
	public Object invokeModelEvent(PmContext context, PmModelEvent event) {
		system.monitor(PmModelEvent.class, this, event, true, null);
		Object returned = handle(context, event);
		system.monitor(PmModelEvent.class, this, event, false, returned);
		return returned;
	}

	// codes 1, 2, 3 enter, eval and exit
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private Object handle(PmContext context, PmModelEvent event) {
		PmBehavior b = (PmBehavior) type.behavior;
		switch (event.getEventCode()) {
		case 1: return b.enter(context, this, event);
		case 2: return b.eval(context, this, event);
		case 3: return b.exit(context, this, event);
		default: return b.handleModelEvent(context, this, event);
		}
	}

	// a scheduled event waits for the engine's turn; one cleared or truncated before then is not delivered
	public void scheduleModelEvent(PmContext context, PmModelEvent event) {
		scheduled.add(event);
		schedule(context, () -> {
			if (scheduled.remove(event)) invoke(context, event);
		}, () -> scheduled.remove(event));
	}

	public void scheduleModelEvent(PmContext context, PmModelEvent event, PmPriority priority) { scheduleModelEvent(context, event); }

	// the engine delivers it (MemTx), or, in a runner's instance, the runner when it runs
	void schedule(PmContext context, Runnable delivery, Runnable undo) {
		MemInstance owner = process instanceof MemInstance ? (MemInstance) process : null;
		if (owner != null && owner.held != null) {
			owner.held.add(delivery);
		} else {
			MemTx.schedule(system, context, delivery, undo);
		}
	}

	// an exception that the behaviour lets out goes to its process instance's behaviour
	private void invoke(PmContext context, PmModelEvent event) {
		try {
			invokeModelEvent(context, event);
		} catch (RuntimeException e) {
			if (!(process instanceof MemInstance)) throw e;
			((PmProcessBehavior) process.type.behavior).handleUncaughtException(context, (MemInstance) process, this, event, e);
		}
	}

	public void defineSysAttribute(PmContext context, String name, DataType type, Object value, short traits) {
		defineAttribute(context, name, type, value, traits);
	}
}
