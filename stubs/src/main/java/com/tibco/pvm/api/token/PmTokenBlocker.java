// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): the blocker that stops tokens at the end of a path.
package com.tibco.pvm.api.token;

import com.tibco.pvm.api.PmControl;
import com.tibco.pvm.api.session.PmContext;

import java.util.List;

public interface PmTokenBlocker {
	List<? extends PmControl> getBlockedPathStarters(PmContext context);
}
