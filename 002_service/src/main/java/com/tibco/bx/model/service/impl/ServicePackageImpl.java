/*
 * Metadata for the service model, held as a singleton registered under the package namespace URI.
 * init builds it once in a fixed order: the core ModelPackage is forced to load, then the EClass,
 * feature and data-type objects are created, then they are given names, types, bounds and flags,
 * and finally the package is frozen and registered. Each getter returns a stored EClass or data
 * type, or fetches a feature by its position in its class's feature list. Those positions come
 * from the order of the create calls in createPackageContents.
 */
package com.tibco.bx.model.service.impl;

import com.tibco.bx.core.model.ModelPackage;
import com.tibco.bx.model.service.Interface;
import com.tibco.bx.model.service.Operation;
import com.tibco.bx.model.service.ProcessImplementation;
import com.tibco.bx.model.service.ServiceFactory;
import com.tibco.bx.model.service.ServiceImplementation;
import com.tibco.bx.model.service.ServicePackage;

import javax.wsdl.PortType;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.impl.EPackageImpl;

public class ServicePackageImpl extends EPackageImpl implements ServicePackage
{
    private EClass serviceImplementationEClass = null;

    private EClass interfaceEClass = null;

    private EClass operationEClass = null;

    private EClass processImplementationEClass = null;

    private EDataType portTypeEDataType = null;

    /**
     * Private so that instances come only from init; the factory is fetched through
     * ServiceFactory.eINSTANCE.
     */
    private ServicePackageImpl()
    {
        super(eNS_URI, ServiceFactory.eINSTANCE);
    }

    /**
     * Process-wide guard; after the first init, later calls just read the package back from the
     * registry.
     */
    private static boolean isInited = false;

    public static ServicePackage init()
    {
        if (isInited) return (ServicePackage)EPackage.Registry.INSTANCE.getEPackage(ServicePackage.eNS_URI);
        // Reuses a ServicePackageImpl that is already registered under the namespace URI,
        // otherwise constructs one; the flag is set before contents are built.
        ServicePackageImpl theServicePackage = (ServicePackageImpl)(EPackage.Registry.INSTANCE.get(eNS_URI) instanceof ServicePackageImpl ? EPackage.Registry.INSTANCE.get(eNS_URI) : new ServicePackageImpl());
        isInited = true;
        // Calling eClass on ModelPackage forces that package to initialize, which
        // initializePackageContents needs because it takes the BxModel supertype from the
        // registry.
        ModelPackage.eINSTANCE.eClass();
        // Create must come before initialize, since initialization looks features up by index;
        // freezing afterwards marks the metadata as complete.
        theServicePackage.createPackageContents();
        theServicePackage.initializePackageContents();
        theServicePackage.freeze();
        EPackage.Registry.INSTANCE.put(ServicePackage.eNS_URI, theServicePackage);
        return theServicePackage;
    }

    public EClass getServiceImplementation()
    {
        return serviceImplementationEClass;
    }

    public EReference getServiceImplementation_Interfaces()
    {
        // Index 0 is the first feature created for this class in createPackageContents; reordering
        // those create calls would make these positional getters return the wrong feature or fail
        // the cast.
        return (EReference)serviceImplementationEClass.getEStructuralFeatures().get(0);
    }

    public EClass getInterface()
    {
        return interfaceEClass;
    }

    public EAttribute getInterface_PortType()
    {
        return (EAttribute)interfaceEClass.getEStructuralFeatures().get(0);
    }

    public EReference getInterface_Operations()
    {
        return (EReference)interfaceEClass.getEStructuralFeatures().get(1);
    }

    public EClass getOperation()
    {
        return operationEClass;
    }

    public EAttribute getOperation_OperationName()
    {
        return (EAttribute)operationEClass.getEStructuralFeatures().get(0);
    }

    public EReference getOperation_OperationImplementations()
    {
        return (EReference)operationEClass.getEStructuralFeatures().get(1);
    }

    public EClass getProcessImplementation()
    {
        return processImplementationEClass;
    }

    public EAttribute getProcessImplementation_ProcessName()
    {
        return (EAttribute)processImplementationEClass.getEStructuralFeatures().get(0);
    }

    public EDataType getPortType()
    {
        return portTypeEDataType;
    }

    public ServiceFactory getServiceFactory()
    {
        return (ServiceFactory)getEFactoryInstance();
    }

    private boolean isCreated = false;

    public void createPackageContents()
    {
        // Idempotent: a second call leaves the already built objects in place.
        if (isCreated) return;
        isCreated = true;

        // Per class, attributes and references are created in the order that fixes the feature
        // indices the getters above rely on.
        serviceImplementationEClass = createEClass(SERVICE_IMPLEMENTATION);
        createEReference(serviceImplementationEClass, SERVICE_IMPLEMENTATION__INTERFACES);

        interfaceEClass = createEClass(INTERFACE);
        createEAttribute(interfaceEClass, INTERFACE__PORT_TYPE);
        createEReference(interfaceEClass, INTERFACE__OPERATIONS);

        operationEClass = createEClass(OPERATION);
        createEAttribute(operationEClass, OPERATION__OPERATION_NAME);
        createEReference(operationEClass, OPERATION__OPERATION_IMPLEMENTATIONS);

        processImplementationEClass = createEClass(PROCESS_IMPLEMENTATION);
        createEAttribute(processImplementationEClass, PROCESS_IMPLEMENTATION__PROCESS_NAME);

        portTypeEDataType = createEDataType(PORT_TYPE);
    }

    private boolean isInitialized = false;

    public void initializePackageContents()
    {
        // Idempotent for the same reason as createPackageContents; it must run after it, because
        // the feature getters return elements of the lists built there.
        if (isInitialized) return;
        isInitialized = true;
        setName(eNAME);
        setNsPrefix(eNS_PREFIX);
        setNsURI(eNS_URI);

        ModelPackage theModelPackage = (ModelPackage)EPackage.Registry.INSTANCE.getEPackage(ModelPackage.eNS_URI);

        // Makes ServiceImplementation a subtype of the core BxModel class, matching
        // ServiceImplementationImpl extending BxModelImpl.
        serviceImplementationEClass.getESuperTypes().add(theModelPackage.getBxModel());

        initEClass(serviceImplementationEClass, ServiceImplementation.class, "ServiceImplementation", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
        // Bounds 0 to -1 make interfaces an unbounded, ordered, unique containment (IS_COMPOSITE)
        // that does not resolve proxies.
        initEReference(getServiceImplementation_Interfaces(), this.getInterface(), null, "interfaces", null, 0, -1, ServiceImplementation.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

        initEClass(interfaceEClass, Interface.class, "Interface", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
        // Lower bound 1 marks portType as required; it is typed by this package's PortType data
        // type, whose text form comes from ServiceFactoryImpl.
        initEAttribute(getInterface_PortType(), this.getPortType(), "portType", null, 1, 1, Interface.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
        initEReference(getInterface_Operations(), this.getOperation(), null, "operations", null, 0, -1, Interface.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

        initEClass(operationEClass, Operation.class, "Operation", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
        // operationName and, below, processName are required single Strings taken from the Ecore
        // package's EString type.
        initEAttribute(getOperation_OperationName(), ecorePackage.getEString(), "operationName", null, 1, 1, Operation.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
        initEReference(getOperation_OperationImplementations(), this.getProcessImplementation(), null, "operationImplementations", null, 0, -1, Operation.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

        initEClass(processImplementationEClass, ProcessImplementation.class, "ProcessImplementation", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
        initEAttribute(getProcessImplementation_ProcessName(), ecorePackage.getEString(), "processName", null, 1, 1, ProcessImplementation.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

        // PortType maps to javax.wsdl.PortType, is serializable and is not generated, so its text
        // conversion is the hand-written QName code in the factory.
        initEDataType(portTypeEDataType, PortType.class, "PortType", IS_SERIALIZABLE, !IS_GENERATED_INSTANCE_CLASS);

        // Gives the package its own resource under the namespace URI, so references to its
        // classifiers can be resolved by URI.
        createResource(eNS_URI);
    }
}
