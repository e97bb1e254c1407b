/*
 * Writes a CallProcess model object as a tibex call-process element in the extensions namespace
 * and appends it to the given parent. Non-empty string fields become attributes. The dynamic-name
 * expression becomes a child whose text is the body, and its design form becomes a child that
 * holds language and body as attributes. The element is built in the parent's document, then a
 * deep imported copy of it is appended.
 */
package com.tibco.bx.bpelExtension.extensions.misc;

import com.tibco.bx.bpelExtension.BxExtensionSerializer;
import com.tibco.bx.bpelExtension.extensions.CallProcess;
import com.tibco.bx.bpelExtension.extensions.ExtensionsPackage;

import org.eclipse.bpel.model.Expression;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class CallProcessSerializer implements BxExtensionSerializer {

	public CallProcessSerializer() {
	}

	@Override
	public void serialize(Object configObject, Element parentNode) {
		// The cast throws ClassCastException for any object that is not a CallProcess.
		CallProcess call = (CallProcess) configObject;
		Document parentDocument = parentNode.getOwnerDocument();

		Element callElement = parentDocument.createElementNS("http://www.tibco.com/bpel/2007/extensions", ModelUtil.CALL_PROCESS_ACTIVITY);
		callElement.setPrefix("tibex");
		if (call.getModuleRef() != null && call.getModuleRef().length() > 0)
		{
			callElement.setAttribute(ModelUtil.MODULE_REF_ATTRIBUTE, call.getModuleRef());
		}

		if (call.getContext() != null && call.getContext().length() > 0)
		{
			callElement.setAttribute(ModelUtil.CONTEXT_NAME, call.getContext());
		}

		Expression expr = null;
		if (call.getDynamicNameExpression() != null)
		{
			expr = call.getDynamicNameExpression();
			// This child is created without a namespace, unlike the design-expression child. When
			// the language is empty its attribute is left out, and CallProcessDeserializer then
			// reads an empty string.
			Element dynNameExprElement = parentDocument.createElement(ModelUtil.DYNAMICNAME_EXPRESSION_ELEMENT);
			String lang = expr.getExpressionLanguage();
			if (lang != null && lang.length() > 0)
			{
				dynNameExprElement.setAttribute(ModelUtil.EXPRESION_LANGUAGE_ATTRIBUTE, lang);
			}

			dynNameExprElement.setTextContent((String) expr.getBody());
			callElement.appendChild(dynNameExprElement);
		}
		
		 if (call.getDynamicNameDesignExpression() != null)
	     {
	         // Nothing is written when the design wrapper holds no inner expression, because
	         // addDesignExpression checks for null.
	         addDesignExpression(parentDocument, callElement, call.getDynamicNameDesignExpression().getExpression(), ModelUtil.DYNAMICNAME_DESIGN_EXPRESSION_ELEMENT);
	     }
		 
		if (call.getSubProcessName() != null && call.getSubProcessName().length() > 0)
		{
			callElement.setAttribute(ModelUtil.SUB_PROCESS_NAME_ATTRIBUTE, call.getSubProcessName());
		}
		
		if (call.getVersion() != null && call.getVersion().length() > 0)
		{
			callElement.setAttribute(ModelUtil.VERSION_ATTRIBUTE, call.getVersion());
		}
		
		// Spawn is always written as yes or no, and the reader treats anything other than yes as
		// leaving the default.
		if (call.isSpawn())
		{
			callElement.setAttribute(ExtensionsPackage.Literals.CALL_PROCESS__SPAWN.getName(), "yes");
		}
		else
		{
			callElement.setAttribute(ExtensionsPackage.Literals.CALL_PROCESS__SPAWN.getName(), "no");
			
		}
		
		if (call.getPriority() != null && call.getPriority().length() > 0)
		{
			callElement.setAttribute(ModelUtil.PRIORITY_ATTRIBUTE, call.getPriority());
		}
		// importNode copies callElement with all its children into parentDocument; the copy is
		// appended and the original stays detached.
		Node node = parentDocument.importNode(callElement, true);
		parentNode.appendChild(node);
	}

	protected void addDesignExpression(Document parentDocument, Element constraintElement, Expression expression, String tag)
	{
		if (expression != null)
		{
			Element designExpressionElement = parentDocument.createElementNS("http://www.tibco.com/bpel/2007/extensions", tag);
			designExpressionElement.setPrefix("tibex");
			designExpressionElement.setAttribute(ModelUtil.EXPRESION_LANGUAGE_ATTRIBUTE, expression.getExpressionLanguage());
			designExpressionElement.setAttribute(ModelUtil.EXPRESSION_ATTRIBUTE, (String) expression.getBody());

			constraintElement.appendChild(designExpressionElement);
		}

	}
}
