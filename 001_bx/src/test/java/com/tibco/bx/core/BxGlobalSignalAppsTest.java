/*
 * Each test starts a system from a HostContext with an empty map, keeps the PVM signal service of
 * that system, and stops the system afterwards. The static model builder makes a global signal
 * model with one signal, "approved", which carries a correlating string parameter orderId;
 * BxSystemAuditTest reuses it. The tests drive an application through the system: after create and
 * init it can be found with getGlobalSignalApp. Destroy removes it from the system while the
 * signal service still stores it, and undeploy removes it from the service. The last test runs a
 * throwing and a catching process on a separate system whose context claims isBW.
 */
package com.tibco.bx.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.tibco.bx.api.BxEngineContext;
import com.tibco.bx.api.BxProcessInstance;
import com.tibco.bx.api.BxSystemManager;
import com.tibco.bx.api.signal.BxGlobalSignalApplication;
import com.tibco.bx.bpel.converter.BxBpelHelpers;
import com.tibco.bx.core.model.BxGlobalSignalModel;
import com.tibco.bx.core.model.GlobalSignalDataType;
import com.tibco.bx.core.model.GlobalSignalDefinition;
import com.tibco.bx.core.model.GlobalSignalParameter;
import com.tibco.bx.core.model.GlobalSignalType;
import com.tibco.bx.core.model.ModelFactory;
import com.tibco.pvm.api.PmProcessInstance;
import com.tibco.pvm.api.PmTask;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.ext.signal.PmExtSigServiceManager;
import com.tibco.pvm.ext.signal.PmExtSignalService;

import java.lang.reflect.Proxy;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** A global signal application from a 006 model, created, initialized, destroyed and undeployed. */
public class BxGlobalSignalAppsTest {

    private BxSystemImpl system;
    /**
     * PVM signal service for the system's context; used to see what stays stored after destroy and
     * undeploy.
     */
    private PmExtSignalService signals;

    @Before
    public void start() {
        system = (BxSystemImpl) BxSystemManager.createSystem(HostContext.of("signals", Collections.emptyMap()));
        system.startSystem();
        signals = PmExtSigServiceManager.getSignalService(system.getContext());
    }

    @After
    public void stop() {
        // Runs after every test, even a failing one; the system built in the signal test is
        // stopped by that test's own finally block.
        system.stopSystem(false);
    }

    /**
     * The model's name and version identify the application, as in getGlobalSignalApp("orders",
     * "1.0"). The component version is passed to each system call apart from the model. Callers
     * may add parameters to the first definition of the returned model, as the signal test does
     * with count.
     */
    public static BxGlobalSignalModel model(String name, String version, long timeout) {
        BxGlobalSignalModel model = ModelFactory.eINSTANCE.createBxGlobalSignalModel();
        model.setName(name);
        model.setVersion(version);
        GlobalSignalDefinition def = ModelFactory.eINSTANCE.createGlobalSignalDefinition();
        def.setSignalName("approved");
        def.setSignalTimeout(timeout);
        GlobalSignalParameter param = ModelFactory.eINSTANCE.createGlobalSignalParameter();
        param.setParameterName("orderId");
        // Marked for correlation; the catcher in the signal test is matched on this parameter's
        // value.
        param.setCorrelation(true);
        GlobalSignalDataType type = ModelFactory.eINSTANCE.createGlobalSignalDataType();
        type.setDataType(GlobalSignalType.STRING);
        param.setParameterType(type);
        def.getSignalParameters().add(param);
        model.getGlobalSignalDefinitions().add(def);
        return model;
    }

    @Test
    public void createInitDestroyUndeploy() {
        BxGlobalSignalModel model = model("orders", "1.0", 0);
        // create then init; only after both does the first assertion look the application up.
        system.createGlobalSignalApp(model, "1.0.0");
        system.initGlobalSignalApp(model, "1.0.0");
        BxGlobalSignalApplication app = system.getGlobalSignalApp("orders", "1.0");
        // The first parameter of "approved" is orderId, the only one this model has.
        assertEquals("orderId", app.getSignalParameters("approved").iterator().next().getName());

        // Destroy drops the application from the system's view (null from getGlobalSignalApp), yet
        // the signal service still returns it.
        system.destroyGlobalSignalApp(model, "1.0.0");
        assertNull(system.getGlobalSignalApp("orders", "1.0"));
        assertNotNull(signals.getSignalApplication(system.getContext(), "orders", "1.0"));

        // after a restart the host initializes the deployed application again
        system.initGlobalSignalApp(model, "1.0.0");
        app = system.getGlobalSignalApp("orders", "1.0");
        // getSignalParameters(context) is a map keyed by parameter name, so orderId appears as a
        // key.
        assertTrue(app.getSignalDefinition("approved").getSignalParameters(system.getContext()).containsKey("orderId"));

        system.destroyGlobalSignalApp(model, "1.0.0");
        // Destroy comes first; undeploy then removes the application from the signal service too.
        system.undeployGlobalSignalApp(model, "1.0.0");
        assertNull(signals.getSignalApplication(system.getContext(), "orders", "1.0"));
    }

    @Test
    public void redeployOfADestroyedApplication() {
        // Re-creating with the same component version after destroy keeps the stored application,
        // and a different component version throws. Destroy and undeploy of an application never
        // created raise nothing.
        BxGlobalSignalModel model = model("orders", "1.0", 0);
        system.createGlobalSignalApp(model, "1.0.0");
        system.destroyGlobalSignalApp(model, "1.0.0");
        // the same component version again is a duplicate deployment event: the stored application is kept
        system.createGlobalSignalApp(model, "1.0.0");
        // The application is found after create alone, without an init call.
        assertNotNull(system.getGlobalSignalApp("orders", "1.0").getSignalDefinition("approved"));
        system.destroyGlobalSignalApp(model, "1.0.0");
        try {
            // After destroy, component version "2.0.0" of the stored "orders" 1.0 is refused with
            // a RuntimeException.
            system.createGlobalSignalApp(model, "2.0.0");
            fail("another component version of a stored application");
        } catch (RuntimeException expected) {
        }
        // an application that was never deployed: destroy is logged, undeploy finds nothing to delete
        system.destroyGlobalSignalApp(model("other", "1.0", 0), "1.0.0");
        system.undeployGlobalSignalApp(model("other", "1.0", 0), "1.0.0");
    }

    /**
     * A global signal with xsd:string and xsd:int data, thrown by one instance and caught and mapped by the event handler
     * of another whose orderId correlates. A BW engine hands the signal to the application itself (an in-memory BPM
     * engine sends it to the host's process manager).
     */
    @Test(timeout = 60000)
    public void aSignalWithStringAndIntDataIsCaughtAndMapped() throws Exception {
        BxEngineContext host = HostContext.of("bw-signals", Collections.emptyMap());
        // The proxy answers true for isBW and hands every other call to the host context
        // unchanged.
        BxSystemImpl bw = (BxSystemImpl) BxSystemManager.createSystem((BxEngineContext) Proxy.newProxyInstance(
                BxEngineContext.class.getClassLoader(), new Class<?>[] { BxEngineContext.class },
                (proxy, method, args) -> "isBW".equals(method.getName()) ? Boolean.TRUE : method.invoke(host, args)));
        bw.startSystem();
        try {
            PmContext ctxt = bw.getContext();
            BxGlobalSignalModel model = model("orders", "1.0", 0);
            // A second parameter, count, of integer type, added to "approved" so the signal
            // carries a string and an int.
            GlobalSignalParameter count = ModelFactory.eINSTANCE.createGlobalSignalParameter();
            count.setParameterName("count");
            GlobalSignalDataType type = ModelFactory.eINSTANCE.createGlobalSignalDataType();
            type.setDataType(GlobalSignalType.INTEGER);
            count.setParameterType(type);
            model.getGlobalSignalDefinitions().get(0).getSignalParameters().add(count);
            bw.createGlobalSignalApp(model, "1.0.0");
            bw.initGlobalSignalApp(model, "1.0.0");

            // A fresh PVM module version "signals", wrapped so processes can be added and deployed
            // through BxModuleImpl.
            BxModuleImpl module = new BxModuleImpl(ctxt, BxBpelHelpers.createModuleVersion(ctxt, "app", "1.0", "signals", "1.0.0"));
            // Both processes are added and their instances made before deploy, since a deployed
            // module refuses new processes.
            BxProcessInstance catcher = module.addProcess(getClass().getResource("/signalCatch.bpel")).createInstance();
            BxProcessInstance thrower = module.addProcess(getClass().getResource("/signalThrow.bpel")).createInstance();
            module.deploy();
            // The catcher's orderId "A-7" is the value the correlating parameter must match; the
            // catcher is started before the thrower.
            catcher.setParameterValue("orderId", "A-7");
            catcher.start();
            thrower.start();

            // The thrower is looked up by id through the object finder; it has reached status 500
            // by the time start returns.
            assertEquals(500, ((PmProcessInstance) ctxt.getObjectFinder().findObject(thrower.getId())).getLifeCycleStatus(ctxt));
            // a BW process keeps its variables on its root task
            PmTask caught = ((PmProcessInstance) ctxt.getObjectFinder().findObject(catcher.getId())).getRootTask(ctxt);
            assertEquals("A-7", caught.getAttributeValue(ctxt, "approvedOrder"));
            // assertEquals(42, ...) boxes 42 to an Integer, so this passes only if the int
            // parameter arrives as an Integer and not as text.
            assertEquals(42, caught.getAttributeValue(ctxt, "items"));
        } finally {
            // Stops the proxied system even when an assertion fails; @After stops only the field
            // system.
            bw.stopSystem(false);
        }
    }
}
