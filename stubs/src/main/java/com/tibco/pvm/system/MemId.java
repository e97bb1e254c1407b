// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): the in-memory identity of a PVM object, a URI.
package com.tibco.pvm.system;

import com.tibco.pvm.api.PmExecMode;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.infra.api.id.IpmWuId;

final class MemId implements IpmWuId {
	private final String uri;
	private final PmExecMode mode;
	private final long primaryId;
	private final long objectDefId;
	private final boolean instance;

	MemId(String uri, PmExecMode mode, long primaryId, long objectDefId, boolean instance) {
		this.uri = uri;
		this.mode = mode;
		this.primaryId = primaryId;
		this.objectDefId = objectDefId;
		this.instance = instance;
	}

	public String getURI(PmContext context) { return uri; }
	public String getURI() { return uri; }
	public PmExecMode getExecMode() { return mode; }
	public long getPrimaryId() { return primaryId; }
	public long getObjectDefId() { return objectDefId; }
	public boolean isInstance() { return instance; }
	public boolean equals(Object o) { return o instanceof MemId && uri.equals(((MemId) o).uri); }
	public int hashCode() { return uri.hashCode(); }
	public String toString() { return uri; }
}
