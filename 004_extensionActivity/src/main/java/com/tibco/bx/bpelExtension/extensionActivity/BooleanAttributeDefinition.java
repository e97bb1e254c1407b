/*
 * Attribute definition that also carries a boolean initial value, with getter and setter.
 */
package com.tibco.bx.bpelExtension.extensionActivity;

public interface BooleanAttributeDefinition extends AttributeDefinition {

    boolean isInitialValue();

    void setInitialValue(boolean value);
}
