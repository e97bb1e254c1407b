// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): a process, definition or instance, with its root task.
package com.tibco.pvm.api;

import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.api.util.attr.PmAttribute;

import java.util.List;

public interface PmProcess extends PmWorkUnit {
	PmProcessDefinition getPrototype(PmContext context);
	PmTask getRootTask(PmContext context);
	int getVersion();
	List<PmTask> getTasks(PmContext context, String name);
	List<PmTask> getTasks(PmContext context, short tag);
	<T extends PmControl> List<T> getControlsByName(PmContext context, Class<T> type, String name);
	List<PmAttribute> getAttributes(PmContext context, String name);
}
