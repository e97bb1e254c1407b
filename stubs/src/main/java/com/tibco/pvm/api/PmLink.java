// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): a link between two tasks.
package com.tibco.pvm.api;

import com.tibco.pvm.api.linkcls.PmLinkClass;
import com.tibco.pvm.api.session.PmContext;

public interface PmLink extends PmControl {
	PmLink getPrototype(PmContext context);
	PmLinkClass getLinkClass();
	PmTask getFromTask(PmContext context);
	PmTask getToTask(PmContext context);
}
