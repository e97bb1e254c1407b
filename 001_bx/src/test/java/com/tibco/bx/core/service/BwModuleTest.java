/*
 * Tests that deploy a BW module into a started BxSystemImpl whose host is made of map-driven
 * proxies. In create, each named host method maps either to a fixed value or to a function of the
 * call's arguments. startService and stopService calls are logged into bindings, getProperty
 * serves the flowLimit field, and the reference "backend" is the shared Partner. The BPEL files
 * are parsed with the system's registry and deployed together as module "processes", and an exec
 * module "component" is then created for the main process from the same module context. The tests
 * invoke through the "client" interface provider and check instance ownership, replies, starter
 * bindings, refusal to undeploy, and reference aliasing.
 */
package com.tibco.bx.core.service;

import static com.tibco.bx.core.service.TestHost.*;
import static org.junit.Assert.*;

import com.tibco.bx.api.BxExtAppContext;
import com.tibco.bx.api.BxExtModuleContext;
import com.tibco.bx.api.BxProcessInfo;
import com.tibco.bx.api.BxServiceRegistry;
import com.tibco.bx.api.services.BxExtExecServiceAgent;
import com.tibco.bx.api.services.BxExtInterfaceProvider;
import com.tibco.bx.api.services.BxExtServiceAgent;
import com.tibco.bx.api.services.BxInvocationInfo;
import com.tibco.bx.api.services.BxMessageType;
import com.tibco.bx.api.services.BxWireEndpointReference;
import com.tibco.bx.bpel.converter.BxBpelHelpers;
import com.tibco.bx.core.BxMemSerializer;
import com.tibco.bx.core.BxMessageBundle;
import com.tibco.bx.core.BxSerializer;
import com.tibco.bx.core.BxSystemImpl;
import com.tibco.bx.core.behaviors.BxProcessTemplateInstance;
import com.tibco.bx.core.faults.BxException;
import com.tibco.pvm.api.PmProcessInstance;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.infra.api.impl.session.IpmAccessorHelper;
import com.tibco.pvm.infra.util.IpmSerializerRegistry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import javax.wsdl.OperationType;
import javax.xml.namespace.QName;

import org.eclipse.emf.common.util.URI;
import org.junit.Before;
import org.junit.Test;

public class BwModuleTest {
    /**
     * Each startService or stopService call is logged as "start" or "stop" followed by its first
     * two arguments.
     */
    private final List<String> bindings = new ArrayList<String>();
    /**
     * The partner is returned as the reference "backend"; tests read what it received and answer
     * through its listener.
     */
    private final Partner backend = new Partner();
    /**
     * It is null unless a test sets it before deploying, in which case getProperty("flowLimit")
     * returns null.
     */
    private Integer flowLimit;
    private BxSystemImpl system;
    private PmContext ctx;

    @Before
    public void setUp() {
        // Each test gets a fresh started system whose service registry answers no methods; ctx is
        // kept for querying instances.
        system = startSystem(true, proxy(BxServiceRegistry.class, Map.of()));
        ctx = system.getContext();
    }

    /** Deploys the BW module "processes" with EchoProcess and the component that runs it (its reference backend), then starts the component. */
    private BxExtExecServiceAgent deploy() {
        // The component is created, then init, then start; the start is what binds the client
        // starter, as the first test's "start client null" shows.
        BxExtExecServiceAgent component = create("EchoProcess", "echo.bpel");
        component.init();
        component.start();
        return component;
    }

    /** Deploys the BW module "processes" with the processes of the files and creates the component that runs the main one. */
    private BxExtExecServiceAgent create(String main, String... files) {
        // a[1] is the property name; only flowLimit gets a value.
        Function<Object[], Object> property = a -> "flowLimit".equals(a[1]) ? flowLimit : null;
        // ArrayList.add always returns true, so the ternary yields null either way; it only lets
        // an expression lambda log the call.
        Function<Object[], Object> start = a -> bindings.add("start " + a[0] + " " + a[1]) ? null : null;
        Function<Object[], Object> stop = a -> bindings.add("stop " + a[0] + " " + a[1]) ? null : null;
        // The names "app" 1.0 and "processes" 1.0.0 given here are the keys that the undeploy test
        // later looks up.
        BxExtModuleContext mc = proxy(BxExtModuleContext.class, Map.of("getAppContext",
                proxy(BxExtAppContext.class, Map.of("getName", "app", "getVersion", "1.0")), "getVersion", "1.0.0",
                "getClassLoader", getClass().getClassLoader(), "getProperty", property, "startService", start, "stopService", stop,
                "getReferences", (Function<Object[], Object>) a -> Map.of("backend", backend),
                "createPrivateReference", (Function<Object[], Object>) a -> proxy(BxWireEndpointReference.class, Map.of()),
                "getProcessTemplateInfo", proxy(BxProcessInfo.class, Map.of("getAppName", "app", "getAppVersion", "1.0",
                        "getModuleName", "processes", "getModuleVersion", "1.0.0", "getProcessName", main))));
        List<org.eclipse.bpel.model.Process> processes = new ArrayList<org.eclipse.bpel.model.Process>();
        // Each file is resolved relative to this class and parsed with the system's BX registry.
        for (String file : files)
            processes.add(BxBpelHelpers.getBPELResource(URI.createURI(getClass().getResource(file).toString()),
                    system.getExtensionRegistry().getBxRegistry()).getProcess());
        // Every process goes into one module, and it must exist before the exec module is created.
        system.createBWModule("processes", "1.0.0", processes, mc);
        return system.createBWExecModule("component", "1.0.0", mc);
    }

    private static BxInvocationInfo op(String name) {
        // Every invocation in these tests uses the DOM message type.
        return new BxInvocationInfo(name, BxMessageType.DOM);
    }

    @Test
    public void componentStartsItsProcessOnAMessageAndTheProcessReplies() throws Exception {
        BxExtExecServiceAgent component = deploy();
        assertEquals(Arrays.asList("start client null"), bindings);
        BxExtInterfaceProvider client = system.getExtInterfaceProvider("client", component);
        Reply reply = new Reply(OperationType.REQUEST_RESPONSE);
        client.invoke(new Object[] { text("hi") }, reply, op("echo"));
        // The echo request creates the only process instance.
        PmProcessInstance instance = instances(ctx).get(0);
        assertEquals(component.getModule().getPmModule(), instance.getOwnerModule(ctx));
        // The process forwards the client's input to the backend before it replies.
        assertEquals("hi", text(backend.received[0]));
        // The backend answers through the listener it registered, with message EchoMessage on
        // operation echo.
        backend.listener.onMessage(new Object[] { text("ok") }, new QName("http://example.com/echo", "EchoMessage"), op("echo"));
        client.invoke(new Object[] { text("later") }, new Reply(OperationType.ONE_WAY), op("note"));
        // The reply to the first request carries the text of the later one-way note, not the
        // backend's "ok".
        assertEquals("later", text(reply.sent[0]));
        assertEquals(500, instance.getLifeCycleStatus(ctx));
    }

    @Test
    public void theBwEngineHoldsTheConfiguredSerializers() {
        // The registry is fetched from the bean accessor under the name "pvm-serializer-registry".
        IpmSerializerRegistry registry = (IpmSerializerRegistry) IpmAccessorHelper.getBeanAccessor(ctx)
                .getBean("pvm-serializer-registry", IpmSerializerRegistry.class);
        // For the same type, passing false yields BxMemSerializer and passing true yields
        // BxSerializer.
        assertTrue(registry.getSerializer(system.getBxSerializableType(), false).getSerializer() instanceof BxMemSerializer);
        assertTrue(registry.getSerializer(system.getBxSerializableType(), true).getSerializer() instanceof BxSerializer);
    }

    @Test
    public void aFlowLimitStopsTheStartersUntilAnInstanceIsDone() throws Exception {
        // The limit is set before deploy so the component sees a limit of one.
        flowLimit = 1;
        BxExtExecServiceAgentImpl component = (BxExtExecServiceAgentImpl) deploy();
        // The deploy's own start binding is cleared so that only changes after the invoke are
        // compared.
        bindings.clear();
        system.getExtInterfaceProvider("client", component).invoke(new Object[] { text("hi") }, new Reply(OperationType.REQUEST_RESPONSE), op("echo"));
        // One running instance reaches the limit of one, so the client starter is stopped with its
        // operation list [echo].
        assertEquals(Arrays.asList("stop client [echo]"), bindings);
        // Removing the instance drops below the limit, and the starter is bound again.
        component.removeProcessInstance(instances(ctx).get(0));
        assertEquals(Arrays.asList("stop client [echo]", "start client [echo]"), bindings);
    }

    @Test
    public void theProcessesModuleIsNotUndeployedWhileAnInstanceOfItsProcessIsLeft() throws Exception {
        BxExtExecServiceAgent component = deploy();
        system.getExtInterfaceProvider("client", component).invoke(new Object[] { text("hi") }, new Reply(OperationType.REQUEST_RESPONSE), op("echo"));
        BxExtServiceAgent processes = system.getExtServiceManager().getServiceAgent("app", "1.0", "processes", "1.0.0");
        // While the instance exists, undeploy throws a BxException carrying
        // UNDEPLOY_MODULE_FAILED.
        assertEquals(BxMessageBundle.UNDEPLOY_MODULE_FAILED.getErrorCode(), assertThrows(BxException.class, processes::undeploy).getErrorCode());
        // Deleting the instance lets undeploy succeed, and the agent lookup then returns null.
        instances(ctx).get(0).delete(ctx);
        processes.undeploy();
        assertNull(system.getExtServiceManager().getServiceAgent("app", "1.0", "processes", "1.0.0"));
    }

    @Test
    public void aConfiguredChildTakesTheReferenceItAliasesFromItsParent() {
        // Outer, Inner and Echo are deployed as one module; the component is only initialised, not
        // started.
        BxExtExecServiceAgentImpl component = (BxExtExecServiceAgentImpl) create("Outer", "outer.bpel", "inner.bpel", "echo.bpel");
        component.init();
        BxProcessTemplateInstance inner = component.getMainProcess().findTemplateInstance("processes", "Inner");
        assertNotNull(inner.getReference("link"));
        // The child's "link" reference is the very object held as the parent's "backend".
        assertSame(component.getMainProcess().getReference("backend"), inner.getReference("link"));
    }
}
