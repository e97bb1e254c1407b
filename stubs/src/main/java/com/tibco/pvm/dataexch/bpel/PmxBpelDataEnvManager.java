// Stand-in for the host PVM's BPEL data exchange (com.tibco.pvm.dataexch.bpel): makes and finds the data environments of modules and process definitions, kept in memory.
package com.tibco.pvm.dataexch.bpel;

import com.tibco.pvm.api.PmModule;
import com.tibco.pvm.api.PmProcess;
import com.tibco.pvm.api.PmProcessDefinition;
import com.tibco.pvm.api.PmWorkUnit;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.dataexch.xml.PmxDataMessageTypes;
import com.tibco.pvm.dataexch.xml.util.PmxSchemaResolver;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

public final class PmxBpelDataEnvManager {
    private static final Map<Object, PmxBpelDataEnv> ENVS = Collections.synchronizedMap(new WeakHashMap<Object, PmxBpelDataEnv>());

    private PmxBpelDataEnvManager() {
    }

    public static PmxBpelDataEnv newModuleDataEnv(PmContext context, PmModule module, PmxSchemaResolver resolver, Object cache, boolean standalone) {
        PmxBpelDataEnv env = new DomDataEnv(resolver, cache);
        ENVS.put(module, env);
        return env;
    }

    public static PmxBpelDataEnv newProcessDataEnv(PmContext context, String uri, PmProcessDefinition definition, Object cache) {
        PmxBpelDataEnv env = new DomDataEnv(null, cache);
        ENVS.put(definition, env);
        return env;
    }

    public static PmxBpelDataEnv getModuleDataEnv(PmContext context, PmModule module) {
        return ENVS.get(module);
    }

    /** The environment of the work unit's process definition, else that of its module. */
    public static PmxBpelDataEnv getDataEnv(PmContext context, PmWorkUnit workUnit) {
        PmProcess process = workUnit instanceof PmProcess ? (PmProcess) workUnit : workUnit.getProcess(context);
        PmxBpelDataEnv env = process == null ? null : ENVS.get(process.getPrototype(context));
        return env != null ? env : ENVS.get(workUnit.getModule(context));
    }

    public static PmxBpelDataEnv getSystemDataEnv(PmContext context) {
        synchronized (ENVS) {
            return ENVS.computeIfAbsent(context.getSysContext().getSystem(), k -> new DomDataEnv(null, null));
        }
    }

    public static void removeDataEnv(PmContext context, PmModule module) {
        ENVS.remove(module);
    }

    public static Collection<PmxDataMessageTypes> getSupportedBridgeTypes(PmContext context) {
        return Collections.singletonList(PmxDataMessageTypes.DOM);
    }
}
