// Stand-in for the host's expression engine (com.tibco.expr.core.typed): a scope of typed variables.
package com.tibco.expr.core.typed;

import com.tibco.expr.core.Scope;
import com.tibco.expr.core.datatype.DataType;

public interface TypedScope extends Scope<TypedValue> {
    DataType getDataType(String name);
}
