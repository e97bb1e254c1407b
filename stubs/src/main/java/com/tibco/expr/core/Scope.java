// Stand-in for the host's expression engine (com.tibco.expr.core): the named variables an expression reads and writes.
package com.tibco.expr.core;

public interface Scope<V> {
    V getValue(String name);

    void setValue(String name, V value);
}
