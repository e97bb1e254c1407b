// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): an in-memory process definition, made by its module with a root task.
package com.tibco.pvm.system;

import com.tibco.pvm.api.PmExecMode;
import com.tibco.pvm.api.PmProcessDefinition;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.api.taskcls.PmTaskClass;

import java.util.Date;

final class MemDefinition extends MemProcess implements PmProcessDefinition {
	final Date creationDate = new Date();

	MemDefinition(MemModule module, MemType type, String name, MemType rootType) {
		super(module, module.system.newId("process", PmExecMode.IN_MEMORY, 0, false), type, name);
		root = new MemTask(this, null, rootType, name, PmTaskClass.BASE);
	}

	public MemDefinition getPrototype(PmContext context) { return this; }
	public Date getCreationDate(PmContext context) { return creationDate; }
}
