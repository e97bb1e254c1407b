/*
 * Writes a Script model object as a tibex element in the extensions namespace under the given
 * parent. The expression language, when set, becomes an attribute. The expression goes into a
 * CDATA section so characters such as < and & need no escaping. A null expression gives an element
 * with no content.
 */
package com.tibco.bx.bpelExtension.extensions.misc;

import com.tibco.bx.bpelExtension.BxExtensionSerializer;
import com.tibco.bx.bpelExtension.extensions.Script;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ScriptSerializer implements BxExtensionSerializer {

	@Override
	public void serialize(Object configObject, Element parentNode) {
		Script script = (Script)configObject;
		Document parentDocument = parentNode.getOwnerDocument();
        Element scriptEventElement = parentDocument.createElementNS("http://www.tibco.com/bpel/2007/extensions", ModelUtil.SCRIPT_ACTIVITY);
        scriptEventElement.setPrefix("tibex");
        if ( script.getExpressionLanguage() != null ) {
        	scriptEventElement.setAttribute(ModelUtil.EXPRESION_LANGUAGE_ATTRIBUTE, script.getExpressionLanguage());
        }
        if ( script.getExpression() != null ){
        	scriptEventElement.appendChild(parentDocument.createCDATASection(script.getExpression()));
        }

		// importNode makes a deep copy within the same document, and that copy is what gets
		// appended.
		Node node = parentDocument.importNode(scriptEventElement, true);
        parentNode.appendChild(node);
	}

}
