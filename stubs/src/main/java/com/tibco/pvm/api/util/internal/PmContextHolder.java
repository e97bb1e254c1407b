// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): a stream or holder that carries the session context.
package com.tibco.pvm.api.util.internal;

import com.tibco.pvm.api.session.PmContext;

public interface PmContextHolder {
	PmContext getContext();
}
