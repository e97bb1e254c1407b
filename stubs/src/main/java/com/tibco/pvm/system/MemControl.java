// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): an in-memory task or link inside a process.
package com.tibco.pvm.system;

import com.tibco.pvm.api.PmControl;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.api.token.PmToken;
import com.tibco.pvm.api.token.PmTokenBlocker;

import java.util.ArrayList;
import java.util.List;

abstract class MemControl extends MemWu implements PmControl {
	MemTask parent;
	boolean pathStarter;
	PmTokenBlocker tokenBlocker;

	MemControl(MemProcess process, MemTask parent, String kind, MemType type, String name) {
		super(process.module, process.system.newId(kind, process.id.getExecMode(), 0, process.id.isInstance()), type, name);
		this.process = process;
		this.parent = parent;
	}

	public MemTask getParent(PmContext context) { return parent; }
	public boolean isPathStarter(PmContext context) { return pathStarter; }
	public void setPathStarter(PmContext context, boolean pathStarter) { this.pathStarter = pathStarter; }
	public PmTokenBlocker getTokenBlocker(PmContext context) { return tokenBlocker; }
	public void setTokenBlocker(PmContext context, PmTokenBlocker blocker) { this.tokenBlocker = blocker; }
	// the stand-in runs no tokens through its processes
	public PmToken getToken(PmContext context) { return null; }

	// the control of this one's process made from the given prototype
	public PmControl findRelativeToThis(PmContext context, PmControl prototype) {
		for (MemControl c : process.controls()) {
			if (c.prototype == prototype) return c;
		}
		return null;
	}

	abstract List<? extends MemControl> successors();

	public <T> List<T> getSuccessors(PmContext context, Class<T> type) {
		List<T> result = new ArrayList<T>();
		for (MemControl c : successors()) {
			if (type.isInstance(c)) result.add(type.cast(c));
		}
		return result;
	}
}
