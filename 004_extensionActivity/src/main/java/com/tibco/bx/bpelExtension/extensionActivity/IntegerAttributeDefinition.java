/*
 * Attribute definition whose initial value is a primitive int.
 */
package com.tibco.bx.bpelExtension.extensionActivity;

public interface IntegerAttributeDefinition extends AttributeDefinition {

    int getInitialValue();

    void setInitialValue(int value);
}
