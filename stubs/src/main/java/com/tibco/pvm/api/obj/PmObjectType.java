// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): an object type, with its name and the behaviour bound to it.
package com.tibco.pvm.api.obj;

import com.tibco.expr.core.util.type.TypeNameImpl;
import com.tibco.pvm.api.behavior.PmBaseBehavior;

public interface PmObjectType {
	TypeNameImpl<PmObjectSpace> getTypeName();
	PmBaseBehavior getBehavior();
}
