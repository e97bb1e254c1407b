// Stand-in for the host's expression engine (com.tibco.expr.script.util): the script language specifications.
package com.tibco.expr.script.util;

public final class ScriptSpecs {
    public static final String JS_LANG_SPEC = "JavaScript";

    private ScriptSpecs() {
    }
}
