/*
 * Stands in for the host in the service tests. proxy builds a host interface from a map of
 * answers, and startSystem uses it to start an in-memory engine, BW or not, with a given service
 * registry. The text methods wrap a string into a DOM element and read the text back. Reply and
 * Partner are the two endpoints the engine sends to, keeping the last message they were given.
 */
package com.tibco.bx.core.service;

import com.tibco.bx.api.BxEngineContext;
import com.tibco.bx.api.BxServiceRegistry;
import com.tibco.bx.api.BxSystem;
import com.tibco.bx.api.BxSystemManager;
import com.tibco.bx.api.services.BxEndpointReference;
import com.tibco.bx.api.services.BxInvocationInfo;
import com.tibco.bx.api.services.BxMessageType;
import com.tibco.bx.api.services.BxReplyEndpointReference;
import com.tibco.bx.api.services.BxResponseListener;
import com.tibco.bx.core.BxSystemImpl;
import com.tibco.pvm.api.PmProcessInstance;
import com.tibco.pvm.api.session.PmContext;

import java.io.Serializable;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import javax.wsdl.OperationType;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/** Plays the host in the tests: its contexts and its endpoints. */
final class TestHost {

    /** A host interface whose methods answer from the map by name (a function gets the arguments), else false, 0 or null. */
    @SuppressWarnings("unchecked")
    static <T> T proxy(Class<T> type, Map<String, Object> answers) {
        // The class loader of TestHost is used, so each interface the tests pass must be visible
        // from it.
        return type.cast(Proxy.newProxyInstance(TestHost.class.getClassLoader(), new Class<?>[] { type }, (p, m, a) -> {
            // Answers are keyed by method name only, so overloads of one name share an answer.
            Object v = answers.get(m.getName());
            // A Function answer gets the call's arguments, which the proxy passes as null for
            // methods without parameters.
            if (v instanceof Function) v = ((Function<Object[], Object>) v).apply(a);
            Class<?> r = m.getReturnType();
            // A null for any other primitive return type cannot be unboxed, so methods returning
            // those need an entry in the map.
            return v != null ? v : r == boolean.class ? Boolean.FALSE : r == int.class ? Integer.valueOf(0) : null;
        }));
    }

    static BxSystemImpl startSystem(boolean bw, BxServiceRegistry registry) {
        // Map.of does not accept null values, so the answers are copied into a HashMap, where
        // getServiceRegistry may be null as ServiceModuleTest passes it.
        Map<String, Object> answers = new HashMap<String, Object>(Map.of("getNodeName", "test", "isBW", bw,
                "getDefaultExecMode", BxSystem.ExecMode.IN_MEMORY, "getExecModes", new BxSystem.ExecMode[] { BxSystem.ExecMode.IN_MEMORY }));
        answers.put("getServiceRegistry", registry);
        // The system is started before it is returned, so callers can read its context right away.
        BxSystemImpl system = (BxSystemImpl) BxSystemManager.createSystem(proxy(BxEngineContext.class, answers));
        system.startSystem();
        return system;
    }

    static Element text(String value) throws Exception {
        // The element is named text, with no namespace, in a new document.
        Element e = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument().createElementNS(null, "text");
        e.setTextContent(value);
        return e;
    }

    /**
     * The argument must be a DOM Node; its whole text content is returned.
     */
    static String text(Object node) {
        return ((Node) node).getTextContent();
    }

    static List<PmProcessInstance> instances(PmContext ctx) {
        // Passes null for every criterion; the tests use the result as the list of instances in
        // the session.
        return ctx.getSession().getProcessInstanceManager(null).getProcessInstances(ctx, null, null, null);
    }

    /** The caller's end of a request: keeps the reply. */
    static class Reply implements BxReplyEndpointReference, Serializable {
        /**
         * The exchange pattern is fixed when the reply is made; sent holds only the parameters of
         * the last send.
         */
        private static final long serialVersionUID = 1L;
        final OperationType mep;
        BxMessageType type;
        Object[] sent;

        Reply(OperationType mep) { this.mep = mep; }
        public <T> void send(T[] params, BxInvocationInfo info) { sent = params; }
        public <T> void send(T[] params, BxResponseListener listener, BxInvocationInfo info) { sent = params; }
        /**
         * A fault or an exception fails the test at once with an AssertionError.
         */
        public <T> void sendFault(QName fault, T[] params, BxInvocationInfo info) { throw new AssertionError(fault); }
        public void onException(String message, Throwable t) { throw new AssertionError(message, t); }
        public void onCompletion() { }
        public BxMessageType getMessageType() { return type; }
        public void setMessageType(BxMessageType type) { this.type = type; }
        public String getOperationName() { return null; }
        public OperationType getMep() { return mep; }
    }

    /** A partner the process invokes: keeps the request and where to answer it. */
    static class Partner implements BxEndpointReference {
        /**
         * Overwritten by each send, so only the last request and its listener are kept; the tests
         * answer the process through that listener.
         */
        Object[] received;
        BxResponseListener listener;
        public <T> void send(T[] params, BxResponseListener listener, BxInvocationInfo info) {
            received = params;
            this.listener = listener;
        }
        public BxMessageType getMessageType() { return BxMessageType.DOM; }
    }
}
