/*
 * Writes a Checkpoint as a tibex checkpoint element in the extensions namespace, appended under
 * the given parent. Each of the four optional parts becomes a child only when it is set. The
 * duplicate-key and activity-timeout expressions become unnamespaced children whose text is the
 * body, and their design forms become tibex children with language and body attributes. The
 * element is built in the parent's document, and a deep imported copy is what gets appended.
 */
package com.tibco.bx.bpelExtension.extensions.misc;

import com.tibco.bx.bpelExtension.BxExtensionSerializer;
import com.tibco.bx.bpelExtension.extensions.Checkpoint;

import org.eclipse.bpel.model.Expression;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class CheckpointSerializer implements BxExtensionSerializer {

	public CheckpointSerializer() {
	}

	@Override
	public void serialize(Object configObject, Element parentNode) {
		Checkpoint checkpoint = (Checkpoint) configObject;
		Document parentDocument = parentNode.getOwnerDocument();

		// setPrefix on the namespaced element makes it serialize as tibex: followed by the local
		// name.
		Element constraintElement = parentDocument.createElementNS("http://www.tibco.com/bpel/2007/extensions", ModelUtil.CHECKPOINT_ACTIVITY);
		constraintElement.setPrefix("tibex");

		Expression expr = null;
		if (checkpoint.getDupKeyExpression() != null)
		{
			expr = checkpoint.getDupKeyExpression();
			Element dupKeyExprElement = parentDocument.createElement(ModelUtil.DUPKEY_EXPRESSION_ELEMENT);
			String lang = expr.getExpressionLanguage();
			// An empty or null language is omitted rather than written as an empty attribute.
			if (lang != null && lang.length() > 0)
			{
				dupKeyExprElement.setAttribute(ModelUtil.EXPRESION_LANGUAGE_ATTRIBUTE, lang);
			}

			dupKeyExprElement.setTextContent((String) expr.getBody());
			constraintElement.appendChild(dupKeyExprElement);
		}
		
		if (checkpoint.getDupKeyDesignExpression() != null) {
         addDesignExpression(parentDocument, constraintElement, checkpoint.getDupKeyDesignExpression().getExpression(), ModelUtil.DUPKEY_DESIGN_EXPRESSION_ELEMENT);
		}

		// Children are appended in a fixed order: duplicate-key, its design form, timeout, then
		// its design form. CheckpointDeserializer accepts them in any order.
		if (checkpoint.getActivityTimeoutExpression() != null) {
			expr = checkpoint.getActivityTimeoutExpression();
			Element activityTimeoutExprElement = parentDocument.createElement(ModelUtil.ACTIVITY_TIMEOUT_ELEMENT);
			String lang = expr.getExpressionLanguage();
			if (lang != null && lang.length() > 0)
			{
				activityTimeoutExprElement.setAttribute(ModelUtil.EXPRESION_LANGUAGE_ATTRIBUTE, lang);
			}

			activityTimeoutExprElement.setTextContent((String) expr.getBody());
			constraintElement.appendChild(activityTimeoutExprElement);
		}
		
		if (checkpoint.getActivityTimeoutDesignExpression() != null) {
			 addDesignExpression(parentDocument, constraintElement, checkpoint.getActivityTimeoutDesignExpression().getExpression(), ModelUtil.ACTIVITY_TIMEOUT_DESIGN_ELEMENT);
		}

		Node node = parentDocument.importNode(constraintElement, true);
		parentNode.appendChild(node);
	}

	/**
	 * Unlike the plain expression, the language is set unconditionally and the body goes in an
	 * attribute, which createDesignExpression in the deserializer reads back.
	 */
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
