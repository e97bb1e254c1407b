/*
 * A recording debugger is registered and read back; unregistering clears it and calls its close
 * once. Registering again and then stopping the system closes it a second time, so two "close"
 * calls are recorded in all.
 */
package com.tibco.bx.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.tibco.bx.api.BxSystemManager;
import com.tibco.bx.api.debug.BxDebugger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/** The host registers its debugger with the engine; the engine closes it when it is unregistered or stopped. */
public class BxSystemDebuggerTest {

    @Test
    public void registerUnregisterAndStop() throws Exception {
        List<String> calls = new ArrayList<String>();
        BxDebugger debugger = HostContext.recorder(BxDebugger.class, calls);
        BxSystemImpl system = (BxSystemImpl) BxSystemManager.createSystem(HostContext.of("debugger", Collections.emptyMap()));
        system.startSystem();

        system.registerDebugger(debugger);
        assertSame(debugger, system.getDebugger());
        system.unregisterDebugger();
        assertNull(system.getDebugger());
        // The recorder here stores bare method names; close has no arguments.
        assertEquals(Collections.singletonList("close"), calls);

        system.registerDebugger(debugger);
        // Stopping closes a debugger still registered, without an unregister call.
        system.stopSystem(false);
        assertEquals(Arrays.asList("close", "close"), calls);
    }
}
