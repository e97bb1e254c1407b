/*
 * Concrete attribute definition that adds no features of its own. It only binds instances to the
 * serializable attribute definition EClass, so every feature ID goes to the inherited reflective
 * methods.
 */
package com.tibco.bx.bpelExtension.extensionActivity.impl;

import com.tibco.bx.bpelExtension.extensionActivity.ExtensionActivityPackage;
import com.tibco.bx.bpelExtension.extensionActivity.SerializableAttributeDefinition;

import org.eclipse.emf.ecore.EClass;

public class SerializableAttributeDefinitionImpl extends AttributeDefinitionImpl implements SerializableAttributeDefinition {

    protected SerializableAttributeDefinitionImpl() {
    }

    @Override
    protected EClass eStaticClass() {
        return ExtensionActivityPackage.Literals.SERIALIZABLE_ATTRIBUTE_DEFINITION;
    }
}
