// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): a control-flow node (task or link) inside a process.
package com.tibco.pvm.api;

import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.api.token.PmToken;
import com.tibco.pvm.api.token.PmTokenBlocker;

import java.util.List;

public interface PmControl extends PmWorkUnit {
	PmTask getParent(PmContext context);
	PmControl getPrototype(PmContext context);
	PmControl findRelativeToThis(PmContext context, PmControl prototype);
	PmToken getToken(PmContext context);
	PmTokenBlocker getTokenBlocker(PmContext context);
	boolean isPathStarter(PmContext context);
	void setPathStarter(PmContext context, boolean pathStarter);
	void setTokenBlocker(PmContext context, PmTokenBlocker blocker);
	<T> List<T> getSuccessors(PmContext context, Class<T> type);
}
