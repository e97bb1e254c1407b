// Stand-in for the host's expression engine (com.tibco.expr.core.datatype): a data type known by its type name; each distinct type gets one id for the life of the JVM, so equal types have equal ids.
package com.tibco.expr.core.datatype;

import com.tibco.expr.core.util.type.TypeNameImpl;
import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DataTypeImpl implements DataType, Serializable {
    private static final long serialVersionUID = 1L;
    private static final Map<String, Integer> IDS = new ConcurrentHashMap<String, Integer>();
    private final TypeNameImpl<?> typeName;
    private final boolean compound;
    private final int id;

    public DataTypeImpl(TypeNameImpl<?> typeName, boolean compound) {
        this(typeName, compound, "java " + typeName);
    }

    protected DataTypeImpl(TypeNameImpl<?> typeName, boolean compound, String key) {
        this.typeName = typeName;
        this.compound = compound;
        synchronized (IDS) {
            this.id = IDS.computeIfAbsent(key, k -> IDS.size() + 1);
        }
    }

    public int getId() {
        return id;
    }

    public TypeNameImpl<?> getTypeName() {
        return typeName;
    }

    public boolean isCompound() {
        return compound;
    }

    public boolean equals(Object o) {
        return o instanceof DataTypeImpl && ((DataTypeImpl) o).id == id;
    }

    public int hashCode() {
        return id;
    }

    public String toString() {
        return typeName.toString();
    }
}
