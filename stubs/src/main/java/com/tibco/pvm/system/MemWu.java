// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): an in-memory work unit: type, state, prototype, and the model events sent to its behaviour.
package com.tibco.pvm.system;

import com.tibco.expr.core.datatype.DataType;
import com.tibco.pvm.api.PmModule;
import com.tibco.pvm.api.PmWorkUnit;
import com.tibco.pvm.api.behavior.PmBehavior;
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

	// invoking runs the behaviour on the caller's thread: codes 1, 2, 3 enter, eval and exit
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public Object invokeModelEvent(PmContext context, PmModelEvent event) {
		PmBehavior b = (PmBehavior) type.behavior;
		switch (event.getEventCode()) {
		case 1: return b.enter(context, this, event);
		case 2: return b.eval(context, this, event);
		case 3: return b.exit(context, this, event);
		default: return b.handleModelEvent(context, this, event);
		}
	}

	// scheduled events are kept; the stand-in has no engine threads to deliver them
	public void scheduleModelEvent(PmContext context, PmModelEvent event) { scheduled.add(event); }
	public void scheduleModelEvent(PmContext context, PmModelEvent event, PmPriority priority) { scheduled.add(event); }

	public void defineSysAttribute(PmContext context, String name, DataType type, Object value, short traits) {
		defineAttribute(context, name, type, value, traits);
	}
}
