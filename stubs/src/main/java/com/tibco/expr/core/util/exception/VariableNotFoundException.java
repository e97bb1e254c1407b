// Stand-in for the host's expression engine (com.tibco.expr.core.util.exception): a scope has no variable of the name.
package com.tibco.expr.core.util.exception;

public class VariableNotFoundException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public VariableNotFoundException(String name) {
        super("variable not found: " + name);
    }
}
