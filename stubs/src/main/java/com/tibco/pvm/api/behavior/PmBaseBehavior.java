// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): the base of the behaviours bound to object types.
package com.tibco.pvm.api.behavior;

import com.tibco.pvm.api.session.PmContext;

public interface PmBaseBehavior {
	void initialize(PmContext context, Object initObject);
}
