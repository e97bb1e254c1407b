// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): an in-memory multi-instance task: a master (instance 0) and the instances it creates, each with a copy of its child tasks and links, sharing its attributes and traits and otherwise standing for it.
package com.tibco.pvm.system;

import com.tibco.pvm.api.PmTask;
import com.tibco.pvm.api.PmWuId;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.api.taskcls.PmMultiInstanceTask;
import com.tibco.pvm.api.taskcls.PmTaskClass;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class MemMiTask extends MemTask implements PmMultiInstanceTask {
	final MemMiTask master;
	final int instanceNum;
	final List<MemMiTask> instances = new ArrayList<MemMiTask>();
	short instanceState = -1;

	MemMiTask(MemProcess process, MemTask parent, MemType type, String name, MemMiTask master, int instanceNum) {
		super(process, parent, type, name, PmTaskClass.MULTI_INSTANCE);
		this.master = master;
		this.instanceNum = instanceNum;
	}

	// an instance stands for its master in all but its number, instance state and children
	private MemMiTask master() { return master == null ? this : master; }

	public void createInstances(PmContext context, int count) {
		MemMiTask m = master();
		for (int i = 0; i < count; i++) {
			MemMiTask instance = new MemMiTask(process, parent, type, name, m, m.instances.size() + 1);
			instance.prototype = prototype;
			instance.attrs = m.attrs;
			Map<MemTask, MemTask> copies = new LinkedHashMap<MemTask, MemTask>();
			copies.put(m, instance);
			for (MemTask child : m.children) {
				instance.children.add(child.copy(process, instance, copies));
			}
			copyLinks(process, copies);
			m.instances.add(instance);
		}
	}

	List<MemControl> successors() { return master == null ? super.successors() : master.successors(); }
	public Integer getTraits(PmContext context) { return master().traits; }
	public void setTraits(PmContext context, int traits) { master().traits = traits; }
	public short getState(PmContext context) { return master().state; }
	public void setState(PmContext context, short state) { master().state = state; }
	public int getNumInstancesCreated(PmContext context) { return master().instances.size() + 1; }
	public PmMultiInstanceTask getInstance(PmContext context, int index) { return index == 0 ? master() : master().instances.get(index - 1); }
	public int getInstanceNum(PmContext context) { return instanceNum; }
	public short getInstanceState(PmContext context) { return instanceState; }
	public void setInstanceState(PmContext context, short state) { instanceState = state; }
	public PmMultiInstanceTask getMaster(PmContext context) { return master(); }
	public PmWuId getMasterId(PmContext context) { return (PmWuId) master().getId(); }
	public List<PmTask> getInstanceChildTasks(PmContext context, String name) { return getChildTasks(context, name); }

	public short[] getAllInstanceStates(PmContext context) {
		short[] states = new short[getNumInstancesCreated(context)];
		for (int i = 0; i < states.length; i++) {
			states[i] = ((MemMiTask) getInstance(context, i)).instanceState;
		}
		return states;
	}
}
