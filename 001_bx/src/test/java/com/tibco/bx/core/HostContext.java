package com.tibco.bx.core;

import com.tibco.bx.api.BxEngineContext;
import com.tibco.bx.api.BxSystem;

import java.lang.reflect.Proxy;
import java.util.Map;

/**
 * The engine context a test hands in as the host's system loader would: node name, in-memory exec mode,
 * the given beans; null/false for the rest.
 */
public class HostContext {

    public static BxEngineContext of(String nodeName, Map<String, ?> beans) {
        return (BxEngineContext) Proxy.newProxyInstance(BxEngineContext.class.getClassLoader(),
                new Class<?>[] { BxEngineContext.class }, (proxy, method, args) -> {
                    switch (method.getName()) {
                    case "getNodeName": return nodeName;
                    case "getBean": return beans.get(args[0]);
                    case "getDefaultExecMode": return BxSystem.ExecMode.IN_MEMORY;
                    case "getExecModes": return new BxSystem.ExecMode[] { BxSystem.ExecMode.IN_MEMORY };
                    default: return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
                    }
                });
    }
}
