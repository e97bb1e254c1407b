/*
 * Extends the shared attribute-definition contract with a double-precision initial value.
 */
package com.tibco.bx.bpelExtension.extensionActivity;

public interface DoubleAttributeDefinition extends AttributeDefinition {

    double getInitialValue();

    void setInitialValue(double value);
}
