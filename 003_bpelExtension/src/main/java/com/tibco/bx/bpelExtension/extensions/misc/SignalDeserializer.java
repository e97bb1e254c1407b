/*
 * Rebuilds a Signal model object from a signal element. The event attribute is copied as is, and
 * the single variable attribute only when non-empty. Then every direct child that is a variables
 * element in the extensions namespace is scanned. The text of each of its children whose local
 * name is the variable element is added to the signal's variables list, in document order.
 */
package com.tibco.bx.bpelExtension.extensions.misc;

import com.tibco.bx.bpelExtension.BxExtensionDeserializer;
import com.tibco.bx.bpelExtension.extensions.ExtensionsFactory;
import com.tibco.bx.bpelExtension.extensions.Signal;

import org.eclipse.emf.common.util.EList;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SignalDeserializer implements BxExtensionDeserializer {

	@Override
	public Object deserialize(Element componentElement) {
		Signal signal = ExtensionsFactory.eINSTANCE.createSignal();
		signal.setEvent(componentElement.getAttribute(ModelUtil.EVENT_ATTRIBUTE));
		String varName = componentElement.getAttribute(ModelUtil.VARIABLE_ATTRIBUTE);
		if ( ( varName != null ) && ( varName.length() > 0 ) ){
			signal.setVariable(componentElement.getAttribute(ModelUtil.VARIABLE_ATTRIBUTE));
		}
		Node child = componentElement.getFirstChild();
		while ( child != null ) {
			// Both the namespace and the local name must match; other children, including text and
			// whitespace nodes, are skipped.
			if ( "http://www.tibco.com/bpel/2007/extensions".equals(child.getNamespaceURI()) &&
				 ModelUtil.VARIABLES_ELEMENT.equals(child.getLocalName()) ) {
				EList variables = signal.getVariables();
				Node vardef = child.getFirstChild();
				while ( vardef != null ) {
					// Only the local name is checked at this level, so a variable element under
					// any prefix or namespace is accepted. If several variables elements appear,
					// their entries are all appended to the one list.
					if ( ModelUtil.VARIABLE_ELEMENT.equals(vardef.getLocalName()) ) {
						Element def = (Element)vardef;
						String variable = def.getTextContent();
						variables.add(variable);
					}
					vardef = vardef.getNextSibling();
				}
			}
			child = child.getNextSibling();
		}
		return signal;
	}

}
