// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): an in-memory link from one task to another.
package com.tibco.pvm.system;

import com.tibco.pvm.api.PmLink;
import com.tibco.pvm.api.linkcls.PmLinkClass;
import com.tibco.pvm.api.session.PmContext;

import java.util.Collections;
import java.util.List;

final class MemLink extends MemControl implements PmLink {
	final MemTask from, to;
	final PmLinkClass linkClass;

	MemLink(MemProcess process, MemTask parent, MemType type, String name, MemTask from, MemTask to, PmLinkClass linkClass) {
		super(process, parent, "link", type, name);
		this.from = from;
		this.to = to;
		this.linkClass = linkClass;
		from.successors.add(this);
		to.predecessors.add(this);
	}

	public MemLink getPrototype(PmContext context) { return (MemLink) prototype; }
	public PmLinkClass getLinkClass() { return linkClass; }
	public MemTask getFromTask(PmContext context) { return from; }
	public MemTask getToTask(PmContext context) { return to; }
	List<MemTask> successors() { return Collections.singletonList(to); }
}
