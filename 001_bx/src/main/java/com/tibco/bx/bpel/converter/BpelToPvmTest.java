/*
 * Converts each BPEL document named by a command-line URL into a process definition and starts an
 * instance of it. main creates a system from a proxy engine context, starts it and takes its
 * context. For each URL it then creates a module version and a generator, adds the process through
 * the generator, and passes the result to runProcess to schedule START. With no arguments nothing
 * is converted.
 */
package com.tibco.bx.bpel.converter;

import com.tibco.bx.api.BxEngineContext;
import com.tibco.bx.api.BxSystem;
import com.tibco.bx.api.BxSystemManager;
import com.tibco.bx.core.BxSystemImpl;
import com.tibco.pvm.api.PmModule;
import com.tibco.pvm.api.PmProcessDefinition;
import com.tibco.pvm.api.PmProcessInstance;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.api.util.PmLifeCycle;

import java.lang.reflect.Proxy;
import java.net.URL;

public class BpelToPvmTest {

    /**
     * Creates one instance of the definition in the given context and schedules its START action,
     * so the caller gets no result back.
     */
    public void runProcess(PmProcessDefinition processDef, PmContext ctxt) {

        // create process instance
        PmProcessInstance inst = BxBpelHelpers.createProcessInstance(ctxt,
                processDef, null);

        // start it
        inst.scheduleLifeCycleAction(ctxt, PmLifeCycle.Action.START, null);
    }

    /**
     * The smallest engine context a system loader would hand in: the node name,
     * in-memory exec mode, defaults (none) for the rest.
     */
    public static BxEngineContext engineContext(final String nodeName) {
        return (BxEngineContext) Proxy.newProxyInstance(BxEngineContext.class.getClassLoader(),
                new Class<?>[] { BxEngineContext.class }, (proxy, method, margs) -> {
                    // Answers by method name only; any other method returns false when its return
                    // type is primitive boolean and null otherwise, for example an isX() check
                    // reads false.
                    switch (method.getName()) {
                    case "getNodeName": return nodeName;
                    case "getDefaultExecMode": return BxSystem.ExecMode.IN_MEMORY;
                    case "getExecModes": return new BxSystem.ExecMode[] { BxSystem.ExecMode.IN_MEMORY };
                    default: return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
                    }
                });
    }

    public static void main(String[] args) {

        // create a process model system
        BxSystemImpl bxsys = (BxSystemImpl) BxSystemManager.createSystem(engineContext(
                BpelToPvmTest.class.getSimpleName()));

        // bring up the system manually
        bxsys.startSystem();

        // get the system context
        PmContext ctxt = bxsys.getContext();

        // read the BPEL document from a URL
        if (args != null && (args.length > 0)) {
            for (String arg : args) {
                // The try sits inside the loop, so a malformed URL or a failed conversion prints
                // its stack trace and only that argument is skipped.
                try {
                    URL url = new URL(arg);
                    BpelToPvmTest poster = new BpelToPvmTest();
                    System.out.println("Converting " + url.toString());

                    // Each URL gets a fresh module version with the same fixed names, and its own
                    // generator tied to that module.
                    PmModule d = BxBpelHelpers.createModuleVersion(ctxt,
                            "appName", null, "test", "1.0.0.1");
                    BxPvmGenerator gen = BxBpelHelpers.createPvmGenerator(ctxt,
                            d, null, null);

                    PmProcessDefinition processDef = BxBpelHelpers.addProcess(
                            url, gen);

                    System.out.println("Running " + processDef.getName(ctxt));
                    poster.runProcess(processDef, ctxt);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
