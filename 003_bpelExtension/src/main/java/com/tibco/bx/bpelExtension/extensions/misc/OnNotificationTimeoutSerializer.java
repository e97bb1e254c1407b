/*
 * Writes an OnNotificationTimeout as a tibex element in the extensions namespace and appends an
 * imported copy under the given parent. The shared resource name is written only when it is
 * non-empty. The any-notify-config flag is always written, as yes or no, which are the only two
 * values the deserializer recognises, so the flag round-trips in either state.
 */
package com.tibco.bx.bpelExtension.extensions.misc;

import com.tibco.bx.bpelExtension.BxExtensionSerializer;
import com.tibco.bx.bpelExtension.extensions.ExtensionsPackage;
import com.tibco.bx.bpelExtension.extensions.OnNotificationTimeout;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class OnNotificationTimeoutSerializer implements BxExtensionSerializer {

    public OnNotificationTimeoutSerializer() {
    }

    @Override
    public void serialize(Object configObject, Element parentNode) {
        OnNotificationTimeout onNotifTimeout = (OnNotificationTimeout)configObject;
        Document parentDocument = parentNode.getOwnerDocument(); 
        
        Element onNotifTimeoutElement = parentDocument.createElementNS("http://www.tibco.com/bpel/2007/extensions", ModelUtil.ON_NOTIFICATION_TIMEOUT_ACTIVITY);
        onNotifTimeoutElement.setPrefix("tibex");
        
        // A null or empty name leaves the attribute off, and the deserializer then leaves the
        // model property unset.
        if (onNotifTimeout.getSharedResourceName() != null && onNotifTimeout.getSharedResourceName().length() > 0) {
            onNotifTimeoutElement.setAttribute(ModelUtil.SHARED_RESOURCE_NAME_ATTRIBUTE, onNotifTimeout.getSharedResourceName());
        }
        
        // The flag is always written, so false appears explicitly as no instead of being omitted.
        if (onNotifTimeout.isAnyNotifyConfig()) {
            onNotifTimeoutElement.setAttribute(ExtensionsPackage.Literals.ON_NOTIFICATION_TIMEOUT__ANY_NOTIFY_CONFIG.getName(), "yes");
        } else {
            onNotifTimeoutElement.setAttribute(ExtensionsPackage.Literals.ON_NOTIFICATION_TIMEOUT__ANY_NOTIFY_CONFIG.getName(), "no");
        }
        
        // importNode copies the element into the same document, and the copy is what is appended
        // to the parent.
        Node node = parentDocument.importNode(onNotifTimeoutElement, true);
        parentNode.appendChild(node);
    }

}
