// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): an in-memory multi-instance task: a master and the instances it creates.
package com.tibco.pvm.system;

import com.tibco.pvm.api.PmTask;
import com.tibco.pvm.api.PmWuId;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.api.taskcls.PmMultiInstanceTask;
import com.tibco.pvm.api.taskcls.PmTaskClass;

import java.util.ArrayList;
import java.util.List;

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

	public void createInstances(PmContext context, int count) {
		for (int i = 0; i < count; i++) {
			MemMiTask instance = new MemMiTask(process, parent, type, name, this, instances.size());
			instance.prototype = prototype;
			instances.add(instance);
		}
	}

	public int getNumInstancesCreated(PmContext context) { return instances.size(); }
	public PmMultiInstanceTask getInstance(PmContext context, int index) { return instances.get(index); }
	public int getInstanceNum(PmContext context) { return instanceNum; }
	public short getInstanceState(PmContext context) { return instanceState; }
	public void setInstanceState(PmContext context, short state) { instanceState = state; }
	public PmMultiInstanceTask getMaster(PmContext context) { return master == null ? this : master; }
	public PmWuId getMasterId(PmContext context) { return (PmWuId) getMaster(context).getId(); }
	public List<PmTask> getInstanceChildTasks(PmContext context, String name) { return getChildTasks(context, name); }

	public short[] getAllInstanceStates(PmContext context) {
		short[] states = new short[instances.size()];
		for (int i = 0; i < states.length; i++) {
			states[i] = instances.get(i).instanceState;
		}
		return states;
	}
}
