// Stand-in for the host's expression engine (com.tibco.expr.core.datatype): the Java data types, named by their classes.
package com.tibco.expr.core.datatype;

import com.tibco.expr.core.util.type.TypeNameImpl;

public final class JavaDataTypes {
    public static final DataType STRING = of("java.lang", "String");
    public static final DataType BOOLEAN = of("java.lang", "Boolean");
    public static final DataType BYTE = of("java.lang", "Byte");
    public static final DataType SHORT = of("java.lang", "Short");
    public static final DataType INTEGER = of("java.lang", "Integer");
    public static final DataType LONG = of("java.lang", "Long");
    public static final DataType FLOAT = of("java.lang", "Float");
    public static final DataType DOUBLE = of("java.lang", "Double");
    public static final DataType DATE = of("java.util", "Date");
    public static final DataType BYTE_ARRAY = of("java.lang", "byte[]");
    public static final DataType SERIALIZABLE = of("java.io", "Serializable");

    private JavaDataTypes() {
    }

    private static DataType of(String space, String name) {
        return new DataTypeImpl(new TypeNameImpl<String>(space, name), false);
    }
}
