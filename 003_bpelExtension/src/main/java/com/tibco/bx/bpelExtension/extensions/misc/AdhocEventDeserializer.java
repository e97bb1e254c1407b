/*
 * Reads an adhoc event config element into an AdhocEvent model, the inverse of
 * AdhocEventSerializer. Two flags come from yes-valued attributes, then a precondition expression
 * and a privilege list come from child elements matched by local name.
 */
package com.tibco.bx.bpelExtension.extensions.misc;

import com.tibco.bx.bpelExtension.BxExtensionDeserializer;
import com.tibco.bx.bpelExtension.extensions.AdhocEvent;
import com.tibco.bx.bpelExtension.extensions.Expression;
import com.tibco.bx.bpelExtension.extensions.ExtensionsFactory;
import com.tibco.bx.bpelExtension.extensions.ExtensionsPackage;

import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class AdhocEventDeserializer implements BxExtensionDeserializer {

	@Override
	public Object deserialize(Element componentElement) {
		AdhocEvent adhocEvent = ExtensionsFactory.eINSTANCE
				.createAdhocEvent();

		String automatic = componentElement
				.getAttribute(ExtensionsPackage.Literals.ADHOC_EVENT__AUTOMATIC.getName());
		// Only the exact string "yes" sets the flag; an absent attribute or any other value leaves
		// the model default.
		if ("yes".equals(automatic)) {
			adhocEvent.setAutomatic(true);
		}
		
		String onlyOnce = componentElement
				.getAttribute(ExtensionsPackage.Literals.ADHOC_EVENT__ONLY_ONCE.getName());
		if ("yes".equals(onlyOnce)) {
			adhocEvent.setOnlyOnce(true);
		}
		
		for (Node node = componentElement.getFirstChild(); node != null; node = node
				.getNextSibling()) {
			// Children are matched by local name regardless of namespace. Text and comment nodes
			// have a null local name and are skipped, so the Element casts only run on elements.
			// If there are several precondition children, the last one wins.
			if (ExtensionsPackage.Literals.ADHOC_EVENT__PRE_CONDITION_EXPRESSION.getName().equals(node.getLocalName())) {
				Expression expression = ExtensionsFactory.eINSTANCE.createExpression();
				expression.setText(((Element) node).getTextContent());
				expression.setLanguage(((Element) node).getAttribute(ModelUtil.EXPRESION_LANGUAGE_ATTRIBUTE));
				adhocEvent.setPreConditionExpression(expression);
			} else if (ExtensionsPackage.Literals.ADHOC_EVENT__PRIVILEGES.getName().equals(
					node.getLocalName())) {
				List<String> organizationEntities = adhocEvent.getPrivileges();
				for (Node privilege = node.getFirstChild(); privilege != null; privilege = privilege.getNextSibling()) {
					// Only children named privilege are taken, each adding its full text content
					// in order; duplicates are kept.
					if ("privilege".equals(privilege.getLocalName())) {
						organizationEntities.add(privilege.getTextContent());
					}
				}
			}
		}
		return adhocEvent;
	}
}
