/*
 * Drives the endpoint factory end to end against an in-memory engine system. setUp starts a system
 * whose host-side contexts are dynamic proxies that answer by method name, deploys echo.bpel as a
 * module and starts a component for it. Each test pushes a DOM message in, through a service
 * endpoint or a reference, and finds the process instance this created. It then fires model events
 * on that instance's "answer" tasks and checks what the reply callbacks collected in the shared
 * replies list. The engine context sends endpoint-reference creation and serialization back to
 * this same factory and registry.
 */
package com.tibco.bx.bw.container.impl;

import static org.junit.Assert.*;

import com.tibco.bw.core.runtime.api.Endpoint;
import com.tibco.bw.core.runtime.api.ResponseContext;
import com.tibco.bx.api.BxEngineContext;
import com.tibco.bx.api.BxExtAppContext;
import com.tibco.bx.api.BxExtModuleContext;
import com.tibco.bx.api.BxProcessInfo;
import com.tibco.bx.api.BxServiceRegistry;
import com.tibco.bx.api.BxSystem;
import com.tibco.bx.api.BxSystemManager;
import com.tibco.bx.api.services.BxExtExecServiceAgent;
import com.tibco.bx.api.services.BxInvocationInfo;
import com.tibco.bx.api.services.BxMessageType;
import com.tibco.bx.api.services.BxProviderEndpointAttr;
import com.tibco.bx.api.services.BxReplyEndpointReference;
import com.tibco.bx.api.services.BxResponseListener;
import com.tibco.bx.api.services.BxWireInvocationInfo;
import com.tibco.bx.bpel.converter.BxBpelHelpers;
import com.tibco.bx.bw.container.api.BxEndpointFactory;
import com.tibco.bx.core.BxSystemImpl;
import com.tibco.bx.core.service.BxReferenceConfig;
import com.tibco.pvm.api.PmProcessInstance;
import com.tibco.pvm.api.PmTask;
import com.tibco.pvm.api.event.PmModelEventFactory;
import com.tibco.pvm.api.session.PmContext;

import java.io.Serializable;
import java.lang.reflect.Proxy;
import java.net.UnknownServiceException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.emf.common.util.URI;
import org.junit.Before;
import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class BxEndpointFactoryImplTest {
    /**
     * Created first because the factory and the engine context (getServiceRegistry) must share
     * this one registry.
     */
    private final BxServiceRegistry registry = BxEndpointFactory.createServiceRegistry(org.slf4j.LoggerFactory.getLogger(getClass()));
    private final BxEndpointFactory factory = BxEndpointFactory.createEndpointFactory(registry);
    private BxSystemImpl system;
    private PmContext ctx;
    private BxExtModuleContext mc;
    private BxExtExecServiceAgent component;
    /**
     * Filled by the ResponseContext proxy and by Caller; the assertions read it by index.
     */
    private final List<Object> replies = new ArrayList<Object>();

    /** The host's side: its engine context hands replies to the endpoint factory; a BW module with EchoProcess and its started component. */
    @Before
    public void setUp() throws Exception {
        // The lambda reads the system field each time it is called, so the two endpoint-reference
        // answers depend on createSystem having returned and the field being assigned.
        system = (BxSystemImpl) BxSystemManager.createSystem(host(BxEngineContext.class, (m, a) -> {
            switch (m) {
            case "isBW": return true;
            case "getNodeName": return "test";
            case "getDefaultExecMode": return BxSystem.ExecMode.IN_MEMORY;
            case "getExecModes": return new BxSystem.ExecMode[] { BxSystem.ExecMode.IN_MEMORY };
            case "getServiceRegistry": return registry;
            case "serializeProviderEndpointReference": return factory.serializeProviderEndpointReference((BxReplyEndpointReference) a[0], system.getEngineId());
            case "createProviderEndpointReference": return factory.createProviderEndpointReference(system, (BxProviderEndpointAttr) a[0]);
            // Every other method gets null, which host turns into false where the return type is
            // boolean.
            default: return null;
            }
        }));
        // Started before its context is read and before any module is created.
        system.startSystem();
        ctx = system.getContext();
        // The info proxy answers "EchoProcess" to every method not named here.
        BxExtAppContext app = host(BxExtAppContext.class, (m, a) -> m.equals("getName") ? "app" : m.equals("getVersion") ? "1.0" : null);
        BxProcessInfo info = host(BxProcessInfo.class, (m, a) -> m.equals("getAppName") ? "app" : m.equals("getAppVersion") ? "1.0"
                : m.equals("getModuleName") ? "processes" : m.equals("getModuleVersion") ? "1.0.0" : "EchoProcess");
        mc = host(BxExtModuleContext.class, (m, a) -> m.equals("getAppContext") ? app : m.equals("getVersion") ? "1.0.0"
                : m.equals("getClassLoader") ? getClass().getClassLoader() : m.equals("getProcessTemplateInfo") ? info : null);
        // The BPEL resource is read from echo.bpel beside this class on the classpath, using the
        // system's extension registry. Its process is deployed as module "processes" 1.0.0 under
        // mc.
        system.createBWModule("processes", "1.0.0", Arrays.asList(BxBpelHelpers.getBPELResource(URI.createURI(
                getClass().getResource("echo.bpel").toString()), system.getExtensionRegistry().getBxRegistry()).getProcess()), mc);
        // The component is created under the same module context, then initialised before it is
        // started.
        component = system.createBWExecModule("component", "1.0.0", mc);
        component.init();
        component.start();
    }

    /**
     * One answer per method name, whatever the overload or interface.
     */
    interface Answers { Object answer(String method, Object[] args); }

    /**
     * Wraps the answers in a JDK dynamic proxy for the interface. A proxy whose handler returns
     * null for a primitive return type throws NullPointerException, so a null answer for a boolean
     * method is turned into false. Answers for other primitive return types must therefore not be
     * null.
     */
    private static <T> T host(Class<T> type, Answers answers) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (p, m, a) -> {
            Object v = answers.answer(m.getName(), a);
            return v == null && m.getReturnType() == boolean.class ? Boolean.FALSE : v;
        }));
    }

    /**
     * A namespace-less "text" element in a new document, used as the single message part; the echo
     * assertions compare its text content.
     */
    private static Element text(String value) throws Exception {
        Element e = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument().createElementNS(null, "text");
        e.setTextContent(value);
        return e;
    }

    /**
     * For each task definition called name in the instance's process definition, finds the
     * matching live task under the instance's root task and fires a model event of kind 2 on it.
     * The callers assert right after this returns, so they expect the reply to have been delivered
     * by then.
     */
    private void run(PmProcessInstance instance, String name) {
        for (PmTask task : instance.getDefinition(ctx).getTasks(ctx, name)) {
            PmTask t = (PmTask) instance.getRootTask(ctx).findRelativeToThis(ctx, task);
            t.invokeModelEvent(ctx, PmModelEventFactory.newEvent(2, t, null));
        }
    }

    @Test
    public void serviceEndpointStartsTheProcessAndItsReplyGoesToTheResponseContext() throws Exception {
        // Records the first element of the second argument of reply, the array of message parts;
        // every other call answers null, or false where a boolean is expected.
        ResponseContext response = host(ResponseContext.class, (m, a) -> m.equals("reply") ? replies.add(((Object[]) a[1])[0]) : null);
        // Asks for the endpoint of the component's service "client" in the DOM data model, and
        // invokes it with a request for operation "echo" and the message "hi".
        factory.createServiceEndpoint(system, component, "client", Endpoint.MessageDataModel.DOM).invoke(new BxMessageContext(
                new BxRequestContext(new BxInvocationInfo(), new QName("echo")), response, null), new Object[] { text("hi") });
        // The session's first process instance is taken as the one this invocation started;
        // running its answer tasks produces the reply.
        run(ctx.getSession().getProcessInstanceManager(null).getProcessInstances(ctx, null, null, null).get(0), "answer");
        assertEquals("hi", ((Node) replies.get(0)).getTextContent());
    }

    @Test
    public void privateReferenceStartsASubProcessWhoseReplyGoesToTheCaller() throws Exception {
        // This response context ignores every call; the test checks only what arrives through the
        // reference's listener.
        factory.createServiceEndpoint(system, component, "client", Endpoint.MessageDataModel.DOM).invoke(new BxMessageContext(
                new BxRequestContext(new BxInvocationInfo(), new QName("echo")), host(ResponseContext.class, (m, a) -> null), null),
                new Object[] { text("hi") });
        // The instance started by the service invocation becomes the caller of the subprocess.
        PmProcessInstance caller = ctx.getSession().getProcessInstanceManager(null).getProcessInstances(ctx, null, null, null).get(0);
        String templateInstance = component.getMainProcess().getUniqueId();
        PmTask from = caller.getRootTask(ctx);
        // Sends "again" through a reference named "callee" wired to service "client". Caller is
        // the response listener, and the wire invocation info names operation "echo" from the
        // caller's root task.
        factory.createReference(mc, new BxReferenceConfig("callee", "client", null, null, false, false), templateInstance)
                .send(new Object[] { text("again") }, new Caller(replies), new BxWireInvocationInfo("echo", from, false));
        // The reference started a subprocess of the caller; running its answer tasks delivers the
        // reply to Caller.
        run(caller.getSubProcesses(ctx, null).get(0), "answer");
        // Caller records the name before the first part, so index 0 holds the reply message's
        // QName and index 1 its payload.
        assertEquals(new QName("http://example.com/echo", "EchoMessage"), replies.get(0));
        assertEquals("again", ((Node) replies.get(1)).getTextContent());
    }

    /**
     * The failure comes from creating the endpoint for a service the component lacks, before
     * anything is invoked.
     */
    @Test(expected = UnknownServiceException.class)
    public void aServiceTheComponentDoesNotHaveHasNoEndpoint() throws Exception {
        factory.createServiceEndpoint(system, component, "nobody", Endpoint.MessageDataModel.DOM);
    }

    /** The calling process's listener; it travels with the request in serialized form. */
    static class Caller implements BxResponseListener, Serializable {
        private static final long serialVersionUID = 1L;
        /**
         * Transient keeps the list out of the serialized form; a deserialized copy would have it
         * null, so the replies land here only when the engine calls back this very object.
         */
        private final transient List<Object> replies;

        Caller(List<Object> replies) { this.replies = replies; }
        /**
         * Appends the name, then the first part; the assertions depend on this order.
         */
        public <T> void onMessage(T[] message, QName name, BxInvocationInfo info) { replies.add(name); replies.add(message[0]); }
        /**
         * Any fault fails the test.
         */
        public <T> void onFault(QName fault, T[] message, QName name, BxInvocationInfo info) { throw new AssertionError(fault); }
        /**
         * Rethrown so that an engine exception surfaces in the test.
         */
        public void onException(RuntimeException e) { throw e; }
        public void onCompletion() { }
    }
}
