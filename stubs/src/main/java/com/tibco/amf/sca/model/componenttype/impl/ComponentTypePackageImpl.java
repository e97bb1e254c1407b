// Stand-in for the host's ActiveMatrix SCA model (com.tibco.amf.sca.model.componenttype): only what BX uses.
package com.tibco.amf.sca.model.componenttype.impl;

import com.tibco.amf.sca.model.componenttype.ComponentType;
import com.tibco.amf.sca.model.componenttype.ComponentTypePackage;
import com.tibco.amf.sca.model.componenttype.Reference;
import com.tibco.amf.sca.model.componenttype.Service;
import com.tibco.amf.sca.model.extensionpoints.SCAExtensionsPackage;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.impl.EFactoryImpl;
import org.eclipse.emf.ecore.impl.EPackageImpl;

public class ComponentTypePackageImpl extends EPackageImpl implements ComponentTypePackage {
    private EClass componentTypeEClass;
    private EClass serviceEClass;
    private EClass referenceEClass;

    private ComponentTypePackageImpl() {
        super(eNS_URI, new EFactoryImpl() {
            public EObject create(EClass eClass) {
                switch (eClass.getClassifierID()) {
                    case COMPONENT_TYPE: return new ComponentTypeImpl(eClass);
                    case SERVICE: return new ServiceImpl(eClass);
                    case REFERENCE: return new ReferenceImpl(eClass);
                    default: return super.create(eClass);
                }
            }
        });
    }

    /**
     * A generated EMF package's init puts the new package into EPackage.Registry.INSTANCE under
     * its namespace URI. This stub never does, so the check above finds only a package that other
     * code registered.
     */
    public static ComponentTypePackage init() {
        if (EPackage.Registry.INSTANCE.get(eNS_URI) instanceof ComponentTypePackage) {
            return (ComponentTypePackage) EPackage.Registry.INSTANCE.get(eNS_URI);
        }
        ComponentTypePackageImpl p = new ComponentTypePackageImpl();
        // the SCA model's packages come up together
        SCAExtensionsPackage.eINSTANCE.eClass();
        p.setName("componentType");
        p.setNsPrefix("componentType");
        p.componentTypeEClass = p.createEClass(COMPONENT_TYPE);
        p.createEReference(p.componentTypeEClass, COMPONENT_TYPE__SERVICES);
        p.createEReference(p.componentTypeEClass, COMPONENT_TYPE__REFERENCES);
        p.serviceEClass = p.createEClass(SERVICE);
        p.createEAttribute(p.serviceEClass, SERVICE__NAME);
        p.createEReference(p.serviceEClass, SERVICE__INTERFACE);
        p.referenceEClass = p.createEClass(REFERENCE);
        p.createEAttribute(p.referenceEClass, REFERENCE__NAME);
        p.createEReference(p.referenceEClass, REFERENCE__INTERFACE);

        p.initEClass(p.componentTypeEClass, ComponentType.class, "ComponentType", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
        p.initContainment(p.componentTypeEClass, COMPONENT_TYPE__SERVICES, p.serviceEClass, "services", -1);
        p.initContainment(p.componentTypeEClass, COMPONENT_TYPE__REFERENCES, p.referenceEClass, "references", -1);
        p.initEClass(p.serviceEClass, Service.class, "Service", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
        p.initNamed(p.serviceEClass, Service.class);
        p.initEClass(p.referenceEClass, Reference.class, "Reference", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
        p.initNamed(p.referenceEClass, Reference.class);
        p.createResource(eNS_URI);
        p.freeze();
        return p;
    }

    private void initNamed(EClass eClass, Class<?> instanceClass) {
        initEAttribute((org.eclipse.emf.ecore.EAttribute) eClass.getEStructuralFeatures().get(0), ecorePackage.getEString(), "name", null, 0, 1, instanceClass, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
        initContainment(eClass, 1, ecorePackage.getEObject(), "interface", 1);
    }

    private void initContainment(EClass eClass, int index, EClass type, String name, int upper) {
        initEReference((EReference) eClass.getEStructuralFeatures().get(index), type, null, name, null, 0, upper, eClass.getInstanceClass(), !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
    }

    public EClass getComponentType() {
        return componentTypeEClass;
    }

    public EClass getService() {
        return serviceEClass;
    }

    public EClass getReference() {
        return referenceEClass;
    }
}
