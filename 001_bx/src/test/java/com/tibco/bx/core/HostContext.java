package com.tibco.bx.core;

import com.tibco.bx.api.BxEngineContext;
import com.tibco.bx.api.BxSystem;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The engine context a test hands in as the host's system loader would: node name, in-memory exec mode,
 * the given beans; null/false for the rest.
 */
public class HostContext {

    /**
     * Methods not named in the switch return FALSE if they return a primitive boolean, because a
     * proxy that returns null for a primitive return type throws NullPointerException.
     */
    public static BxEngineContext of(String nodeName, Map<String, ?> beans) {
        return (BxEngineContext) Proxy.newProxyInstance(BxEngineContext.class.getClassLoader(),
                new Class<?>[] { BxEngineContext.class }, (proxy, method, args) -> {
                    switch (method.getName()) {
                    case "getNodeName": return nodeName;
                    // Beans are looked up by name; a name missing from the map gives null, as for
                    // "audit" in an empty map.
                    case "getBean": return beans.get(args[0]);
                    case "getDefaultExecMode": return BxSystem.ExecMode.IN_MEMORY;
                    case "getExecModes": return new BxSystem.ExecMode[] { BxSystem.ExecMode.IN_MEMORY };
                    default: return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
                    }
                });
    }

    /** An object of the host's for the given interface that writes each call ("name [args]") into calls. */
    public static <T> T recorder(Class<T> type, List<String> calls) {
        return recorder(type, calls, Collections.emptyMap());
    }

    /** The same, answering the methods named in answers with the value given there (unrecorded). */
    public static <T> T recorder(Class<T> type, List<String> calls, Map<String, ?> answers) {
        // The answers are checked first, so they can override even equals, hashCode and toString;
        // answered calls are never recorded.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
            if (answers.containsKey(method.getName())) {
                return answers.get(method.getName());
            }
            switch (method.getName()) {
            // Identity equality lets the engine find a registered recorder again, and tell two
            // recorders apart.
            case "equals": return proxy == args[0];
            case "hashCode": return System.identityHashCode(proxy);
            case "toString": return type.getSimpleName();
            default:
                // A call without arguments is recorded as the bare name, e.g. "close"; one with
                // arguments is recorded as, e.g., "lifeCycleStateChange [STARTED]".
                calls.add(method.getName() + (args == null ? "" : " " + Arrays.toString(args)));
                return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
            }
        }));
    }
}
