/*
 * Holds the numeric identifiers and metadata accessors for the extension-activity model: one
 * classifier ID per class, one feature ID per attribute or reference, and getters that return the
 * matching EClass, EAttribute or EReference. The implementations switch on these feature IDs in
 * eGet, eSet, eUnset and eIsSet, and the factory switches on the classifier IDs in create. A
 * number changed here must therefore still match those switches. The nested Literals interface
 * caches the metadata objects read from eINSTANCE.
 */
package com.tibco.bx.bpelExtension.extensionActivity;

import com.tibco.amf.sca.model.extensionpoints.SCAExtensionsPackage;
import com.tibco.bx.bpelExtension.extensionActivity.impl.ExtensionActivityPackageImpl;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;

public interface ExtensionActivityPackage extends EPackage {

    /**
     * Namespace under which the package is registered; ExtensionActivityFactoryImpl.init looks its
     * factory up in the global registry with this same string.
     */
    String eNS_URI = "http://www.tibco.com/bpel/2007/extensionActivities";

    /**
     * Obtained from ExtensionActivityPackageImpl.init when the interface is first initialized;
     * every constant in Literals is read from this instance.
     */
    ExtensionActivityPackage eINSTANCE = ExtensionActivityPackageImpl.init();

    /**
     * Classifier IDs run from 0 to 12, and these are the values
     * ExtensionActivityFactoryImpl.create switches on.
     */
    int BX_EXTENSION_CONFIGURATION = 0;

    /**
     * Configuration feature IDs start after the feature count taken from SCAExtensionsPackage.
     * With that count at N, the namespace URI is N, the local name is N + 1 and the attribute list
     * is N + 2.
     */
    int BX_EXTENSION_CONFIGURATION__NAMESPACE_URI = SCAExtensionsPackage.EXTENSION_CONFIGURATION_FEATURE_COUNT + 0;

    int BX_EXTENSION_CONFIGURATION__LOCAL_NAME = SCAExtensionsPackage.EXTENSION_CONFIGURATION_FEATURE_COUNT + 1;

    int BX_EXTENSION_CONFIGURATION__ATTRIBUTES = SCAExtensionsPackage.EXTENSION_CONFIGURATION_FEATURE_COUNT + 2;

    /**
     * Abstract base of the typed definitions; its only feature, the name, takes ID 0.
     */
    int ATTRIBUTE_DEFINITION = 1;

    int ATTRIBUTE_DEFINITION__NAME = 0;

    /**
     * Each typed definition numbers its own initial-value feature from this count. Every typed
     * class therefore uses ID 1 while the inherited name keeps ID 0, and each implementation reads
     * 1 within its own eGet and eSet.
     */
    int ATTRIBUTE_DEFINITION_FEATURE_COUNT = 1;

    int STRING_ATTRIBUTE_DEFINITION = 2;

    int STRING_ATTRIBUTE_DEFINITION__INITIAL_VALUE = ATTRIBUTE_DEFINITION_FEATURE_COUNT + 0;

    int BOOLEAN_ATTRIBUTE_DEFINITION = 3;

    int BOOLEAN_ATTRIBUTE_DEFINITION__INITIAL_VALUE = ATTRIBUTE_DEFINITION_FEATURE_COUNT + 0;

    int INTEGER_ATTRIBUTE_DEFINITION = 4;

    int INTEGER_ATTRIBUTE_DEFINITION__INITIAL_VALUE = ATTRIBUTE_DEFINITION_FEATURE_COUNT + 0;

    int SERIALIZABLE_ATTRIBUTE_DEFINITION = 5;

    int SHORT_ATTRIBUTE_DEFINITION = 6;

    int SHORT_ATTRIBUTE_DEFINITION__INITIAL_VALUE = ATTRIBUTE_DEFINITION_FEATURE_COUNT + 0;

    int LONG_ATTRIBUTE_DEFINITION = 7;

    int LONG_ATTRIBUTE_DEFINITION__INITIAL_VALUE = ATTRIBUTE_DEFINITION_FEATURE_COUNT + 0;

    int FLOAT_ATTRIBUTE_DEFINITION = 8;

    int FLOAT_ATTRIBUTE_DEFINITION__INITIAL_VALUE = ATTRIBUTE_DEFINITION_FEATURE_COUNT + 0;

    int DOUBLE_ATTRIBUTE_DEFINITION = 9;

    int DOUBLE_ATTRIBUTE_DEFINITION__INITIAL_VALUE = ATTRIBUTE_DEFINITION_FEATURE_COUNT + 0;

    int DATE_ATTRIBUTE_DEFINITION = 10;

    int DATE_ATTRIBUTE_DEFINITION__INITIAL_VALUE = ATTRIBUTE_DEFINITION_FEATURE_COUNT + 0;

    int BYTE_ATTRIBUTE_DEFINITION = 11;

    int BYTE_ATTRIBUTE_DEFINITION__INITIAL_VALUE = ATTRIBUTE_DEFINITION_FEATURE_COUNT + 0;

    int BYTE_ARRAY_ATTRIBUTE_DEFINITION = 12;

    int BYTE_ARRAY_ATTRIBUTE_DEFINITION__INITIAL_VALUE = ATTRIBUTE_DEFINITION_FEATURE_COUNT + 0;

    EClass getBxExtensionConfiguration();

    EAttribute getBxExtensionConfiguration_NamespaceURI();

    EAttribute getBxExtensionConfiguration_LocalName();

    EReference getBxExtensionConfiguration_Attributes();

    EClass getAttributeDefinition();

    EAttribute getAttributeDefinition_Name();

    EClass getStringAttributeDefinition();

    EAttribute getStringAttributeDefinition_InitialValue();

    EClass getBooleanAttributeDefinition();

    EAttribute getBooleanAttributeDefinition_InitialValue();

    EClass getIntegerAttributeDefinition();

    EAttribute getIntegerAttributeDefinition_InitialValue();

    EClass getSerializableAttributeDefinition();

    EClass getShortAttributeDefinition();

    EAttribute getShortAttributeDefinition_InitialValue();

    EClass getLongAttributeDefinition();

    EAttribute getLongAttributeDefinition_InitialValue();

    EClass getFloatAttributeDefinition();

    EAttribute getFloatAttributeDefinition_InitialValue();

    EClass getDoubleAttributeDefinition();

    EAttribute getDoubleAttributeDefinition_InitialValue();

    EClass getDateAttributeDefinition();

    EAttribute getDateAttributeDefinition_InitialValue();

    EClass getByteAttributeDefinition();

    EAttribute getByteAttributeDefinition_InitialValue();

    EClass getByteArrayAttributeDefinition();

    EAttribute getByteArrayAttributeDefinition_InitialValue();

    ExtensionActivityFactory getExtensionActivityFactory();

    /**
     * These constants are read from eINSTANCE when Literals is first touched, so the package must
     * initialise before any implementation's eStaticClass runs.
     */
    interface Literals {

        EClass BX_EXTENSION_CONFIGURATION = eINSTANCE.getBxExtensionConfiguration();

        EClass ATTRIBUTE_DEFINITION = eINSTANCE.getAttributeDefinition();

        EClass STRING_ATTRIBUTE_DEFINITION = eINSTANCE.getStringAttributeDefinition();

        EClass BOOLEAN_ATTRIBUTE_DEFINITION = eINSTANCE.getBooleanAttributeDefinition();

        EClass INTEGER_ATTRIBUTE_DEFINITION = eINSTANCE.getIntegerAttributeDefinition();

        EClass SERIALIZABLE_ATTRIBUTE_DEFINITION = eINSTANCE.getSerializableAttributeDefinition();

        EClass SHORT_ATTRIBUTE_DEFINITION = eINSTANCE.getShortAttributeDefinition();

        EClass LONG_ATTRIBUTE_DEFINITION = eINSTANCE.getLongAttributeDefinition();

        EClass FLOAT_ATTRIBUTE_DEFINITION = eINSTANCE.getFloatAttributeDefinition();

        EClass DOUBLE_ATTRIBUTE_DEFINITION = eINSTANCE.getDoubleAttributeDefinition();

        EClass DATE_ATTRIBUTE_DEFINITION = eINSTANCE.getDateAttributeDefinition();

        EClass BYTE_ATTRIBUTE_DEFINITION = eINSTANCE.getByteAttributeDefinition();

        EClass BYTE_ARRAY_ATTRIBUTE_DEFINITION = eINSTANCE.getByteArrayAttributeDefinition();

    }
}
