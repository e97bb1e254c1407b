// Stand-in for the host's expression engine (com.tibco.expr.core): an expression evaluated against a scope of variables.
package com.tibco.expr.core;

public interface Expression<V, S extends Scope<V>, R> {
    R eval(S scope);

    Object getExprRepresentation();
}
