/*
 * Builds a WaitForNotification model object from a "tibex:waitForNotification" DOM element. It
 * reads the shared resource name attribute, then scans the element's direct children by local
 * name. The timeout and key children become plain expressions, and their design counterparts
 * become DesignExpression objects.
 */
package com.tibco.bx.bpelExtension.extensions.misc;

import com.tibco.bx.bpelExtension.BxExtensionDeserializer;
import com.tibco.bx.bpelExtension.extensions.DesignExpression;
import com.tibco.bx.bpelExtension.extensions.ExtensionsFactory;
import com.tibco.bx.bpelExtension.extensions.WaitForNotification;

import org.eclipse.bpel.model.BPELFactory;
import org.eclipse.bpel.model.Expression;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * This is the deserializer for "tibex:waitForNotification" element in the BPEL file. Basically this is to
 * deserialize the element into a WaitForNotification model object
 */
public class WaitForNotificationDeserializer implements BxExtensionDeserializer {

    @Override
		public Object deserialize(Element element) {
			WaitForNotification ext = ExtensionsFactory.eINSTANCE.createWaitForNotification();
			// DOM returns an empty string for an absent attribute, so the length check leaves the
			// name unset rather than set to "".
			String v = element.getAttribute(ModelUtil.SHARED_RESOURCE_NAME_ATTRIBUTE);
			if (v != null && v.length() > 0)
				ext.setSharedResourceName(v);
			// Only direct children are visited, and unrecognised children are ignored. If a name
			// repeats, the last occurrence wins, because each setter overwrites the previous
			// value.
			for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
				// Text and comment nodes are skipped safely, because the constant is the receiver
				// of equals. The cast to Element happens only after a name has matched.
				if (ModelUtil.ACTIVITY_TIMEOUT_ELEMENT.equals(n.getLocalName())) {
					Expression exp = makeExpression((Element)n);
					ext.setActivityTimeout(exp);
				}
				else if (ModelUtil.ACTIVITY_TIMEOUT_DESIGN_ELEMENT.equals(n.getLocalName())) {
					ext.setActivityTimeoutDesign(createDesignExpression((Element)n));
				}
				else if (ModelUtil.KEY_ELEMENT.equals(n.getLocalName())) {
					Expression exp = makeExpression((Element)n);
					ext.setKey(exp);
				}
				else if (ModelUtil.KEY_DESIGN_ELEMENT.equals(n.getLocalName())) {
					ext.setKeyDesign(createDesignExpression((Element)n));
				}
			}
			
			return ext;

		}

		/**
		 * Design expressions keep both the language and the body in attributes, which matches what
		 * the serializer's addDesignExpression writes.
		 */
		protected DesignExpression createDesignExpression(Element n) {
			DesignExpression de = ExtensionsFactory.eINSTANCE
					.createDesignExpression();
			Expression exp = BPELFactory.eINSTANCE.createExpression();
			exp.setExpressionLanguage(n.getAttribute(ModelUtil.EXPRESION_LANGUAGE_ATTRIBUTE));
			exp.setBody(n.getAttribute(ModelUtil.EXPRESSION_ATTRIBUTE));
			de.setExpression(exp);
			return de;
		}

		/**
		 * The runtime form keeps the body as element text. An absent language attribute yields ""
		 * here, not null.
		 */
		private Expression makeExpression(Element n) {
			Expression exp = BPELFactory.eINSTANCE.createExpression();
			exp.setBody(n.getTextContent());
			exp.setExpressionLanguage(n.getAttribute(ModelUtil.EXPRESION_LANGUAGE_ATTRIBUTE));
			return exp;
		}
}
