// Stand-in for the host's ActiveMatrix SCA model (com.tibco.amf.sca.model.extensionpoints): only what BX uses.
package com.tibco.amf.sca.model.extensionpoints.impl;

import com.tibco.amf.sca.model.extensionpoints.SCAExtensionsPackage;
import com.tibco.amf.sca.model.extensionpoints.Wsdl11Interface;

import org.eclipse.wst.wsdl.PortType;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.EObjectImpl;

/** Keeps its features in EMF's dynamic settings. */
public class Wsdl11InterfaceImpl extends EObjectImpl implements Wsdl11Interface {
    protected Wsdl11InterfaceImpl(EClass eClass) {
        eSetClass(eClass);
    }

    public PortType getPortType() {
        return (PortType) eGet(SCAExtensionsPackage.eINSTANCE.getWsdl11Interface_PortType());
    }
}
