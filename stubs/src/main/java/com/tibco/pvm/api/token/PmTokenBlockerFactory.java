// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): makes token blockers for path-starting tasks.
package com.tibco.pvm.api.token;

import com.tibco.pvm.api.PmControl;
import com.tibco.pvm.api.PmTask;
import com.tibco.pvm.api.session.PmContext;

import java.util.Collections;
import java.util.List;

public class PmTokenBlockerFactory {
	public static PmTokenBlocker newTokenBlocker(final PmTask pathStarter) {
		return new PmTokenBlocker() {
			public List<? extends PmControl> getBlockedPathStarters(PmContext context) {
				return Collections.singletonList(pathStarter);
			}
		};
	}
}
