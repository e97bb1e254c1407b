/*
 * The host's map may carry an audit listener under "audit". When it does, the system reports it as
 * its audit manager, uses BxAuditHelperImpl, and passes it life-cycle and global signal
 * application events in order. Without that bean, or with the system property
 * com.tibco.bx.defaultLogging set, there is no audit manager and the single listener is a
 * BxDefaultEventListener.
 */
package com.tibco.bx.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.tibco.bx.api.BxSystemManager;
import com.tibco.bx.api.monitor.BxEventListener;
import com.tibco.bx.core.audit.BxAuditHelperImpl;
import com.tibco.bx.core.audit.BxDefaultEventListener;
import com.tibco.bx.core.model.BxGlobalSignalModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/** The audit listener the host hands in hears the engine's life cycle and its global signal applications. */
public class BxSystemAuditTest {

    @Test
    public void hostAuditListenerHearsTheEngine() {
        List<String> events = new ArrayList<String>();
        // The recorder appends one string per call, as the method name followed by its arguments
        // in brackets.
        BxEventListener audit = HostContext.recorder(BxEventListener.class, events);
        BxSystemImpl system = (BxSystemImpl) BxSystemManager.createSystem(
                HostContext.of("audit", Collections.singletonMap("audit", audit)));
        assertSame(audit, system.getAuditManager());
        assertTrue(system.getAuditHelper() instanceof BxAuditHelperImpl);
        system.startSystem();

        BxGlobalSignalModel model = BxGlobalSignalAppsTest.model("orders", "1.0", 0);
        // A second component version while the first still stands counts as an upgrade; the
        // destroy calls add no event of their own.
        system.createGlobalSignalApp(model, "1");
        system.createGlobalSignalApp(model, "2");
        system.destroyGlobalSignalApp(model, "2");
        system.destroyGlobalSignalApp(model, "1");
        system.undeployGlobalSignalApp(model, "1");
        system.stopSystem(false);

        // INITIALIZED is heard before startSystem, so createSystem already initializes and the
        // bean listener is in place by then.
        assertEquals(Arrays.asList("lifeCycleStateChange [INITIALIZED]", "lifeCycleStateChange [STARTED]",
                "globalSignalDeployed [appName=orders, appVersion=1.0]",
                "globalSignalUpgraded [appName=orders, appVersion=1.0]",
                "globalSignalUndeployed [appName=orders, appVersion=1.0]",
                "lifeCycleStateChange [STOPPED]"), events);
    }

    @Test
    public void defaultListenerWithoutAuditBeanOrWhenAsked() {
        BxSystemImpl system = (BxSystemImpl) BxSystemManager.createSystem(HostContext.of("no-audit", Collections.emptyMap()));
        assertNull(system.getAuditManager());
        assertEquals(1, system.getEventListeners().size());
        assertTrue(system.getEventListeners().get(0) instanceof BxDefaultEventListener);
        system.stopSystem(false);

        BxEventListener audit = HostContext.recorder(BxEventListener.class, new ArrayList<String>());
        // Set only around createSystem and cleared in finally, so later systems in this run are
        // not affected.
        System.setProperty("com.tibco.bx.defaultLogging", "yes");
        try {
            system = (BxSystemImpl) BxSystemManager.createSystem(
                    HostContext.of("default-logging", Collections.singletonMap("audit", audit)));
        } finally {
            System.clearProperty("com.tibco.bx.defaultLogging");
        }
        // With the property set, the audit bean in the map is ignored.
        assertNull(system.getAuditManager());
        assertEquals(1, system.getEventListeners().size());
        assertTrue(system.getEventListeners().get(0) instanceof BxDefaultEventListener);
        system.stopSystem(false);
    }
}
