/*
 * Creates an IntermediateEvent and copies the eventId attribute into it when that attribute is
 * present and non-empty; otherwise the model keeps its default id.
 */
package com.tibco.bx.bpelExtension.extensions.misc;

import com.tibco.bx.bpelExtension.BxExtensionDeserializer;
import com.tibco.bx.bpelExtension.extensions.ExtensionsFactory;
import com.tibco.bx.bpelExtension.extensions.IntermediateEvent;

import org.w3c.dom.Element;

/**
 * Reads a tibex:intermediateEvent element and its eventId attribute.
 */
public class IntermediateEventDeserializer implements BxExtensionDeserializer {

	@Override
	public Object deserialize(Element componentElement) {
		IntermediateEvent intermediateEvent = ExtensionsFactory.eINSTANCE.createIntermediateEvent();
		String eventId = componentElement.getAttribute(ModelUtil.EVENTID_ATTRIBUTE);
		// getAttribute returns an empty string for a missing attribute, so the length check is
		// what skips absent ids.
		if (eventId != null && eventId.length() > 0) {
			intermediateEvent.setEventId(eventId);
		}
		return intermediateEvent;
	}
}
