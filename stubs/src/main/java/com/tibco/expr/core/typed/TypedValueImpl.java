// Stand-in for the host's expression engine (com.tibco.expr.core.typed): keeps a value and its data type.
package com.tibco.expr.core.typed;

import com.tibco.expr.core.datatype.DataType;
import java.io.Serializable;

public class TypedValueImpl<V> implements TypedValue<V>, Serializable {
    private static final long serialVersionUID = 1L;
    private final DataType dataType;
    private final V value;

    public TypedValueImpl(DataType dataType, V value) {
        this.dataType = dataType;
        this.value = value;
    }

    public DataType getDataType() {
        return dataType;
    }

    public V getValue() {
        return value;
    }

    public String toString() {
        return String.valueOf(value);
    }
}
