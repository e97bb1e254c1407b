// Stand-in for the host's expression engine (com.tibco.expr.core.datatype): a data type of the type systems.
package com.tibco.expr.core.datatype;

import com.tibco.expr.core.util.type.TypeNameImpl;

public interface DataType {
    int getId();

    TypeNameImpl<?> getTypeName();

    boolean isCompound();
}
