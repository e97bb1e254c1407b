// Stand-in for the host's expression engine (com.tibco.expr.script.emf.util): reads a script descriptor into the script configurations by process id. The descriptor's format is the host script engine's, which this stand-in lacks.
package com.tibco.expr.script.emf.util;

import java.util.Map;

public class ScriptDescriptorReader {
    public static Map<String, ScriptConfig> parseDescriptor(String descriptor) {
        throw new UnsupportedOperationException("script descriptors need the host's script engine");
    }
}
