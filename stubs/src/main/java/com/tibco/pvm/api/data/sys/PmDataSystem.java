// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): a data type system, finding its types by name.
package com.tibco.pvm.api.data.sys;

import com.tibco.expr.core.util.type.TypeNameImpl;

public interface PmDataSystem {
	Object getType(TypeNameImpl<?> name);
}
