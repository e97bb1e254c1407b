package com.tibco.bx.core.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceImpl;
import org.junit.Test;

public class ModelRoundTripTest {

    @Test
    public void bxModelAndSignalModelSurviveXmiSaveAndLoad() throws Exception {
        ModelFactory f = ModelFactory.eINSTANCE;
        BxModel model = f.createBxModel();
        model.setModuleName("orders");
        model.setModuleVersion(3);
        model.setName("OrdersModel");
        model.setNamespace("urn:orders");
        model.setScriptDescriptorFileName("scripts.xml");
        Process process = f.createProcess();
        process.setProcessName("Approve");
        process.setProcessFileName("Approve.bpel");
        model.getProcesses().add(process);

        BxGlobalSignalModel signals = f.createBxGlobalSignalModel();
        signals.setName("signals");
        signals.setVersion("1.0.0");
        GlobalSignalDefinition def = f.createGlobalSignalDefinition();
        def.setSignalName("cancel");
        def.setSignalTimeout(30);
        GlobalSignalParameter param = f.createGlobalSignalParameter();
        param.setParameterName("orderId");
        param.setMandatory(false);
        param.setCorrelation(true);
        GlobalSignalDataType type = f.createGlobalSignalDataType();
        type.setDataType(GlobalSignalType.DATE_TIME);
        type.setIsArray(true);
        type.setClassName("java.util.Date");
        param.setParameterType(type);
        def.getSignalParameters().add(param);
        signals.getGlobalSignalDefinitions().add(def);

        Resource out = new XMIResourceImpl(URI.createURI("model.xmi"));
        out.getContents().add(model);
        out.getContents().add(signals);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        out.save(bytes, null);

        Resource in = new XMIResourceImpl(URI.createURI("model.xmi"));
        in.load(new ByteArrayInputStream(bytes.toByteArray()), null);

        BxModel m = (BxModel) in.getContents().get(0);
        assertEquals("orders", m.getModuleName());
        assertEquals(3, m.getModuleVersion());
        assertEquals("OrdersModel", m.getName());
        assertEquals("urn:orders", m.getNamespace());
        assertEquals("scripts.xml", m.getScriptDescriptorFileName());
        assertEquals(1, m.getProcesses().size());
        assertEquals("Approve", m.getProcesses().get(0).getProcessName());
        assertEquals("Approve.bpel", m.getProcesses().get(0).getProcessFileName());

        BxGlobalSignalModel s = (BxGlobalSignalModel) in.getContents().get(1);
        assertEquals("signals", s.getName());
        assertEquals("1.0.0", s.getVersion());
        GlobalSignalDefinition d = s.getGlobalSignalDefinitions().get(0);
        assertEquals("cancel", d.getSignalName());
        assertEquals(30L, d.getSignalTimeout());
        GlobalSignalParameter p = d.getSignalParameters().get(0);
        assertEquals("orderId", p.getParameterName());
        assertFalse(p.isMandatory());
        assertTrue(p.isCorrelation());
        assertEquals(GlobalSignalType.DATE_TIME, p.getParameterType().getDataType());
        assertTrue(p.getParameterType().isIsArray());
        assertEquals("java.util.Date", p.getParameterType().getClassName());
    }
}
