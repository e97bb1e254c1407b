// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): makes sessions on a system.
package com.tibco.pvm.api.session;

public interface PmSessionFactory {
	PmSession newSession(Object user, Object credentials);
}
