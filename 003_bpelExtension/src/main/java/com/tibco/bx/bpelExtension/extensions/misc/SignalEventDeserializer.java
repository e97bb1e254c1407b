/*
 * Reads a SignalEvent model object from an element's event and variable attributes.
 */
package com.tibco.bx.bpelExtension.extensions.misc;

import com.tibco.bx.bpelExtension.BxExtensionDeserializer;
import com.tibco.bx.bpelExtension.extensions.ExtensionsFactory;
import com.tibco.bx.bpelExtension.extensions.SignalEvent;

import org.w3c.dom.Element;

public class SignalEventDeserializer implements BxExtensionDeserializer {

	@Override
	public Object deserialize(Element componentElement) {
		SignalEvent signalEvent = ExtensionsFactory.eINSTANCE.createSignalEvent();
		signalEvent.setEvent(componentElement.getAttribute(ModelUtil.EVENT_ATTRIBUTE));
		// DOM getAttribute gives an empty string, not null, for a missing attribute, so the
		// variable is set in every case, to "" when the attribute is absent.
		if ( componentElement.getAttribute(ModelUtil.VARIABLE_ATTRIBUTE) != null ){
			signalEvent.setVariable(componentElement.getAttribute(ModelUtil.VARIABLE_ATTRIBUTE));
		}
		return signalEvent;
	}

}
