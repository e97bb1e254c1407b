// Stand-in for the host's exception helpers (com.tibco.neo.exception): an unchecked exception that gathers several causes.
package com.tibco.neo.exception;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ContainingRuntimeException extends RuntimeException {
    private static final long serialVersionUID = 1L;
    private final List<Throwable> children = new ArrayList<Throwable>();

    public void addChild(Throwable child) {
        children.add(child);
    }

    public void addChildren(Collection<? extends Throwable> more) {
        children.addAll(more);
    }
}
