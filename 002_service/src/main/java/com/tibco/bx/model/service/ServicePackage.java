/*
 * Metadata for the service model: its name, namespace and prefix, classifier IDs for the four
 * classes and the port type data type, feature IDs, and accessors for the matching EClass,
 * EAttribute, EReference and EDataType objects. The Literals constants are read from eINSTANCE
 * when Literals is first used, so the package is already initialized by then.
 */
package com.tibco.bx.model.service;

import com.tibco.bx.core.model.ModelPackage;
import com.tibco.bx.model.service.impl.ServicePackageImpl;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;

public interface ServicePackage extends EPackage
{
    String eNAME = "service";

    String eNS_URI = "http://xsd.tns.tibco.com/bx/service/model/service";

    String eNS_PREFIX = "bxservice";

    ServicePackage eINSTANCE = ServicePackageImpl.init();

    int SERVICE_IMPLEMENTATION = 0;

    /**
     * ServiceImplementation extends BxModel, so its one own feature is numbered after BxModel's
     * features; with 4 inherited features, interfaces would be 4 and the count 5.
     */
    int SERVICE_IMPLEMENTATION__INTERFACES = ModelPackage.BX_MODEL_FEATURE_COUNT + 0;

    int SERVICE_IMPLEMENTATION_FEATURE_COUNT = ModelPackage.BX_MODEL_FEATURE_COUNT + 1;

    int INTERFACE = 1;

    /**
     * Interface, Operation and ProcessImplementation inherit no features here, so their numbering
     * starts at 0.
     */
    int INTERFACE__PORT_TYPE = 0;

    int INTERFACE__OPERATIONS = 1;

    int INTERFACE_FEATURE_COUNT = 2;

    int OPERATION = 2;

    int OPERATION__OPERATION_NAME = 0;

    int OPERATION__OPERATION_IMPLEMENTATIONS = 1;

    int OPERATION_FEATURE_COUNT = 2;

    int PROCESS_IMPLEMENTATION = 3;

    int PROCESS_IMPLEMENTATION__PROCESS_NAME = 0;

    int PROCESS_IMPLEMENTATION_FEATURE_COUNT = 1;

    /**
     * This is a data type, not a class, so it has no feature IDs and no entry in Literals.
     */
    int PORT_TYPE = 4;

    EClass getServiceImplementation();

    EReference getServiceImplementation_Interfaces();

    EClass getInterface();

    EAttribute getInterface_PortType();

    EReference getInterface_Operations();

    EClass getOperation();

    EAttribute getOperation_OperationName();

    EReference getOperation_OperationImplementations();

    EClass getProcessImplementation();

    EAttribute getProcessImplementation_ProcessName();

    EDataType getPortType();

    ServiceFactory getServiceFactory();

    interface Literals
    {
        EClass SERVICE_IMPLEMENTATION = eINSTANCE.getServiceImplementation();

        EClass INTERFACE = eINSTANCE.getInterface();

        EClass OPERATION = eINSTANCE.getOperation();

        EClass PROCESS_IMPLEMENTATION = eINSTANCE.getProcessImplementation();
    }
}
