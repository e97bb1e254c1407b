/*
 * Writes a SignalEvent model object as a tibex element in the extensions namespace, with the event
 * as an attribute. The variable is added as a second attribute only when it is non-null, and
 * SignalEventDeserializer reads the same two attribute names back.
 */
package com.tibco.bx.bpelExtension.extensions.misc;

import com.tibco.bx.bpelExtension.BxExtensionSerializer;
import com.tibco.bx.bpelExtension.extensions.SignalEvent;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SignalEventSerializer implements BxExtensionSerializer {

	@Override
	public void serialize(Object configObject, Element parentNode) {
		SignalEvent signalEvent = (SignalEvent)configObject;
		Document parentDocument = parentNode.getOwnerDocument();
        Element signalEventElement = parentDocument.createElementNS("http://www.tibco.com/bpel/2007/extensions", ModelUtil.SIGNAL_EVENT_TYPE);
        signalEventElement.setPrefix("tibex");
        signalEventElement.setAttribute(ModelUtil.EVENT_ATTRIBUTE, signalEvent.getEvent());
        if (signalEvent.getVariable() != null) {
        	signalEventElement.setAttribute(ModelUtil.VARIABLE_ATTRIBUTE, signalEvent.getVariable());
        }
		// A deep copy of the built element is imported into the parent's document and appended in
		// its place.
		Node node = parentDocument.importNode(signalEventElement, true);
        parentNode.appendChild(node);
	}

}
