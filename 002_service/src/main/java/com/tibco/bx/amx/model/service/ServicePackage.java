/*
 * Describes this model's metadata: a classifier ID for each of the three implementation classes, a
 * feature ID for each of their references, and accessors for the matching EClass and EReference
 * objects. Each class numbers its own features after the inherited implementation features,
 * starting from SCAExtensionsPackage.IMPLEMENTATION_FEATURE_COUNT.
 */
package com.tibco.bx.amx.model.service;

import com.tibco.amf.sca.model.extensionpoints.SCAExtensionsPackage;
import com.tibco.bx.amx.model.service.impl.ServicePackageImpl;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;

public interface ServicePackage extends EPackage
{
    String eNS_URI = "http://xsd.tns.tibco.com/bx/amx/model";

    ServicePackage eINSTANCE = ServicePackageImpl.init();

    int BX_SERVICE_IMPLEMENTATION = 0;

    /**
     * With an inherited count of 3, for example, the service type would be feature 3, the service
     * model feature 4, and the feature count 5.
     */
    int BX_SERVICE_IMPLEMENTATION__SERVICE_TYPE = SCAExtensionsPackage.IMPLEMENTATION_FEATURE_COUNT + 0;

    int BX_SERVICE_IMPLEMENTATION__SERVICE_MODEL = SCAExtensionsPackage.IMPLEMENTATION_FEATURE_COUNT + 1;

    int BX_SERVICE_IMPLEMENTATION_FEATURE_COUNT = SCAExtensionsPackage.IMPLEMENTATION_FEATURE_COUNT + 2;

    int N2PE_SERVICE_IMPLEMENTATION = 1;

    int N2PE_SERVICE_IMPLEMENTATION_FEATURE_COUNT = BX_SERVICE_IMPLEMENTATION_FEATURE_COUNT;

    int BX_GLOBAL_SIGNAL_IMPLEMENTATION = 2;

    /**
     * Numbering restarts for this class, so this ID equals the service type ID above, and a
     * feature ID means something only together with its class.
     */
    int BX_GLOBAL_SIGNAL_IMPLEMENTATION__GLOBAL_SIGNAL_MODEL = SCAExtensionsPackage.IMPLEMENTATION_FEATURE_COUNT + 0;

    int BX_GLOBAL_SIGNAL_IMPLEMENTATION_FEATURE_COUNT = SCAExtensionsPackage.IMPLEMENTATION_FEATURE_COUNT + 1;

    EClass getBxServiceImplementation();

    EReference getBxServiceImplementation_ServiceType();

    EReference getBxServiceImplementation_ServiceModel();

    EClass getN2PEServiceImplementation();

    EClass getBxGlobalSignalImplementation();

    EReference getBxGlobalSignalImplementation_GlobalSignalModel();

    ServiceFactory getServiceFactory();

    interface Literals
    {
        EClass BX_SERVICE_IMPLEMENTATION = eINSTANCE.getBxServiceImplementation();

        EClass N2PE_SERVICE_IMPLEMENTATION = eINSTANCE.getN2PEServiceImplementation();

        EClass BX_GLOBAL_SIGNAL_IMPLEMENTATION = eINSTANCE.getBxGlobalSignalImplementation();
    }
}
