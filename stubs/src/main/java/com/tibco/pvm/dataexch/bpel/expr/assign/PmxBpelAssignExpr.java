// Stand-in for the host PVM's BPEL expressions (com.tibco.pvm.dataexch.bpel.expr.assign): the evaluator of one BPEL copy.
package com.tibco.pvm.dataexch.bpel.expr.assign;

import com.tibco.expr.core.Expression;
import com.tibco.expr.core.typed.TypedScope;
import com.tibco.expr.core.typed.TypedValue;

public interface PmxBpelAssignExpr extends Expression<TypedValue, TypedScope, Object> {
    void setTransformer(PmxBpelAssignTransformer transformer);
}
