// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): an in-memory process, definition or instance, and the tree of tasks under its root task.
package com.tibco.pvm.system;

import com.tibco.pvm.api.PmControl;
import com.tibco.pvm.api.PmProcess;
import com.tibco.pvm.api.PmTask;
import com.tibco.pvm.api.session.PmContext;

import java.util.ArrayList;
import java.util.List;

abstract class MemProcess extends MemWu implements PmProcess {
	MemTask root;
	int version;

	MemProcess(MemModule module, MemId id, MemType type, String name) {
		super(module, id, type, name);
		this.process = this;
		this.version = module.version;
	}

	public MemTask getRootTask(PmContext context) { return root; }
	public int getVersion() { return version; }

	List<MemControl> controls() {
		List<MemControl> result = new ArrayList<MemControl>();
		collect(root, result);
		return result;
	}

	private static void collect(MemTask task, List<MemControl> result) {
		if (task == null) return;
		result.add(task);
		result.addAll(task.links);
		for (MemTask child : task.children) {
			collect(child, result);
		}
	}

	public List<PmTask> getTasks(PmContext context, String name) {
		return getControlsByName(context, PmTask.class, name);
	}

	public List<PmTask> getTasks(PmContext context, short tag) {
		List<PmTask> result = new ArrayList<PmTask>();
		for (MemControl c : controls()) {
			if (c instanceof MemTask && ((MemTask) c).tag == tag) result.add((MemTask) c);
		}
		return result;
	}

	public <T extends PmControl> List<T> getControlsByName(PmContext context, Class<T> type, String name) {
		List<T> result = new ArrayList<T>();
		for (MemControl c : controls()) {
			if (type.isInstance(c) && (name == null || name.equals(c.name))) result.add(type.cast(c));
		}
		return result;
	}
}
