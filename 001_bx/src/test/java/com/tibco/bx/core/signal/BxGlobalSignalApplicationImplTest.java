/*
 * Checks how a global signal application built from a signal model behaves when it is upgraded
 * under a new component version and when a signal is dispatched. Each test gets its own started
 * system from start, and stop ends it afterwards. The model helper builds the same base model
 * every time and then lets the test change its single definition before it is registered. An
 * upgrade is another createGlobalSignalApp call for the same model name and version with a higher
 * component version. An upgrade that breaks compatibility must be refused, and one that only
 * extends the model must be visible through getGlobalSignalApp.
 */
package com.tibco.bx.core.signal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.tibco.bx.api.BxSystemManager;
import com.tibco.bx.api.signal.BxGlobalSignalApplication;
import com.tibco.bx.core.BxGlobalSignalAppsTest;
import com.tibco.bx.core.BxSystemImpl;
import com.tibco.bx.core.HostContext;
import com.tibco.bx.core.faults.BxException;
import com.tibco.bx.core.model.BxGlobalSignalModel;
import com.tibco.bx.core.model.GlobalSignalDefinition;
import com.tibco.bx.core.model.GlobalSignalParameter;
import com.tibco.bx.core.model.GlobalSignalType;
import com.tibco.bx.core.model.ModelFactory;
import com.tibco.bx.core.service.BxEvalCorrelationSets;
import com.tibco.pvm.ext.signal.PmExtSigServiceManager;
import com.tibco.pvm.ext.signal.util.PmExtSignalDefinition;
import com.tibco.pvm.ext.signal.util.PmExtSignalPending;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.eclipse.emf.ecore.util.EcoreUtil;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The rules a global signal application keeps on upgrade and on dispatch. */
public class BxGlobalSignalApplicationImplTest {

    /**
     * Created and started before each test and stopped after it; both tests reach the application
     * only through this system.
     */
    private BxSystemImpl system;

    @Before
    public void start() {
        // No host beans are passed, only a context name.
        system = (BxSystemImpl) BxSystemManager.createSystem(HostContext.of("signal-rules", Collections.emptyMap()));
        system.startSystem();
    }

    @After
    public void stop() {
        // Runs after every test, including a failed one, so the next test never shares this
        // system.
        system.stopSystem(false);
    }

    /** Model "orders" 1.0: signal "approved" (timeout 60s) with correlation orderId and optional note. */
    private static BxGlobalSignalModel model(Consumer<GlobalSignalDefinition> change) {
        // The base model has one definition, so index 0 is the signal this helper extends.
        BxGlobalSignalModel model = BxGlobalSignalAppsTest.model("orders", "1.0", 60);
        GlobalSignalDefinition def = model.getGlobalSignalDefinitions().get(0);
        // The note parameter is a copy of the first parameter, so it shares that parameter's type
        // before it is renamed and made non-correlating. Because EcoreUtil.copy gives a detached
        // object, adding it does not take the original out of its list.
        GlobalSignalParameter note = EcoreUtil.copy(def.getSignalParameters().get(0));
        note.setParameterName("note");
        note.setCorrelation(false);
        def.getSignalParameters().add(note);
        // The change runs last, on the finished definition, so inside it index 0 is orderId and
        // index 1 is note.
        change.accept(def);
        return model;
    }

    /**
     * Expects registration to be refused with a BxException; if the call returns, the test fails
     * with a reason that names the rule that was broken.
     */
    private void assertUpgradeFails(String componentVersion, Consumer<GlobalSignalDefinition> change, String reason) {
        try {
            system.createGlobalSignalApp(model(change), componentVersion);
            fail(reason);
        } catch (BxException expected) {
        }
    }

    @Test
    public void upgradeKeepsExistingSignalsCompatible() {
        // Component version 1 is the baseline that every later attempt is compared against; each
        // attempt uses its own higher component version.
        system.createGlobalSignalApp(model(d -> {}), "1");
        // Renaming the only signal counts as removing approved, which an upgrade may not do.
        assertUpgradeFails("2", d -> d.setSignalName("rejected"), "a signal removed");
        // Index 1 is note, so this turns an optional plain parameter into a correlation parameter.
        assertUpgradeFails("3", d -> d.getSignalParameters().get(1).setCorrelation(true), "a parameter made correlation");
        assertUpgradeFails("4", d -> d.getSignalParameters().get(0).setCorrelation(false), "a correlation parameter dropped");
        // Changing note's data type to INTEGER is refused even though note is optional.
        assertUpgradeFails("5", d -> d.getSignalParameters().get(1).getParameterType().setDataType(GlobalSignalType.INTEGER), "a type changed");
        // A new parameter is refused when it is mandatory; the same addition with mandatory false
        // is accepted below.
        assertUpgradeFails("6", d -> {
            GlobalSignalParameter added = EcoreUtil.copy(d.getSignalParameters().get(1));
            added.setParameterName("reason");
            added.setMandatory(true);
            d.getSignalParameters().add(added);
        }, "a mandatory parameter added");

        // an optional parameter added is an upgrade of the signal's parameters
        system.createGlobalSignalApp(model(d -> {
            GlobalSignalParameter added = EcoreUtil.copy(d.getSignalParameters().get(1));
            added.setParameterName("reason");
            added.setMandatory(false);
            d.getSignalParameters().add(added);
        }), "7");
        // After component version 7 the approved signal reports orderId, note and reason.
        assertEquals(3, system.getGlobalSignalApp("orders", "1.0").getSignalParameters("approved").size());

        // a new signal and a changed timeout are an upgrade
        system.createGlobalSignalApp(model(d -> {
            // Raising the timeout from 60 to 120 and adding a definition are accepted together in
            // one upgrade.
            d.setSignalTimeout(120);
            // The new definition goes into the model through the container of d, because the
            // helper hands out only the definition; it gets no parameters, which the last
            // assertion checks.
            GlobalSignalDefinition added = ModelFactory.eINSTANCE.createGlobalSignalDefinition();
            added.setSignalName("shipped");
            ((BxGlobalSignalModel) d.eContainer()).getGlobalSignalDefinitions().add(added);
        }), "8");
        // The application is looked up by model name and version, not by component version, so
        // this returns the one upgraded by component version 8.
        BxGlobalSignalApplication app = system.getGlobalSignalApp("orders", "1.0");
        assertEquals(120, app.getSignalDefinition("approved").getSignalTimeout());
        assertTrue(app.getSignalParameters("shipped").isEmpty());
    }

    @Test
    public void dispatchChecksDataAndKeepsPendingSignalByCorrelation() {
        // Here note is made mandatory, so both kinds of missing data can be provoked.
        system.createGlobalSignalApp(model(d -> d.getSignalParameters().get(1).setMandatory(true)), "1");
        BxGlobalSignalApplication app = system.getGlobalSignalApp("orders", "1.0");
        // One map is reused and edited between calls, so each dispatch differs from the one before
        // it by a single key.
        Map<String, Serializable> data = new HashMap<String, Serializable>();
        data.put("note", "ok");
        try {
            // With orderId absent, dispatch throws a wrapped failure whose cause names the missing
            // correlation parameter.
            app.dispatchSignal("approved", data);
            fail("correlation value missing");
        } catch (RuntimeException expected) {
            assertEquals("Missing correlation value orderId", expected.getCause().getMessage());
        }
        // With orderId set and note removed, the correlation check passes and the mandatory check
        // fails.
        data.put("orderId", 42);
        data.remove("note");
        try {
            app.dispatchSignal("approved", data);
            fail("mandatory parameter missing");
        } catch (RuntimeException expected) {
            assertEquals("Missing mandatory parameter note", expected.getCause().getMessage());
        }
        try {
            // Dispatching a name the application does not define must raise BxException.
            app.dispatchSignal("cancelled", data);
            fail("unknown signal");
        } catch (BxException expected) {
        }
        data.put("note", "ok");
        // This dispatch carries both keys, so it stores a pending signal for the definition.
        app.dispatchSignal("approved", data);
        PmExtSignalDefinition def = app.getSignalDefinition("approved");
        // Pending signals are looked up by definition id and by a hash of the correlation values;
        // the string orderId=42 followed by a space is the form the test hashes for orderId 42.
        List<PmExtSignalPending> pending = PmExtSigServiceManager.getSignalService(system.getContext())
                .getPendingSignals(system.getContext(), def.getId(), BxEvalCorrelationSets.hashCode("orderId=42 "));
        assertEquals(1, pending.size());
        // The stored signal equals the whole dispatched map, note included.
        assertEquals(data, pending.get(0).getSignal(system.getContext()));
    }
}
