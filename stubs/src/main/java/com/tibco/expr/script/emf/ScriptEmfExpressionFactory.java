// Stand-in for the host's expression engine (com.tibco.expr.script.emf): makes script expressions bound to a script configuration.
package com.tibco.expr.script.emf;

import com.tibco.expr.core.typed.TypedValue;
import com.tibco.expr.script.ScriptExpression;
import com.tibco.expr.script.ScriptExpressionFactory;
import com.tibco.expr.script.emf.util.ScriptConfig;

public interface ScriptEmfExpressionFactory extends ScriptExpressionFactory<TypedValue> {
    ScriptExpression newExpression(String text, ScriptConfig config);
}
