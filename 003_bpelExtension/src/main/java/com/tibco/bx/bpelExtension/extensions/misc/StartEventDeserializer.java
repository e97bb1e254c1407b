/*
 * Creates a StartEvent and sets its type from the attribute named after the eventType EMF feature,
 * mapping the value through the StartEventType literal lookup.
 */
package com.tibco.bx.bpelExtension.extensions.misc;

import com.tibco.bx.bpelExtension.BxExtensionDeserializer;
import com.tibco.bx.bpelExtension.extensions.ExtensionsFactory;
import com.tibco.bx.bpelExtension.extensions.ExtensionsPackage;
import com.tibco.bx.bpelExtension.extensions.StartEvent;
import com.tibco.bx.bpelExtension.extensions.StartEventType;

import org.w3c.dom.Element;

/**
 * Reads a tibex:startEvent element: its eventType attribute holds the literal of the start event type.
 */
public class StartEventDeserializer implements BxExtensionDeserializer {

	@Override
	public Object deserialize(Element componentElement) {
		StartEvent startEvent = ExtensionsFactory.eINSTANCE.createStartEvent();
		String eventType = componentElement.getAttribute(ExtensionsPackage.Literals.START_EVENT__EVENT_TYPE.getName());
		// A missing attribute reads as empty and leaves the default type in place.
		if (eventType != null && eventType.length() > 0) {
			startEvent.setEventType(StartEventType.get(eventType));
		}
		return startEvent;
	}
}
