// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): a process definition in a module.
package com.tibco.pvm.api;

import com.tibco.pvm.api.session.PmContext;

import java.util.Date;

public interface PmProcessDefinition extends PmProcess {
	Date getCreationDate(PmContext context);
}
