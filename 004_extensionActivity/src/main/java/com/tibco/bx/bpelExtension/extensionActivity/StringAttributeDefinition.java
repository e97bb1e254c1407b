/*
 * Attribute definition whose initial value is a String.
 */
package com.tibco.bx.bpelExtension.extensionActivity;

public interface StringAttributeDefinition extends AttributeDefinition {

    String getInitialValue();

    void setInitialValue(String value);
}
