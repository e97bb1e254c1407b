/*
 * Builds a Script model object from a script element, using the element's full text content as the
 * expression. The expression language is set only when the attribute is present and non-empty, so
 * an empty attribute leaves the language as the factory created it.
 */
package com.tibco.bx.bpelExtension.extensions.misc;

import com.tibco.bx.bpelExtension.BxExtensionDeserializer;
import com.tibco.bx.bpelExtension.extensions.ExtensionsFactory;
import com.tibco.bx.bpelExtension.extensions.Script;

import org.w3c.dom.Element;

public class ScriptDeserializer implements BxExtensionDeserializer {

	@Override
	public Object deserialize(Element componentElement) {
		Script script = ExtensionsFactory.eINSTANCE.createScript();
		script.setExpression(componentElement.getTextContent());
		String exprLang = componentElement.getAttribute(ModelUtil.EXPRESION_LANGUAGE_ATTRIBUTE);
		if ( ( exprLang != null ) && ( exprLang.length() > 0 ) ) {
			script.setExpressionLanguage(exprLang);
		}
		return script;
	}

}
