/*
 * Creates instances of the extension-activity model classes, either through the typed create
 * methods or from an EClass through create. init is the entry point used by
 * ExtensionActivityFactory.eINSTANCE. It asks the global EPackage registry for the factory
 * registered under the package namespace URI and returns that factory when one is present. If the
 * lookup yields null or throws, the exception is logged and a new, unregistered factory is
 * returned instead. create maps the classifier ID of the EClass onto the matching typed method,
 * which builds the implementation object.
 */
package com.tibco.bx.bpelExtension.extensionActivity.impl;

import com.tibco.bx.bpelExtension.extensionActivity.BooleanAttributeDefinition;
import com.tibco.bx.bpelExtension.extensionActivity.BxExtensionConfiguration;
import com.tibco.bx.bpelExtension.extensionActivity.ByteArrayAttributeDefinition;
import com.tibco.bx.bpelExtension.extensionActivity.ByteAttributeDefinition;
import com.tibco.bx.bpelExtension.extensionActivity.DateAttributeDefinition;
import com.tibco.bx.bpelExtension.extensionActivity.DoubleAttributeDefinition;
import com.tibco.bx.bpelExtension.extensionActivity.ExtensionActivityFactory;
import com.tibco.bx.bpelExtension.extensionActivity.ExtensionActivityPackage;
import com.tibco.bx.bpelExtension.extensionActivity.FloatAttributeDefinition;
import com.tibco.bx.bpelExtension.extensionActivity.IntegerAttributeDefinition;
import com.tibco.bx.bpelExtension.extensionActivity.LongAttributeDefinition;
import com.tibco.bx.bpelExtension.extensionActivity.SerializableAttributeDefinition;
import com.tibco.bx.bpelExtension.extensionActivity.ShortAttributeDefinition;
import com.tibco.bx.bpelExtension.extensionActivity.StringAttributeDefinition;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.impl.EFactoryImpl;
import org.eclipse.emf.ecore.plugin.EcorePlugin;

public class ExtensionActivityFactoryImpl extends EFactoryImpl implements ExtensionActivityFactory {

    /**
     * When the package is already registered, the registry's factory is returned and no new
     * instance is made. When nothing is registered, getEFactory yields null and control falls
     * through to the constructor. A registered factory of another type fails the cast; the
     * exception is caught and logged, and a new instance is returned.
     */
    public static ExtensionActivityFactory init() {
        try {
            ExtensionActivityFactory theExtensionActivityFactory = (ExtensionActivityFactory) EPackage.Registry.INSTANCE
                    .getEFactory("http://www.tibco.com/bpel/2007/extensionActivities");
            if (theExtensionActivityFactory != null) {
                return theExtensionActivityFactory;
            }
        } catch (Exception exception) {
            EcorePlugin.INSTANCE.log(exception);
        }
        return new ExtensionActivityFactoryImpl();
    }

    public ExtensionActivityFactoryImpl() {
        super();
    }

    /**
     * IDs not listed, including 1 for the abstract attribute definition, reach the default branch
     * and throw IllegalArgumentException naming the class.
     */
    @Override
    public EObject create(EClass eClass) {
        switch (eClass.getClassifierID()) {
            case ExtensionActivityPackage.BX_EXTENSION_CONFIGURATION: return createBxExtensionConfiguration();
            case ExtensionActivityPackage.STRING_ATTRIBUTE_DEFINITION: return createStringAttributeDefinition();
            case ExtensionActivityPackage.BOOLEAN_ATTRIBUTE_DEFINITION: return createBooleanAttributeDefinition();
            case ExtensionActivityPackage.INTEGER_ATTRIBUTE_DEFINITION: return createIntegerAttributeDefinition();
            case ExtensionActivityPackage.SERIALIZABLE_ATTRIBUTE_DEFINITION: return createSerializableAttributeDefinition();
            case ExtensionActivityPackage.SHORT_ATTRIBUTE_DEFINITION: return createShortAttributeDefinition();
            case ExtensionActivityPackage.LONG_ATTRIBUTE_DEFINITION: return createLongAttributeDefinition();
            case ExtensionActivityPackage.FLOAT_ATTRIBUTE_DEFINITION: return createFloatAttributeDefinition();
            case ExtensionActivityPackage.DOUBLE_ATTRIBUTE_DEFINITION: return createDoubleAttributeDefinition();
            case ExtensionActivityPackage.DATE_ATTRIBUTE_DEFINITION: return createDateAttributeDefinition();
            case ExtensionActivityPackage.BYTE_ATTRIBUTE_DEFINITION: return createByteAttributeDefinition();
            case ExtensionActivityPackage.BYTE_ARRAY_ATTRIBUTE_DEFINITION: return createByteArrayAttributeDefinition();
            default:
                throw new IllegalArgumentException("The class '" + eClass.getName() + "' is not a valid classifier");
        }
    }

    /**
     * Returns a fresh configuration with null names and no attribute list allocated yet. Its
     * constructor is protected, so other packages obtain instances through this factory.
     */
    @Override
    public BxExtensionConfiguration createBxExtensionConfiguration() {
        return new BxExtensionConfigurationImpl();
    }

    @Override
    public StringAttributeDefinition createStringAttributeDefinition() {
        return new StringAttributeDefinitionImpl();
    }

    @Override
    public BooleanAttributeDefinition createBooleanAttributeDefinition() {
        return new BooleanAttributeDefinitionImpl();
    }

    @Override
    public IntegerAttributeDefinition createIntegerAttributeDefinition() {
        return new IntegerAttributeDefinitionImpl();
    }

    @Override
    public SerializableAttributeDefinition createSerializableAttributeDefinition() {
        return new SerializableAttributeDefinitionImpl();
    }

    @Override
    public ShortAttributeDefinition createShortAttributeDefinition() {
        return new ShortAttributeDefinitionImpl();
    }

    @Override
    public LongAttributeDefinition createLongAttributeDefinition() {
        return new LongAttributeDefinitionImpl();
    }

    @Override
    public FloatAttributeDefinition createFloatAttributeDefinition() {
        return new FloatAttributeDefinitionImpl();
    }

    @Override
    public DoubleAttributeDefinition createDoubleAttributeDefinition() {
        return new DoubleAttributeDefinitionImpl();
    }

    /**
     * Returns a new date definition whose name and initial value are both null.
     */
    @Override
    public DateAttributeDefinition createDateAttributeDefinition() {
        return new DateAttributeDefinitionImpl();
    }

    /**
     * Returns a new byte definition whose name is null and whose initial value is 0.
     */
    @Override
    public ByteAttributeDefinition createByteAttributeDefinition() {
        return new ByteAttributeDefinitionImpl();
    }

    @Override
    public ByteArrayAttributeDefinition createByteArrayAttributeDefinition() {
        return new ByteArrayAttributeDefinitionImpl();
    }

    /**
     * Returns the package this factory is attached to, cast to the model's own package type.
     */
    @Override
    public ExtensionActivityPackage getExtensionActivityPackage() {
        return (ExtensionActivityPackage) getEPackage();
    }
}
