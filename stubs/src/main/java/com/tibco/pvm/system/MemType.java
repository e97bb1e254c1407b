// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): an object type read from the configuration, with its behaviour.
package com.tibco.pvm.system;

import com.tibco.expr.core.util.type.TypeNameImpl;
import com.tibco.pvm.api.behavior.PmBaseBehavior;
import com.tibco.pvm.api.obj.PmObjectSpace;
import com.tibco.pvm.api.obj.PmObjectType;

final class MemType implements PmObjectType {
	final PmObjectSpace space;
	final String name;
	final String domain;
	final PmBaseBehavior behavior;

	MemType(PmObjectSpace space, String name, String domain, PmBaseBehavior behavior) {
		this.space = space;
		this.name = name;
		this.domain = domain;
		this.behavior = behavior;
	}

	public TypeNameImpl<PmObjectSpace> getTypeName() { return new TypeNameImpl<PmObjectSpace>(space, name); }
	public PmBaseBehavior getBehavior() { return behavior; }
	public String toString() { return space + ":" + name; }
}
