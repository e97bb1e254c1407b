/*
 * Writes a ReceiveNotification as a namespaced tibex element holding its shared resource name and
 * key as attributes, then appends a deep copy of it to the given parent element.
 */
package com.tibco.bx.bpelExtension.extensions.misc;

import com.tibco.bx.bpelExtension.BxExtensionSerializer;
import com.tibco.bx.bpelExtension.extensions.ReceiveNotification;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ReceiveNotificationSerializer implements BxExtensionSerializer {

	@Override
	public void serialize(Object configObject, Element parentNode) {

		// configObject must be a ReceiveNotification or the cast throws ClassCastException.
		ReceiveNotification receiveNotif = (ReceiveNotification) configObject;

		Document parentDocument = parentNode.getOwnerDocument();

		Element receiveNotifElement = parentDocument.createElementNS(
				"http://www.tibco.com/bpel/2007/extensions", ModelUtil.RECEIVE_NOTIFICATION_ACTIVITY);

		receiveNotifElement.setPrefix("tibex");

		// Null and empty values are both left out, which matches the deserializer ignoring empty
		// attributes.
		if (receiveNotif.getSharedResourceName() != null && receiveNotif.getSharedResourceName().length() > 0) {
			receiveNotifElement.setAttribute(
					ModelUtil.SHARED_RESOURCE_NAME_ATTRIBUTE, 
					receiveNotif.getSharedResourceName());
		}
		
		if (receiveNotif.getKey() != null && receiveNotif.getKey().length() > 0) {
			receiveNotifElement.setAttribute(
					ModelUtil.KEY_ELEMENT, 
					receiveNotif.getKey());
		}
		
		// The element already belongs to parentDocument, so importNode makes a copy, and only that
		// copy is attached.
		Node node = parentDocument.importNode(receiveNotifElement, true);
		parentNode.appendChild(node);
	}

}
