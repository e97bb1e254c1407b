// Stand-in for the host's expression engine (com.tibco.expr.script.emf.util): the script configuration of a process.
package com.tibco.expr.script.emf.util;

public interface ScriptConfig {
}
