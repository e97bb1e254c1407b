// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): tracks attribute changes and gives the index attribute helper.
package com.tibco.pvm.api.helpers;

import com.tibco.pvm.api.session.PmContext;

public interface PmAttributeHelper {
	void startTracking(PmContext context);
	void stopTracking(PmContext context, boolean commit);
	PmIndexAttributeUtil getIndexAttributeUtil();
}
