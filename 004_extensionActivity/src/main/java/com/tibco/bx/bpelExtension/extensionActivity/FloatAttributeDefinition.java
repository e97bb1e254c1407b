/*
 * Attribute definition whose initial value is a primitive float.
 */
package com.tibco.bx.bpelExtension.extensionActivity;

public interface FloatAttributeDefinition extends AttributeDefinition {

    float getInitialValue();

    void setInitialValue(float value);
}
