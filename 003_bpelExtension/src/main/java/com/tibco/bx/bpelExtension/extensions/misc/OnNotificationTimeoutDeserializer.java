/*
 * Builds an OnNotificationTimeout from a DOM element. It copies a non-empty shared-resource-name
 * attribute and turns a yes/no attribute into the any-notify-config flag. The flag's attribute
 * name comes from the model feature's own name, which is also the name the serializer writes.
 */
package com.tibco.bx.bpelExtension.extensions.misc;

import com.tibco.bx.bpelExtension.BxExtensionDeserializer;
import com.tibco.bx.bpelExtension.extensions.ExtensionsFactory;
import com.tibco.bx.bpelExtension.extensions.ExtensionsPackage;
import com.tibco.bx.bpelExtension.extensions.OnNotificationTimeout;

import org.w3c.dom.Element;

public class OnNotificationTimeoutDeserializer implements BxExtensionDeserializer {
   
    public OnNotificationTimeoutDeserializer() {
    }

    @Override
    public Object deserialize(Element componentElement) {
        OnNotificationTimeout onNotifTimeout = ExtensionsFactory.eINSTANCE.createOnNotificationTimeout();

        String sharedResourceName = componentElement.getAttribute(ModelUtil.SHARED_RESOURCE_NAME_ATTRIBUTE);
        if (sharedResourceName != null && sharedResourceName.length() > 0) {
            onNotifTimeout.setSharedResourceName(sharedResourceName);
        }
        
        // Taking the attribute name from the EMF feature literal keeps it in step with
        // OnNotificationTimeoutSerializer, which uses the same literal.
        String anyNotifyConfig = componentElement.getAttribute(ExtensionsPackage.Literals.ON_NOTIFICATION_TIMEOUT__ANY_NOTIFY_CONFIG.getName());
        // Only the exact values yes and no change the flag. A missing attribute or any other
        // spelling, such as "Yes" or "true", leaves the model's default untouched.
        if ("yes".equals(anyNotifyConfig)) {
            onNotifTimeout.setAnyNotifyConfig(true);
        }
        else if ("no".equals(anyNotifyConfig)) {
            onNotifTimeout.setAnyNotifyConfig(false);
        }
        
        return onNotifTimeout;
    }

}
