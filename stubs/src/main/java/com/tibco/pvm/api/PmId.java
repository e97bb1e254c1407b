// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): the identity of a PVM object.
package com.tibco.pvm.api;

import com.tibco.pvm.api.session.PmContext;

public interface PmId {
	String getURI(PmContext context);
	String getURI();
	boolean isInstance();
	PmExecMode getExecMode();
	long getPrimaryId();
}
