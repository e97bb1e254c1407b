// Stand-in for the host's expression engine (com.tibco.expr.core.typed): a value with its data type.
package com.tibco.expr.core.typed;

import com.tibco.expr.core.datatype.DataType;

public interface TypedValue<V> {
    DataType getDataType();

    V getValue();
}
