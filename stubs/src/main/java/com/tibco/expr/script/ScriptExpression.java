// Stand-in for the host's expression engine (com.tibco.expr.script): a script (JavaScript) expression.
package com.tibco.expr.script;

import com.tibco.expr.core.Expression;
import com.tibco.expr.core.typed.TypedScope;
import com.tibco.expr.core.typed.TypedValue;

public interface ScriptExpression extends Expression<TypedValue, TypedScope, Object> {
}
