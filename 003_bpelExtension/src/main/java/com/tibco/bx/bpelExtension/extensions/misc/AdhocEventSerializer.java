/*
 * Writes an AdhocEvent into a tibex adhoc event element and appends it to the given config
 * element, in the form AdhocEventDeserializer reads back. Flags become "yes" attributes written
 * only when true. The precondition becomes a child with an optional language attribute and the
 * expression as text, and privileges become a wrapper holding one privilege child each.
 */
package com.tibco.bx.bpelExtension.extensions.misc;

import com.tibco.bx.bpelExtension.BxExtensionSerializer;
import com.tibco.bx.bpelExtension.extensions.AdhocEvent;
import com.tibco.bx.bpelExtension.extensions.Expression;
import com.tibco.bx.bpelExtension.extensions.ExtensionsPackage;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class AdhocEventSerializer implements BxExtensionSerializer {

	public AdhocEventSerializer() {
		super();
	}

	@Override
	public void serialize(Object configObject, Element parentNode) {
		AdhocEvent adhocEvent = (AdhocEvent) configObject;
		Document document = parentNode.getOwnerDocument();
		Element adhocEventElement = document.createElementNS(
				"http://www.tibco.com/bpel/2007/extensions", ModelUtil.ADHOC_EVENT_TYPE);
		adhocEventElement.setPrefix("tibex");

		// A false flag is omitted rather than written as "no"; the reader treats absence as false.
		if (adhocEvent.isAutomatic()) {
			adhocEventElement
					.setAttribute(
							ExtensionsPackage.Literals.ADHOC_EVENT__AUTOMATIC.getName(),
							"yes");
		}
		
		if (adhocEvent.isOnlyOnce()) {
			adhocEventElement.setAttribute(ExtensionsPackage.Literals.ADHOC_EVENT__ONLY_ONCE.getName(),
							"yes");
		}

		Expression preCondition = adhocEvent.getPreConditionExpression();
		if (preCondition != null) {
			// Child elements are created without a namespace; the reader matches them by local
			// name only.
			Element preConditionElement = document
					.createElement(ExtensionsPackage.Literals.ADHOC_EVENT__PRE_CONDITION_EXPRESSION.getName());
			String lang = preCondition.getLanguage();
			// An empty or null language is not written, and the reader then gets "" from
			// getAttribute.
			if ((lang != null) && (lang.length() > 0)) {
				preConditionElement.setAttribute(
						ModelUtil.EXPRESION_LANGUAGE_ATTRIBUTE, lang);
			}
			preConditionElement.setTextContent(preCondition.getText());
			adhocEventElement.appendChild(preConditionElement);
		}
		
		List<String> privileges = adhocEvent.getPrivileges();
		// An empty privilege list writes no wrapper element at all.
		if (privileges != null && privileges.size() > 0) {
			Element organizationEntitiesElement = document
					.createElement(ExtensionsPackage.Literals.ADHOC_EVENT__PRIVILEGES.getName());
			for (String orgEntity : privileges) {
				Element orgEntityElement = document.createElement("privilege");
				orgEntityElement.setTextContent(orgEntity);
				organizationEntitiesElement.appendChild(orgEntityElement);				
			}
			adhocEventElement.appendChild(organizationEntitiesElement);
		}
		
		// parentNode belongs to the same document, so importNode yields a deep copy, and that copy
		// is appended.
		Node node = document.importNode(adhocEventElement, true);
		parentNode.appendChild(node);
	}
}
