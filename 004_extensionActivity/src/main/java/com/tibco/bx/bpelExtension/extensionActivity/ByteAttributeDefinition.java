/*
 * Extends the shared attribute-definition contract with a single-byte initial value.
 */
package com.tibco.bx.bpelExtension.extensionActivity;

public interface ByteAttributeDefinition extends AttributeDefinition {

    byte getInitialValue();

    void setInitialValue(byte value);
}
