/*
 * Writes a SetSharedVariable model object as one tibex element, named after the model class in the
 * extensions namespace. The element carries the variable name and the inline flag as attributes,
 * and the deserializer reads both back by the same attribute names.
 */
package com.tibco.bx.bpelExtension.extensions.misc;

import com.tibco.bx.bpelExtension.BxExtensionSerializer;
import com.tibco.bx.bpelExtension.extensions.ExtensionsPackage;
import com.tibco.bx.bpelExtension.extensions.SetSharedVariable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SetSharedVariableSerializer implements BxExtensionSerializer {

	@Override
	public void serialize(Object configObject, Element parentNode) {
		SetSharedVariable variable = (SetSharedVariable)configObject;
		Document parentDocument = parentNode.getOwnerDocument();
		Element setVariableElement = parentDocument.createElementNS("http://www.tibco.com/bpel/2007/extensions", ExtensionsPackage.Literals.SET_SHARED_VARIABLE.getName());
		setVariableElement.setPrefix("tibex");
		setVariableElement.setAttribute(ExtensionsPackage.Literals.SET_SHARED_VARIABLE__VARIABLE_NAME.getName(), variable.getVariableName());
		// Written as "true" or "false", the form Boolean.parseBoolean expects on the way back in.
		setVariableElement.setAttribute(ExtensionsPackage.Literals.SET_SHARED_VARIABLE__INLINE.getName(), Boolean.toString(variable.isInline()));
		// The deep copy made by importNode, not the built element itself, is what joins the
		// parent.
		Node node = parentDocument.importNode(setVariableElement, true);
        parentNode.appendChild(node);
	}

}
