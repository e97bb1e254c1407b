/*
 * Attribute definition whose initial value is a primitive short.
 */
package com.tibco.bx.bpelExtension.extensionActivity;

public interface ShortAttributeDefinition extends AttributeDefinition {

    short getInitialValue();

    void setInitialValue(short value);
}
