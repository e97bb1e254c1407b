// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): a resource held by an engine on behalf of a module.
package com.tibco.pvm.api.resource;

import com.tibco.pvm.api.PmModule;
import com.tibco.pvm.api.engine.PmEngine;
import com.tibco.pvm.api.event.PmMessageEvent;
import com.tibco.pvm.api.session.PmContext;

public interface PmResource {
	String getId();
	int getType();
	String getName(PmContext context);
	PmModule getOwner(PmContext context);
	PmEngine getEngine(PmContext context);
	PmResource getDependency(PmContext context);
	void scheduleEvent(PmContext context, PmMessageEvent event);
}
