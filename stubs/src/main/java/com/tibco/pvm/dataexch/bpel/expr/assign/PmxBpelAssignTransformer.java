// Stand-in for the host PVM's BPEL expressions (com.tibco.pvm.dataexch.bpel.expr.assign): transforms the value of a copy before it is written.
package com.tibco.pvm.dataexch.bpel.expr.assign;

import com.tibco.expr.core.Scope;
import com.tibco.expr.core.typed.TypedValue;

public interface PmxBpelAssignTransformer {
    Object transform(Scope<TypedValue> scope, Object value);

    boolean isTempVariable(String name);
}
