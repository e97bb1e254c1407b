// Stand-in for the host's expression engine (com.tibco.expr.core.util): how values cross between the data and a script.
package com.tibco.expr.core.util;

public final class ValueBridges {
    private final String kind;

    private ValueBridges(String kind) {
        this.kind = kind;
    }

    public static ValueBridges newTypeAgnosticBridge() {
        return new ValueBridges("type-agnostic");
    }

    public String toString() {
        return kind;
    }
}
