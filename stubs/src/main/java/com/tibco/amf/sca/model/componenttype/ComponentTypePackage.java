// Stand-in for the host's ActiveMatrix SCA model (com.tibco.amf.sca.model.componenttype): only what BX uses.
package com.tibco.amf.sca.model.componenttype;

import com.tibco.amf.sca.model.componenttype.impl.ComponentTypePackageImpl;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;

public interface ComponentTypePackage extends EPackage {
    String eNS_URI = "http://xsd.tns.tibco.com/amf/models/sca/componentType";

    int COMPONENT_TYPE = 0;
    int SERVICE = 1;
    int REFERENCE = 2;

    int COMPONENT_TYPE__SERVICES = 0;
    int COMPONENT_TYPE__REFERENCES = 1;
    int SERVICE__NAME = 0;
    int SERVICE__INTERFACE = 1;
    int REFERENCE__NAME = 0;
    int REFERENCE__INTERFACE = 1;

    ComponentTypePackage eINSTANCE = ComponentTypePackageImpl.init();

    EClass getComponentType();

    EClass getService();

    EClass getReference();
}
