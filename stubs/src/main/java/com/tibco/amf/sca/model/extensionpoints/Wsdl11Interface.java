// Stand-in for the host's ActiveMatrix SCA model (com.tibco.amf.sca.model.extensionpoints): only what BX uses.
package com.tibco.amf.sca.model.extensionpoints;

import org.eclipse.wst.wsdl.PortType;

import org.eclipse.emf.ecore.EObject;

public interface Wsdl11Interface extends EObject {
    PortType getPortType();
}
