/*
 * Attribute definition whose initial value is a primitive long.
 */
package com.tibco.bx.bpelExtension.extensionActivity;

public interface LongAttributeDefinition extends AttributeDefinition {

    long getInitialValue();

    void setInitialValue(long value);
}
