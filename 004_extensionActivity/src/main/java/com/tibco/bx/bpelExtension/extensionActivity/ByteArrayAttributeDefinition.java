/*
 * Extends the shared attribute-definition contract with a byte-array initial value.
 */
package com.tibco.bx.bpelExtension.extensionActivity;

public interface ByteArrayAttributeDefinition extends AttributeDefinition {

    byte[] getInitialValue();

    void setInitialValue(byte[] value);
}
