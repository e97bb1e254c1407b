/*
 * Attribute definition kind adding nothing to AttributeDefinition.
 */
package com.tibco.bx.bpelExtension.extensionActivity;

public interface SerializableAttributeDefinition extends AttributeDefinition {
}
