// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): an in-memory resource: its spec, its engine, and the message events scheduled on it.
package com.tibco.pvm.system;

import com.tibco.pvm.api.PmModule;
import com.tibco.pvm.api.engine.PmEngine;
import com.tibco.pvm.api.event.PmMessageEvent;
import com.tibco.pvm.api.resource.PmResource;
import com.tibco.pvm.api.resource.PmResourceSpec;
import com.tibco.pvm.api.session.PmContext;

import java.util.ArrayList;
import java.util.List;

final class MemResource implements PmResource {
	final String id;
	final PmEngine engine;
	final PmResourceSpec spec;
	final List<PmMessageEvent> scheduled = new ArrayList<PmMessageEvent>();

	MemResource(MemSystem system, PmEngine engine, PmResourceSpec spec) {
		this.id = system.newId("resource", null, 0, false).getURI();
		this.engine = engine;
		this.spec = spec;
	}

	public String getId() { return id; }
	public int getType() { return spec.getType(); }
	public String getName(PmContext context) { return spec.getName(); }
	public PmModule getOwner(PmContext context) { return spec.getOwner(); }
	public PmEngine getEngine(PmContext context) { return engine; }
	public PmResource getDependency(PmContext context) { return spec.getDependency(); }
	// kept; the stand-in has no engine threads to deliver it to the resource listener
	public void scheduleEvent(PmContext context, PmMessageEvent event) { scheduled.add(event); }
}
