/*
 * Deploys an SCA service module echo, whose operations are done by BPEL processes, on a non-BW
 * engine. It then drives the module through its EchoService interface provider. setUp starts the
 * engine and loads the port type from echo.wsdl. deploy builds the service model and an SCA
 * component type that both use that port type, creates and initializes the module, and resolves
 * every reference to the one Partner. The tests cover a full conversation, a computed reply,
 * version switching on undeploy, and refused messages and deployments, reading instances straight
 * from the session.
 */
package com.tibco.bx.core.service;

import static com.tibco.bx.core.service.TestHost.*;
import static org.junit.Assert.*;

import com.tibco.amf.sca.model.componenttype.ComponentType;
import com.tibco.amf.sca.model.componenttype.ComponentTypePackage;
import com.tibco.amf.sca.model.extensionpoints.SCAExtensionsPackage;
import com.tibco.bx.amx.model.service.BxServiceImplementation;
import com.tibco.bx.api.BxAppContext;
import com.tibco.bx.api.BxModuleContext;
import com.tibco.bx.api.services.BxInterfaceProvider;
import com.tibco.bx.api.services.BxInvocationInfo;
import com.tibco.bx.api.services.BxMessageType;
import com.tibco.bx.api.services.BxServiceAgent;
import com.tibco.bx.core.BxMessageBundle;
import com.tibco.bx.core.BxSystemImpl;
import com.tibco.bx.core.faults.BxException;
import com.tibco.bx.core.model.ModelFactory;
import com.tibco.bx.core.model.Process;
import com.tibco.bx.model.service.Interface;
import com.tibco.bx.model.service.Operation;
import com.tibco.bx.model.service.ProcessImplementation;
import com.tibco.bx.model.service.ServiceFactory;
import com.tibco.bx.model.service.ServiceImplementation;
import com.tibco.neo.localized.BundleMessage;
import com.tibco.pvm.api.PmProcessInstance;
import com.tibco.pvm.api.session.PmContext;

import java.io.StringReader;
import java.util.Map;

import javax.wsdl.OperationType;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.wst.wsdl.PortType;
import org.eclipse.wst.wsdl.internal.impl.DefinitionImpl;
import org.eclipse.wst.wsdl.util.WSDLResourceImpl;
import org.junit.Before;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.xml.sax.InputSource;

public class ServiceModuleTest {
    /**
     * Every reference of every deployed module resolves to this one Partner, so it holds the last
     * request any process sent out.
     */
    private final Partner backend = new Partner();
    private BxSystemImpl system;
    private PmContext ctx;
    /**
     * Shared by the WSDL interface in the service model and by the service and the reference of
     * the component type.
     */
    private PortType portType;

    @Before
    public void setUp() throws Exception {
        system = startSystem(false, null);
        ctx = system.getContext();
        WSDLResourceImpl wsdl = new WSDLResourceImpl(URI.createURI(getClass().getResource("echo.wsdl").toString()));
        wsdl.load(null);
        // Takes the first port type the definition yields.
        portType = (PortType) ((DefinitionImpl) wsdl.getDefinition()).getJavaDefinition().getPortTypes().values().iterator().next();
    }

    /** Creates and initializes the module echo of the application, its operations done by EchoProcess (quote by QuoteProcess). */
    private BxServiceAgent deploy(String app, String version, String... operations) {
        // Both EchoProcess and QuoteProcess are put into every model, whichever operations are
        // asked for.
        ServiceImplementation model = ServiceFactory.eINSTANCE.createServiceImplementation();
        model.setModuleName("echo");
        for (String name : new String[] { "EchoProcess", "QuoteProcess" }) {
            Process process = ModelFactory.eINSTANCE.createProcess();
            process.setProcessName(name);
            process.setProcessFileName(getClass().getResource(name.equals("EchoProcess") ? "echo.bpel" : "quote.bpel").toString());
            model.getProcesses().add(process);
        }
        Interface intf = ServiceFactory.eINSTANCE.createInterface();
        intf.setPortType(portType);
        // Each operation name becomes an operation done by QuoteProcess if it is "quote",
        // otherwise by EchoProcess; operations not listed are absent from the interface.
        for (String name : operations) {
            Operation op = ServiceFactory.eINSTANCE.createOperation();
            op.setOperationName(name);
            ProcessImplementation impl = ServiceFactory.eINSTANCE.createProcessImplementation();
            impl.setProcessName(name.equals("quote") ? "QuoteProcess" : "EchoProcess");
            op.getOperationImplementations().add(impl);
            intf.getOperations().add(op);
        }
        model.getInterfaces().add(intf);
        // The component type declares the service EchoService and the reference backend, each
        // typed by the loaded port type through a WSDL 1.1 interface.
        ComponentTypePackage sca = ComponentTypePackage.eINSTANCE;
        ComponentType type = (ComponentType) sca.getEFactoryInstance().create(sca.getComponentType());
        type.getServices().add(port(sca.getService(), "EchoService"));
        type.getReferences().add(port(sca.getReference(), "backend"));
        BxServiceImplementation implementation = com.tibco.bx.amx.model.service.ServiceFactory.eINSTANCE.createBxServiceImplementation();
        implementation.setServiceType(type);
        implementation.setServiceModel(model);
        // Only the application name, the version and the class loader are answered; the
        // application name and the module name echo together identify the deployment.
        BxModuleContext mc = proxy(BxModuleContext.class, Map.of("getAppContext", proxy(BxAppContext.class, Map.of("getName", app)),
                "getVersion", version, "getClassLoader", getClass().getClassLoader()));
        system.createModule(implementation, mc);
        // createModule has to come before initModule; the resolver ignores the port type and the
        // name and always returns backend.
        return system.initModule(implementation, mc, (pt, name) -> backend);
    }

    /**
     * Builds a service or reference object of the given EMF class by its features name and
     * interface, so the same code serves both kinds.
     */
    private <T extends EObject> T port(EClass cls, String name) {
        EObject port = cls.getEPackage().getEFactoryInstance().create(cls);
        port.eSet(cls.getEStructuralFeature("name"), name);
        EObject intf = SCAExtensionsPackage.eINSTANCE.getEFactoryInstance().create(SCAExtensionsPackage.eINSTANCE.getWsdl11Interface());
        intf.eSet(SCAExtensionsPackage.eINSTANCE.getWsdl11Interface_PortType(), portType);
        port.eSet(cls.getEStructuralFeature("interface"), intf);
        // The unchecked cast relies on the caller passing an EClass whose instances are of type T.
        @SuppressWarnings("unchecked") T t = (T) port;
        return t;
    }

    private static BxInvocationInfo op(String name) {
        return new BxInvocationInfo(name, BxMessageType.DOM);
    }

    @Test
    public void inboundMessageStartsTheProcessWhichInvokesItsReferenceTakesTheNextMessageAndReplies() throws Exception {
        BxServiceAgent agent = deploy("app", "1.0.0", "echo", "note");
        BxInterfaceProvider service = system.getInterfaceProvider("EchoService", portType, agent);
        Reply reply = new Reply(OperationType.REQUEST_RESPONSE);
        // The echo message starts a new instance, whose process invokes the backend with the
        // request's text.
        service.invoke(new Object[] { text("hi") }, reply, op("echo"));
        PmProcessInstance instance = instances(ctx).get(0);
        assertEquals(agent.getModule().getPmModule(), instance.getOwnerModule(ctx));
        assertEquals("hi", text(backend.received[0]));
        // the next message of the conversation comes before the process waits for it
        service.invoke(new Object[] { text("later") }, new Reply(OperationType.ONE_WAY), op("note"));
        // The early note is held for the running instance instead of starting another.
        assertEquals(1, instances(ctx).size());
        // Nothing is replied while the process still waits for the backend.
        assertNull(reply.sent);
        // Once the backend answers, the process takes the held note and replies to the first
        // request with its text.
        backend.listener.onMessage(new Object[] { text("ok") }, new QName("http://example.com/echo", "EchoMessage"), op("echo"));
        assertEquals("later", text(reply.sent[0]));
        // The life-cycle status is read after the reply has been sent.
        assertEquals(500, instance.getLifeCycleStatus(ctx));
    }

    @Test
    public void aProcessComputesFromPathsIntoItsRequestAndRepliesWithASimpleTypedPart() throws Exception {
        BxInterfaceProvider service = system.getInterfaceProvider("EchoService", portType, deploy("app", "1.0.0", "quote"));
        Reply reply = new Reply(OperationType.REQUEST_RESPONSE);
        // unit 4 and qty 3 are read by the process through paths into the request, and 4 × 3 gives
        // the reply "12".
        String item = "<q:item xmlns:q='http://example.com/echo'><q:unit>4</q:unit><q:qty>3</q:qty></q:item>";
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        service.invoke(new Object[] { factory.newDocumentBuilder().parse(new InputSource(new StringReader(item))).getDocumentElement() },
                reply, op("quote"));
        // The reply part is of a simple type, and its text is the product as a string.
        assertEquals("12", text(reply.sent[0]));
    }

    @Test
    public void theLatestVersionTakesTheMessagesUntilItIsUndeployed() throws Exception {
        BxServiceAgent first = deploy("app", "1.0.0", "echo");
        BxServiceAgent second = deploy("app", "2.0.0", "echo");
        BxInterfaceProvider service = system.getInterfaceProvider("EchoService", portType, first);
        // Both versions share one interface provider for EchoService, and the later deployment is
        // its latest version.
        assertSame(service, system.getInterfaceProvider("EchoService", portType, second));
        assertSame(second, service.getLatestVersion("echo"));
        // The module is destroyed before it is undeployed; after that, the latest version falls
        // back to 1.0.0.
        system.destroyModule(second);
        system.undeployModule(null, proxy(BxAppContext.class, Map.of("getName", "app")), "echo", "2.0.0");
        assertSame(first, service.getLatestVersion("echo"));
        service.invoke(new Object[] { text("hi") }, new Reply(OperationType.REQUEST_RESPONSE), op("echo"));
        // The message now starts its instance in the first version's module.
        assertEquals(first.getModule().getPmModule(), instances(ctx).get(0).getOwnerModule(ctx));
    }

    @Test
    public void messagesTheModuleCannotTakeAreRefused() throws Exception {
        BxInterfaceProvider service = system.getInterfaceProvider("EchoService", portType, deploy("app", "1.0.0", "echo"));
        // note is not an operation of this deployment, so it is refused with OPERATION_NOT_FOUND.
        assertRefused(BxMessageBundle.OPERATION_NOT_FOUND,
                () -> service.invoke(new Object[] { text("x") }, new Reply(OperationType.ONE_WAY), op("note")));
        // A message that comes while a transaction is open is refused with UNEXPECTED_TRANSACTION;
        // rolling back closes the transaction before the next step.
        system.startTransaction();
        assertRefused(BxMessageBundle.UNEXPECTED_TRANSACTION,
                () -> service.invoke(new Object[] { text("x") }, new Reply(OperationType.REQUEST_RESPONSE), op("echo")));
        system.rollbackTransaction();
        // A second module echo under another application name is refused with
        // CREATE_MODULE_FAILED.
        assertRefused(BxMessageBundle.CREATE_MODULE_FAILED, () -> deploy("otherApp", "1.0.0", "echo"));
        // None of the refused calls left an instance behind.
        assertTrue(instances(ctx).isEmpty());
    }

    private static void assertRefused(BundleMessage message, ThrowingRunnable call) {
        // Compares the error code of the thrown BxException with the code of the expected message.
        assertEquals(message.getErrorCode(), assertThrows(BxException.class, call).getErrorCode());
    }
}
