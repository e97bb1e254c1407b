/*
 * Builds a small service model in memory (a module with one process and one interface whose
 * operation is implemented by that process), wraps it with a component type in a
 * BxServiceImplementation, saves it to a byte buffer through a resource from
 * ServiceResourceFactoryImpl and loads the bytes into a second resource from the same factory. The
 * assertions then check that each value set before saving is found on the loaded copy.
 */
package com.tibco.bx.amx.model.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.ibm.wsdl.PortTypeImpl;
import com.tibco.amf.sca.model.componenttype.ComponentType;
import com.tibco.amf.sca.model.componenttype.ComponentTypePackage;
import com.tibco.bx.amx.model.service.util.ServiceResourceFactoryImpl;
import com.tibco.bx.core.model.ModelFactory;
import com.tibco.bx.core.model.Process;
import com.tibco.bx.model.service.Interface;
import com.tibco.bx.model.service.Operation;
import com.tibco.bx.model.service.ProcessImplementation;
import com.tibco.bx.model.service.ServiceImplementation;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.wsdl.PortType;
import javax.xml.namespace.QName;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.junit.Test;

public class ServiceModelRoundTripTest {

    @Test
    public void serviceImplementationSurvivesSaveAndLoadThroughItsResourceFactory() throws Exception {
        // Fully qualified because ServiceFactory alone names the factory of this test's own
        // package, used for the wrapper below.
        com.tibco.bx.model.service.ServiceFactory model = com.tibco.bx.model.service.ServiceFactory.eINSTANCE;
        ServiceImplementation serviceModel = model.createServiceImplementation();
        serviceModel.setModuleName("orders");
        serviceModel.setScriptDescriptorFileName("scripts.xml");
        Process process = ModelFactory.eINSTANCE.createProcess();
        process.setProcessName("Approve");
        process.setProcessFileName("Approve.bpel");
        serviceModel.getProcesses().add(process);
        Interface intface = model.createInterface();
        // WSDL4J port type; only its QName is set and later compared.
        PortType portType = new PortTypeImpl();
        portType.setQName(new QName("urn:orders", "OrderPT"));
        intface.setPortType(portType);
        Operation operation = model.createOperation();
        operation.setOperationName("submit");
        ProcessImplementation impl = model.createProcessImplementation();
        impl.setProcessName("Approve");
        operation.getOperationImplementations().add(impl);
        intface.getOperations().add(operation);
        serviceModel.getInterfaces().add(intface);

        BxServiceImplementation implementation = ServiceFactory.eINSTANCE.createBxServiceImplementation();
        // The component type is created through the package's generic EFactory and stays empty, so
        // after loading it is only checked to be present.
        implementation.setServiceType((ComponentType) ComponentTypePackage.eINSTANCE.getEFactoryInstance()
                .create(ComponentTypePackage.eINSTANCE.getComponentType()));
        implementation.setServiceModel(serviceModel);

        // The URI only names the resource; save and load go through in-memory streams, so no file
        // is read or written.
        URI uri = URI.createURI("orders.bxservice");
        Resource out = new ServiceResourceFactoryImpl().createResource(uri);
        out.getContents().add(implementation);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        out.save(bytes, null);

        // A fresh resource, so the assertions see objects built from the bytes, not the ones that
        // were saved.
        Resource in = new ServiceResourceFactoryImpl().createResource(uri);
        in.load(new ByteArrayInputStream(bytes.toByteArray()), null);

        BxServiceImplementation loaded = (BxServiceImplementation) in.getContents().get(0);
        assertNotNull(loaded.getServiceType());
        ServiceImplementation m = loaded.getServiceModel();
        assertEquals("orders", m.getModuleName());
        assertEquals("scripts.xml", m.getScriptDescriptorFileName());
        assertEquals("Approve.bpel", m.getProcesses().get(0).getProcessFileName());
        Interface i = m.getInterfaces().get(0);
        // QName equality compares namespace URI and local part.
        assertEquals(new QName("urn:orders", "OrderPT"), i.getPortType().getQName());
        assertEquals("submit", i.getOperations().get(0).getOperationName());
        assertEquals("Approve", i.getOperations().get(0).getOperationImplementations().get(0).getProcessName());
    }
}
