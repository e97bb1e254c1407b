// Stand-in for the host's expression engine (com.tibco.expr.script): makes script expressions from their text.
package com.tibco.expr.script;

public interface ScriptExpressionFactory<V> {
    ScriptExpression newExpression(String text);
}
