// Stand-in for the host's expression engine (com.tibco.expr.core.util.type): a type name, a local name in a space.
package com.tibco.expr.core.util.type;

import java.io.Serializable;
import java.util.Objects;

public class TypeNameImpl<S> implements Serializable {
    private static final long serialVersionUID = 1L;
    private final S space;
    private final String localName;

    public TypeNameImpl(S space, String localName) {
        this.space = space;
        this.localName = localName;
    }

    public S getSpace() {
        return space;
    }

    public String getLocalName() {
        return localName;
    }

    public boolean equals(Object o) {
        return o instanceof TypeNameImpl && Objects.equals(space, ((TypeNameImpl<?>) o).space)
                && Objects.equals(localName, ((TypeNameImpl<?>) o).localName);
    }

    public int hashCode() {
        return Objects.hash(space, localName);
    }

    public String toString() {
        return "{" + space + "}" + localName;
    }
}
