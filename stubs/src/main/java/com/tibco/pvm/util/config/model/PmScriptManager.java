// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): makes script expression factories.
package com.tibco.pvm.util.config.model;

import com.tibco.expr.script.ScriptExpressionFactory;

public interface PmScriptManager {
	ScriptExpressionFactory newScriptExprFactory(Object languageSpec, Object valueBridge, String name);
}
