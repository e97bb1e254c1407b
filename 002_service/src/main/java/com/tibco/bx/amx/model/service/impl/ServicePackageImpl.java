/*
 * Builds and registers the Ecore metadata for three model classes: two service implementations,
 * one extending the other, and a global-signal implementation. The static init method creates or
 * reuses the single package instance and forces the packages it depends on to load. It then runs
 * createPackageContents to make the classes and references, and initializePackageContents to name
 * them, set their supertypes and type the references. Finally it freezes the package and registers
 * it under its namespace URI. The class fields stay null until createPackageContents runs, and the
 * feature getters depend on the order in which references were created there.
 */
package com.tibco.bx.amx.model.service.impl;

import com.tibco.amf.sca.model.componenttype.ComponentTypePackage;
import com.tibco.amf.sca.model.extensionpoints.impl.SCAExtensionsPackageImpl;
import com.tibco.bx.amx.model.service.BxGlobalSignalImplementation;
import com.tibco.bx.amx.model.service.BxServiceImplementation;
import com.tibco.bx.amx.model.service.N2PEServiceImplementation;
import com.tibco.bx.amx.model.service.ServiceFactory;
import com.tibco.bx.amx.model.service.ServicePackage;
import com.tibco.bx.core.model.ModelPackage;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.impl.EPackageImpl;

public class ServicePackageImpl extends EPackageImpl implements ServicePackage 
{
	/**
	 * Set by createPackageContents with classifier IDs 0, 1 and 2; these are the IDs ServiceSwitch
	 * dispatches on.
	 */
	private EClass bxServiceImplementationEClass = null;
    private EClass n2PEServiceImplementationEClass = null;
    private EClass bxGlobalSignalImplementationEClass = null;

    /**
     * Private so that instances come only from init; binds the package to its namespace URI and
     * the factory singleton.
     */
    private ServicePackageImpl()
    {
        super("http://xsd.tns.tibco.com/bx/amx/model", ServiceFactory.eINSTANCE);
    }

    /**
     * Static guard shared by every call to init, so init builds the metadata at most once.
     */
    private static boolean isInited = false;

    public static ServicePackage init() 
    {
        // On a repeat call the package already in the registry is returned instead of building a
        // new one.
        if (isInited) 
            return (ServicePackage)EPackage.Registry.INSTANCE.getEPackage("http://xsd.tns.tibco.com/bx/amx/model");

        // Reuses an instance already in the global registry under this URI if it is of this class,
        // otherwise constructs a new one.
        ServicePackageImpl theServicePackage = 
            (ServicePackageImpl)(EPackage.Registry.INSTANCE.get("http://xsd.tns.tibco.com/bx/amx/model") instanceof ServicePackageImpl ? 
                                    EPackage.Registry.INSTANCE.get("http://xsd.tns.tibco.com/bx/amx/model") : 
                                    new ServicePackageImpl());

        // Set before the dependent packages are touched, so a nested call to init during their
        // loading takes the early return rather than building a second instance.
        isInited = true;

        // Calling eClass on each singleton forces that package to load and register, so the
        // registry lookups in initializePackageContents can find it.
        ComponentTypePackage.eINSTANCE.eClass();
        com.tibco.bx.model.service.ServicePackage.eINSTANCE.eClass();
        
        // The classes must exist first, because initializePackageContents adds supertypes to them
        // and types the references created here.
        theServicePackage.createPackageContents();

		// Initialize created meta-data
		theServicePackage.initializePackageContents();
        
        // Freezing marks the metadata as finished before it is published in the registry.
        theServicePackage.freeze();
		// Register package
		EPackage.Registry.INSTANCE.put("http://xsd.tns.tibco.com/bx/amx/model", theServicePackage);
		return theServicePackage;
    }
    
    public EClass getBxServiceImplementation() 
    {
        return bxServiceImplementationEClass;
    }

    public EReference getBxServiceImplementation_ServiceType()
    {
        // Reads the class's own feature list by position: index 0 is the first reference created
        // in createPackageContents, so reordering those calls would change what this returns.
        return (EReference)bxServiceImplementationEClass.getEStructuralFeatures().get(0);
    }

    public EReference getBxServiceImplementation_ServiceModel()
    {
        return (EReference)bxServiceImplementationEClass.getEStructuralFeatures().get(1);
    }

    public EClass getN2PEServiceImplementation() 
    {
        return n2PEServiceImplementationEClass;
    }

    public EClass getBxGlobalSignalImplementation() 
    {
        return bxGlobalSignalImplementationEClass;
    }

    public EReference getBxGlobalSignalImplementation_GlobalSignalModel()
    {
        return (EReference)bxGlobalSignalImplementationEClass.getEStructuralFeatures().get(0);
    }

    public ServiceFactory getServiceFactory()
    {
        return (ServiceFactory)getEFactoryInstance();
    }

    private boolean isCreated = false;

    /**
     * Idempotent through isCreated; the second and later calls do nothing.
     */
    public void createPackageContents()
    {
        if (isCreated) return;
        isCreated = true;

        // Create classes and their features
        bxServiceImplementationEClass = createEClass(0);
        // Feature IDs 4 and 5 are passed here, while the getters read positions 0 and 1 of the
        // local feature list, so serviceType must be created before serviceModel.
        createEReference(bxServiceImplementationEClass, 4);
        createEReference(bxServiceImplementationEClass, 5);

        // Has no features of its own; it gets both references through the supertype set in
        // initializePackageContents.
        n2PEServiceImplementationEClass = createEClass(1);

        bxGlobalSignalImplementationEClass = createEClass(2);
        createEReference(bxGlobalSignalImplementationEClass, 4);
    }

    private boolean isInitialized = false;

    /**
     * Needs createPackageContents to have run first, since it reads the class fields and feature
     * lists that method fills; guarded by isInitialized in the same way.
     */
    public void initializePackageContents()
    {
        if (isInitialized) return;
        isInitialized = true;

        // Initialize package
        setName("service");
        setNsPrefix("service");
        setNsURI("http://xsd.tns.tibco.com/bx/amx/model");

        // Obtain other dependent packages
        SCAExtensionsPackageImpl theSCAExtensionsPackage = (SCAExtensionsPackageImpl)EPackage.Registry.INSTANCE.getEPackage("http://xsd.tns.tibco.com/amf/models/sca/extensions");
        ComponentTypePackage theComponentTypePackage = (ComponentTypePackage)EPackage.Registry.INSTANCE.getEPackage("http://xsd.tns.tibco.com/amf/models/sca/componentType");
        com.tibco.bx.model.service.ServicePackage theServiceModelPackage = (com.tibco.bx.model.service.ServicePackage)EPackage.Registry.INSTANCE.getEPackage("http://xsd.tns.tibco.com/bx/service/model/service");        
        ModelPackage theModelPackage = (ModelPackage)EPackage.Registry.INSTANCE.getEPackage("http://xsd.tns.tibco.com/bx/core/model");
        
        // Add supertypes to classes
        bxServiceImplementationEClass.getESuperTypes().add(theSCAExtensionsPackage.getImplementation());
        // N2PEServiceImplementation extends BxServiceImplementation, so it inherits serviceType
        // and serviceModel; the other two classes extend the extensions package's Implementation.
        n2PEServiceImplementationEClass.getESuperTypes().add(getBxServiceImplementation());
        bxGlobalSignalImplementationEClass.getESuperTypes().add(theSCAExtensionsPackage.getImplementation());

        // Initialize classes and features; add operations and parameters
        initEClass(bxServiceImplementationEClass, BxServiceImplementation.class, "BxServiceImplementation", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
        // Bounds 1..1 with IS_COMPOSITE make each reference a required, single-valued containment,
        // so the referenced object is owned by this implementation; proxies are not resolved.
        initEReference(getBxServiceImplementation_ServiceType(), theComponentTypePackage.getComponentType(), null, "serviceType", null, 1, 1, BxServiceImplementation.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
        initEReference(getBxServiceImplementation_ServiceModel(), theServiceModelPackage.getServiceImplementation(), null, "serviceModel", null, 1, 1, BxServiceImplementation.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

        initEClass(n2PEServiceImplementationEClass, N2PEServiceImplementation.class, "N2PEServiceImplementation", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);

        initEClass(bxGlobalSignalImplementationEClass, BxGlobalSignalImplementation.class, "BxGlobalSignalImplementation", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
        initEReference(getBxGlobalSignalImplementation_GlobalSignalModel(), theModelPackage.getBxGlobalSignalModel(), null, "globalSignalModel", null, 1, 1, BxGlobalSignalImplementation.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		// Create resource
		createResource("http://xsd.tns.tibco.com/bx/amx/model");
    }
}
