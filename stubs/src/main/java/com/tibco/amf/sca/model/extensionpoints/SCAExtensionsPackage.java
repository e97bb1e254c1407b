// Stand-in for the host's ActiveMatrix SCA model (com.tibco.amf.sca.model.extensionpoints): only what BX uses.
package com.tibco.amf.sca.model.extensionpoints;

import com.tibco.amf.sca.model.extensionpoints.impl.SCAExtensionsPackageImpl;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;

public interface SCAExtensionsPackage extends EPackage {
    String eNS_URI = "http://xsd.tns.tibco.com/amf/models/sca/extensions";

    int POLICY_ENABLED = 0;
    int IMPLEMENTATION = 1;
    int EXTENSION_CONFIGURATION = 2;
    int WSDL11_INTERFACE = 3;
    int PORT_TYPE = 4;

    int POLICY_ENABLED_FEATURE_COUNT = 0;
    int IMPLEMENTATION_FEATURE_COUNT = POLICY_ENABLED_FEATURE_COUNT;
    int EXTENSION_CONFIGURATION_FEATURE_COUNT = 0;
    int WSDL11_INTERFACE__PORT_TYPE = 0;

    SCAExtensionsPackage eINSTANCE = SCAExtensionsPackageImpl.init();

    EClass getWsdl11Interface();

    EAttribute getWsdl11Interface_PortType();
}
