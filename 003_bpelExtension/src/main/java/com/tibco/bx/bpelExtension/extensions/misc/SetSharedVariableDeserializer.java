/*
 * Reads a SetSharedVariable model object from an element's attributes. The variable name is set
 * only when non-empty, so a missing name leaves the field as the factory created it.
 */
package com.tibco.bx.bpelExtension.extensions.misc;

import com.tibco.bx.bpelExtension.BxExtensionDeserializer;
import com.tibco.bx.bpelExtension.extensions.ExtensionsFactory;
import com.tibco.bx.bpelExtension.extensions.ExtensionsPackage;
import com.tibco.bx.bpelExtension.extensions.SetSharedVariable;

import org.w3c.dom.Element;

public class SetSharedVariableDeserializer implements BxExtensionDeserializer {

	@Override
	public Object deserialize(Element componentElement) {
		SetSharedVariable setVariable = ExtensionsFactory.eINSTANCE.createSetSharedVariable();
		String name = componentElement.getAttribute(ExtensionsPackage.Literals.SET_SHARED_VARIABLE__VARIABLE_NAME.getName());
		if ( name != null && !name.equals("") ) {
			setVariable.setVariableName(name);
		}
		// Boolean.parseBoolean gives true only for "true" in any letter case; a missing attribute
		// comes back as an empty string and so reads as false.
		boolean inline = Boolean.parseBoolean(componentElement.getAttribute(ExtensionsPackage.Literals.SET_SHARED_VARIABLE__INLINE.getName()));
		setVariable.setInline(inline);
		return setVariable;
	}

}
