/*
 * Writes a WaitForNotification model object as a namespaced "tibex" element under a given parent
 * element, in the shape its deserializer reads back. The optional parts are written in a fixed
 * order: the shared resource name attribute, the activity timeout, its design form, the key, and
 * then its design form. Each part is written only when it is present. The finished element is
 * deep-imported and the copy is appended to the parent.
 */
package com.tibco.bx.bpelExtension.extensions.misc;

import com.tibco.bx.bpelExtension.BxExtensionSerializer;
import com.tibco.bx.bpelExtension.extensions.WaitForNotification;

import org.eclipse.bpel.model.Expression;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * This is the serializer for WaitForNotification. Basically this is to serialize the
 * model to the BPEL file element.
 */
public class WaitForNotificationSerializer implements BxExtensionSerializer {

	public WaitForNotificationSerializer() {
	}
	
	/**
	 * Writes the shared resource name, the activity timeout and key expressions and their
	 * design expressions into a "tibex" element appended to the parent.
	 */
	@Override
	public void serialize(Object configObject, Element parent) {
		// Any configObject other than a WaitForNotification fails here with a ClassCastException.
		WaitForNotification ext = (WaitForNotification) configObject;
			Document document = parent.getOwnerDocument();
			Element e = document.createElementNS(
					"http://www.tibco.com/bpel/2007/extensions", ModelUtil.WAIT_FOR_NOTIFICATION_ACTIVITY);
			e.setPrefix("tibex");
			Element n = null;
			String v;
			Expression exp = null;
			if (ext.getSharedResourceName() != null && ext.getSharedResourceName().length() > 0) {
				e.setAttribute(ModelUtil.SHARED_RESOURCE_NAME_ATTRIBUTE, ext.getSharedResourceName());
			}
			if (ext.getActivityTimeout() != null) {
				exp = ext.getActivityTimeout();
				// The runtime expression children are created without a namespace. The
				// deserializer still finds them, because it matches on local name only.
				n =  document.createElement(ModelUtil.ACTIVITY_TIMEOUT_ELEMENT);
				v = exp.getExpressionLanguage();
				// The language attribute is omitted when it is null or empty. On reading, it then
				// comes back as "".
				if (v != null && v.length() > 0){
					n.setAttribute(ModelUtil.EXPRESION_LANGUAGE_ATTRIBUTE,exp.getExpressionLanguage());
				}
				// The body is cast to String, so a non-String body would throw here.
				n.setTextContent((String)exp.getBody());
				e.appendChild(n);
			}
			
			if (ext.getActivityTimeoutDesign() != null) {
				addDesignExpression(document, e, ext.getActivityTimeoutDesign().getExpression(), ModelUtil.ACTIVITY_TIMEOUT_DESIGN_ELEMENT);
			}
			
			if (ext.getKey() != null) {
				exp = ext.getKey();
				n =  document.createElement(ModelUtil.KEY_ELEMENT);
				v = exp.getExpressionLanguage();
				if (v != null && v.length() > 0)
					n.setAttribute(ModelUtil.EXPRESION_LANGUAGE_ATTRIBUTE,exp.getExpressionLanguage());
				n.setTextContent((String)exp.getBody());
				e.appendChild(n);
			}
			
			if (ext.getKeyDesign() != null) {
				addDesignExpression(document, e, ext.getKeyDesign().getExpression(), ModelUtil.KEY_DESIGN_ELEMENT);
			}

			// importNode returns a deep copy, and that copy, not e, is the node attached to the
			// parent.
			Node nn = document.importNode(e, true);
			parent.appendChild(nn);
	}

	protected void addDesignExpression(Document document,
			Element e, Expression exp, String name) {
		// A design wrapper with a null expression writes nothing.
		if (exp != null) {
			Element n;
			n = document.createElementNS(
					"http://www.tibco.com/bpel/2007/extensions", name);
			n.setPrefix("tibex");
			n.setAttribute(ModelUtil.EXPRESION_LANGUAGE_ATTRIBUTE, exp.getExpressionLanguage());
			n.setAttribute(ModelUtil.EXPRESSION_ATTRIBUTE, (String)exp.getBody());
			e.appendChild(n);
		}
	}
}
