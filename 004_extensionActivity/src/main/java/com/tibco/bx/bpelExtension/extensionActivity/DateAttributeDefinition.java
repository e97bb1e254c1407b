/*
 * Extends the shared attribute-definition contract with a java.util.Date initial value.
 */
package com.tibco.bx.bpelExtension.extensionActivity;

import java.util.Date;

public interface DateAttributeDefinition extends AttributeDefinition {

    Date getInitialValue();

    void setInitialValue(Date value);
}
