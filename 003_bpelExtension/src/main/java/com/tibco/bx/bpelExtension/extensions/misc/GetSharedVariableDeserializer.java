/*
 * Builds a GetSharedVariable from an element's variable-name and inline attributes.
 */
package com.tibco.bx.bpelExtension.extensions.misc;

import com.tibco.bx.bpelExtension.BxExtensionDeserializer;
import com.tibco.bx.bpelExtension.extensions.ExtensionsFactory;
import com.tibco.bx.bpelExtension.extensions.ExtensionsPackage;
import com.tibco.bx.bpelExtension.extensions.GetSharedVariable;

import org.w3c.dom.Element;

public class GetSharedVariableDeserializer implements BxExtensionDeserializer {

	@Override
	public Object deserialize(Element componentElement) {
		GetSharedVariable getVariable = ExtensionsFactory.eINSTANCE.createGetSharedVariable();
		String name = componentElement.getAttribute(ExtensionsPackage.Literals.GET_SHARED_VARIABLE__VARIABLE_NAME.getName());
		// An empty or absent name leaves the variable name unset.
		if ( name != null && !name.equals("") ) {
			getVariable.setVariableName(name);
		}
		// Anything other than "true" in any letter case gives false, including an absent
		// attribute.
		boolean inline = Boolean.parseBoolean(componentElement.getAttribute(ExtensionsPackage.Literals.GET_SHARED_VARIABLE__INLINE.getName()));
		getVariable.setInline(inline);
		return getVariable;
	}
}
