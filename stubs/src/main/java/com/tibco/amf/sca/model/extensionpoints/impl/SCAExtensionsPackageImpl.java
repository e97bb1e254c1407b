// Stand-in for the host's ActiveMatrix SCA model (com.tibco.amf.sca.model.extensionpoints): only what BX uses.
package com.tibco.amf.sca.model.extensionpoints.impl;

import com.tibco.amf.sca.model.extensionpoints.ExtensionConfiguration;
import com.tibco.amf.sca.model.extensionpoints.Implementation;
import com.tibco.amf.sca.model.extensionpoints.PolicyEnabled;
import com.tibco.amf.sca.model.extensionpoints.SCAExtensionsPackage;
import com.tibco.amf.sca.model.extensionpoints.Wsdl11Interface;

import org.eclipse.wst.wsdl.PortType;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.impl.EFactoryImpl;
import org.eclipse.emf.ecore.impl.EPackageImpl;

public class SCAExtensionsPackageImpl extends EPackageImpl implements SCAExtensionsPackage {
    private EClass policyEnabledEClass;
    private EClass implementationEClass;
    private EClass extensionConfigurationEClass;
    private EClass wsdl11InterfaceEClass;
    private EDataType portTypeEDataType;

    private SCAExtensionsPackageImpl() {
        super(eNS_URI, new EFactoryImpl() {
            public EObject create(EClass eClass) {
                if (eClass.getClassifierID() == WSDL11_INTERFACE) {
                    return new Wsdl11InterfaceImpl(eClass);
                }
                return super.create(eClass);
            }
        });
    }

    public static SCAExtensionsPackage init() {
        if (EPackage.Registry.INSTANCE.get(eNS_URI) instanceof SCAExtensionsPackage) {
            return (SCAExtensionsPackage) EPackage.Registry.INSTANCE.get(eNS_URI);
        }
        SCAExtensionsPackageImpl p = new SCAExtensionsPackageImpl();
        p.setName("extensions");
        p.setNsPrefix("scaext");
        p.policyEnabledEClass = p.createEClass(POLICY_ENABLED);
        p.implementationEClass = p.createEClass(IMPLEMENTATION);
        p.extensionConfigurationEClass = p.createEClass(EXTENSION_CONFIGURATION);
        p.wsdl11InterfaceEClass = p.createEClass(WSDL11_INTERFACE);
        p.createEAttribute(p.wsdl11InterfaceEClass, WSDL11_INTERFACE__PORT_TYPE);
        p.portTypeEDataType = p.createEDataType(PORT_TYPE);

        p.implementationEClass.getESuperTypes().add(p.policyEnabledEClass);
        p.initEClass(p.policyEnabledEClass, PolicyEnabled.class, "PolicyEnabled", IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
        p.initEClass(p.implementationEClass, Implementation.class, "Implementation", IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
        p.initEClass(p.extensionConfigurationEClass, ExtensionConfiguration.class, "ExtensionConfiguration", IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
        p.initEClass(p.wsdl11InterfaceEClass, Wsdl11Interface.class, "Wsdl11Interface", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
        p.initEAttribute(p.getWsdl11Interface_PortType(), p.portTypeEDataType, "portType", null, 0, 1, Wsdl11Interface.class, IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
        p.initEDataType(p.portTypeEDataType, PortType.class, "PortType", !IS_SERIALIZABLE, !IS_GENERATED_INSTANCE_CLASS);
        p.createResource(eNS_URI);
        p.freeze();
        return p;
    }

    public EClass getImplementation() {
        return implementationEClass;
    }

    public EClass getExtensionConfiguration() {
        return extensionConfigurationEClass;
    }

    public EClass getWsdl11Interface() {
        return wsdl11InterfaceEClass;
    }

    public EAttribute getWsdl11Interface_PortType() {
        return (EAttribute) wsdl11InterfaceEClass.getEStructuralFeatures().get(0);
    }
}
