/*
 * Declares a creation method for the extension configuration and for each concrete typed attribute
 * definition, plus access to the package metadata. Callers normally go through eINSTANCE, which
 * ExtensionActivityFactoryImpl.init fills once. That method returns a factory already registered
 * under the package namespace URI, or builds a fresh one when none is registered.
 */
package com.tibco.bx.bpelExtension.extensionActivity;

import com.tibco.bx.bpelExtension.extensionActivity.impl.ExtensionActivityFactoryImpl;

import org.eclipse.emf.ecore.EFactory;

public interface ExtensionActivityFactory extends EFactory {

    ExtensionActivityFactory eINSTANCE = ExtensionActivityFactoryImpl.init();

    BxExtensionConfiguration createBxExtensionConfiguration();

    StringAttributeDefinition createStringAttributeDefinition();

    BooleanAttributeDefinition createBooleanAttributeDefinition();

    IntegerAttributeDefinition createIntegerAttributeDefinition();

    SerializableAttributeDefinition createSerializableAttributeDefinition();

    ShortAttributeDefinition createShortAttributeDefinition();

    LongAttributeDefinition createLongAttributeDefinition();

    FloatAttributeDefinition createFloatAttributeDefinition();

    DoubleAttributeDefinition createDoubleAttributeDefinition();

    DateAttributeDefinition createDateAttributeDefinition();

    ByteAttributeDefinition createByteAttributeDefinition();

    ByteArrayAttributeDefinition createByteArrayAttributeDefinition();

    ExtensionActivityPackage getExtensionActivityPackage();
}
