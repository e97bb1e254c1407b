// Stand-in for the host PVM's own data types (com.tibco.pvm.dataexch.pvm).
package com.tibco.pvm.dataexch.pvm;

import com.tibco.expr.core.datatype.DataType;
import com.tibco.expr.core.datatype.DataTypeImpl;
import com.tibco.expr.core.util.type.TypeNameImpl;

public final class PvmDataType {
    public static final DataType VERSION = new DataTypeImpl(new TypeNameImpl<String>("com.tibco.pvm", "VERSION"), false);

    private PvmDataType() {
    }
}
