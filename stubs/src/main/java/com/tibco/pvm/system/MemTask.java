// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): an in-memory task: its children, links, counter, tag and dates.
package com.tibco.pvm.system;

import com.tibco.pvm.api.PmControl;
import com.tibco.pvm.api.PmLink;
import com.tibco.pvm.api.PmTask;
import com.tibco.pvm.api.event.PmModelEvent;
import com.tibco.pvm.api.linkcls.PmLinkClass;
import com.tibco.pvm.api.obj.PmObjectType;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.api.taskcls.PmTaskClass;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

class MemTask extends MemControl implements PmTask {
	final PmTaskClass taskClass;
	final List<MemTask> children = new ArrayList<MemTask>();
	final List<MemLink> links = new ArrayList<MemLink>();
	final List<MemLink> predecessors = new ArrayList<MemLink>();
	final List<MemLink> successors = new ArrayList<MemLink>();
	MemTask directSuccessor;
	Integer counter;
	short tag;
	boolean runInBlock, xaRequired;
	Date startDate, completionDate;

	MemTask(MemProcess process, MemTask parent, MemType type, String name, PmTaskClass taskClass) {
		super(process, parent, "task", type, name);
		this.taskClass = taskClass;
	}

	static MemTask create(MemProcess process, MemTask parent, MemType type, String name, PmTaskClass taskClass) {
		return taskClass == PmTaskClass.MULTI_INSTANCE ? new MemMiTask(process, parent, type, name, null, 0) : new MemTask(process, parent, type, name, taskClass);
	}

	// a copy of this task and of the tasks under it in the process, made from the same prototypes
	MemTask copy(MemProcess process, MemTask parent, Map<MemTask, MemTask> copies) {
		MemTask c = create(process, parent, type, name, taskClass);
		c.prototype = prototype;
		c.attrs.putAll(attrs);
		c.traits = traits;
		c.tag = tag;
		c.counter = counter;
		c.pathStarter = pathStarter;
		c.tokenBlocker = tokenBlocker;
		c.runInBlock = runInBlock;
		c.xaRequired = xaRequired;
		copies.put(this, c);
		for (MemTask child : children) {
			c.children.add(child.copy(process, c, copies));
		}
		return c;
	}

	// the links and direct successors of the copied tasks, between their copies
	static void copyLinks(MemProcess process, Map<MemTask, MemTask> copies) {
		for (Map.Entry<MemTask, MemTask> e : copies.entrySet()) {
			MemTask orig = e.getKey(), copy = e.getValue();
			copy.directSuccessor = copies.get(orig.directSuccessor);
			for (MemLink l : orig.links) {
				MemLink link = new MemLink(process, copy, l.type, l.name, copies.get(l.from), copies.get(l.to), l.linkClass);
				link.prototype = l.prototype;
				link.attrs.putAll(l.attrs);
				link.traits = l.traits;
				link.pathStarter = l.pathStarter;
				link.tokenBlocker = l.tokenBlocker;
				copy.links.add(link);
			}
		}
	}

	public MemTask getPrototype(PmContext context) { return (MemTask) prototype; }
	public PmTaskClass getTaskClass() { return taskClass; }

	public PmTask createChildTask(PmContext context, PmObjectType type, String name, PmTaskClass taskClass) {
		MemTask child = create(process, this, (MemType) type, name, taskClass);
		children.add(child);
		return child;
	}

	public PmLink createChildLink(PmContext context, PmObjectType type, String name, PmTask from, PmTask to, PmLinkClass linkClass) {
		MemLink link = new MemLink(process, this, (MemType) type, name, (MemTask) from, (MemTask) to, linkClass);
		links.add(link);
		return link;
	}

	public List<PmTask> getChildTasks(PmContext context, String name) {
		List<PmTask> result = new ArrayList<PmTask>();
		for (MemTask t : children) {
			if (name == null || name.equals(t.name)) result.add(t);
		}
		return result;
	}

	public List<PmTask> getChildTasks(PmContext context, short tag) {
		List<PmTask> result = new ArrayList<PmTask>();
		for (MemTask t : children) {
			if (t.tag == tag) result.add(t);
		}
		return result;
	}

	// the initial boundary: the children that no link and no sibling (as its direct successor) leads into
	public List<PmTask> getBoundaryChildTasks(PmContext context, BoundaryType type, String name) {
		List<PmTask> result = new ArrayList<PmTask>();
		for (PmTask t : getChildTasks(context, name)) {
			if (((MemTask) t).predecessors.isEmpty() && children.stream().noneMatch(c -> c.directSuccessor == t)) result.add(t);
		}
		return result;
	}

	public List<PmLink> getChildLinks(PmContext context, String name) {
		List<PmLink> result = new ArrayList<PmLink>();
		for (MemLink l : links) {
			if (name == null || name.equals(l.name)) result.add(l);
		}
		return result;
	}

	public <T extends PmControl> List<T> getPredecessors(PmContext context, Class<T> type) {
		List<T> result = new ArrayList<T>();
		for (MemLink l : predecessors) {
			if (type.isInstance(l)) result.add(type.cast(l));
		}
		return result;
	}

	List<MemControl> successors() {
		List<MemControl> result = new ArrayList<MemControl>(successors);
		if (directSuccessor != null) result.add(directSuccessor);
		return result;
	}

	public boolean hasChildTasks(PmContext context) { return !children.isEmpty(); }
	public List<PmLink> getPredecessorLinks(PmContext context) { return new ArrayList<PmLink>(predecessors); }
	public List<PmLink> getSuccessorLinks(PmContext context) { return new ArrayList<PmLink>(successors); }
	public void setDirectSuccessor(PmContext context, PmTask successor) { directSuccessor = (MemTask) successor; }
	public short getTag(PmContext context) { return tag; }
	public void setTag(PmContext context, short tag) { this.tag = tag; }
	public Integer getCounter(PmContext context) { return counter; }
	public void setCounter(PmContext context, Integer counter) { this.counter = counter; }
	public void setXARequired(PmContext context, boolean required) { xaRequired = required; }
	public boolean runChildrenInBlock(PmContext context) { return runInBlock; }
	public void enableRunChildrenInBlock(PmContext context, boolean enable) { runInBlock = enable; }
	public void scheduleModelEventStartBlock(PmContext context, PmModelEvent event) { scheduleModelEvent(context, event); }
	public Date getStartDate(PmContext context) { return startDate; }
	public Date getCompletionDate(PmContext context) { return completionDate; }
	public void stampStartDate(PmContext context) { startDate = new Date(); }
	public void stampCompletionDate(PmContext context) { completionDate = new Date(); }
	// the stand-in's instance tasks are made with their process, so there is nothing left to make
	public void instantiate(PmContext context) { }

	public void reset(PmContext context) {
		state = -1;
		startDate = completionDate = null;
	}
}
