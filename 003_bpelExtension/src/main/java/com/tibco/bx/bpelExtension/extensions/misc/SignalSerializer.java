/*
 * Writes a Signal model object as a tibex signal element in the extensions namespace, the mirror
 * of SignalDeserializer. The event and optional variable become attributes. When the variables
 * list has entries, they are nested as one variables element holding a variable element per entry,
 * each with the name as its text, in list order. An empty list writes no variables element at all.
 */
package com.tibco.bx.bpelExtension.extensions.misc;

import com.tibco.bx.bpelExtension.BxExtensionSerializer;
import com.tibco.bx.bpelExtension.extensions.Signal;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SignalSerializer implements BxExtensionSerializer {

	@Override
	public void serialize(Object configObject, Element parentNode) {
		Signal signal = (Signal)configObject;
		Document parentDocument = parentNode.getOwnerDocument();
        Element signalEventElement = parentDocument.createElementNS("http://www.tibco.com/bpel/2007/extensions", ModelUtil.SIGNAL_ACTIVITY);
        signalEventElement.setPrefix("tibex");
        signalEventElement.setAttribute(ModelUtil.EVENT_ATTRIBUTE, signal.getEvent());
        if (signal.getVariable() != null) {
        	signalEventElement.setAttribute(ModelUtil.VARIABLE_ATTRIBUTE, signal.getVariable());
        }
        List<String> variables = signal.getVariables();
        if (variables != null && variables.size() > 0) {
        	// Every element built here is namespaced and prefixed tibex, and the deserializer's
        	// namespace check on this wrapper element depends on that.
        	Element inputElement = parentDocument.createElementNS("http://www.tibco.com/bpel/2007/extensions", ModelUtil.VARIABLES_ELEMENT);
	        inputElement.setPrefix("tibex");
	        // For entries a and b this yields one variables element with two variable children
	        // whose text is a and b.
	        for (String variable : variables) {
	        	Element variableElement = parentDocument.createElementNS("http://www.tibco.com/bpel/2007/extensions", ModelUtil.VARIABLE_ELEMENT);
	        	variableElement.setPrefix("tibex");
	        	variableElement.setTextContent(variable);
	        	inputElement.appendChild(variableElement);
	        }
	        signalEventElement.appendChild(inputElement);
        }
        
		// The deep copy from importNode, carrying the nested variables, is what gets appended to
		// the parent.
		Node node = parentDocument.importNode(signalEventElement, true);
        parentNode.appendChild(node);
	}

}
