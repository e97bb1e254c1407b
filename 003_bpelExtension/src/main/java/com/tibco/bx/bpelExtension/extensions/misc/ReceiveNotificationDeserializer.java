/*
 * Builds a ReceiveNotification model object from a DOM element by reading its shared resource name
 * and key attributes, mirroring ReceiveNotificationSerializer.
 */
package com.tibco.bx.bpelExtension.extensions.misc;

import com.tibco.bx.bpelExtension.BxExtensionDeserializer;
import com.tibco.bx.bpelExtension.extensions.ExtensionsFactory;
import com.tibco.bx.bpelExtension.extensions.ReceiveNotification;

import org.w3c.dom.Element;

public class ReceiveNotificationDeserializer implements BxExtensionDeserializer {


	@Override
	public Object deserialize(Element componentElement) {
		ReceiveNotification receiveNotif = ExtensionsFactory.eINSTANCE
				.createReceiveNotification();

		// DOM getAttribute returns an empty string for a missing attribute, so the length check
		// leaves the model field unset in that case.
		String sharedResourceName = componentElement.getAttribute(ModelUtil.SHARED_RESOURCE_NAME_ATTRIBUTE);
		
		if (sharedResourceName != null && sharedResourceName.length() > 0) {
			receiveNotif.setSharedResourceName(sharedResourceName);
		}
		
		String key = componentElement.getAttribute(ModelUtil.KEY_ELEMENT);
		
		if (key != null && key.length() > 0) {
			receiveNotif.setKey(key);
		}

		return receiveNotif;
	}

}
