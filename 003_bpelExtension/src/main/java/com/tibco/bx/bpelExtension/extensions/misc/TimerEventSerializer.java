/*
 * Writes a TimerEvent into the DOM under a given parent. It builds a namespaced timer element with
 * one wait child (duration or deadline) and an optional repeat-every child. Each child carries the
 * expression text and, when present, a language attribute. The built tree is imported and appended
 * to the parent.
 */
package com.tibco.bx.bpelExtension.extensions.misc;

import com.tibco.bx.bpelExtension.BxExtensionSerializer;
import com.tibco.bx.bpelExtension.extensions.Expression;
import com.tibco.bx.bpelExtension.extensions.TimerEvent;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class TimerEventSerializer implements BxExtensionSerializer {

	@Override
	public void serialize(Object configObject, Element parentNode) {
		TimerEvent timerEvent = (TimerEvent) configObject;
		Document parentDocument = parentNode.getOwnerDocument();
		Element timerEventElement = parentDocument.createElementNS(
				"http://www.tibco.com/bpel/2007/extensions", ModelUtil.TIMER_EVENT_TYPE);
		timerEventElement.setPrefix("tibex");
		
		Element element = null;
		
		Expression expr = null;
		// Duration takes precedence: if both duration and deadline are set, only the for child is
		// written; if neither is set, no wait child is added.
		if (timerEvent.getDuration() != null) {
			expr = timerEvent.getDuration();
			element = parentDocument.createElement(ModelUtil.FOR_ELEMENT);
		} else if (timerEvent.getDeadline() != null) {
			expr = timerEvent.getDeadline();
			element = parentDocument.createElement(ModelUtil.UNTIL_ELEMENT);
		}

		if (expr != null) {
			String lang = expr.getLanguage();
			// A null or empty language leaves the attribute off the element.
			if (lang != null && lang.length() > 0) {
				element.setAttribute(ModelUtil.EXPRESION_LANGUAGE_ATTRIBUTE, lang);
			}
			element.setTextContent(expr.getText());
			timerEventElement.appendChild(element);
		}

		if (timerEvent.getRepeatEveryDuration() != null) {
			expr = timerEvent.getRepeatEveryDuration();
			Element repeatElement = parentDocument.createElement(ModelUtil.REPEAT_EVERY_ELEMENT);
			String lang = expr.getLanguage();
			if (lang != null && lang.length() > 0) {
				repeatElement.setAttribute(ModelUtil.EXPRESION_LANGUAGE_ATTRIBUTE, lang);
			}
			repeatElement.setTextContent(expr.getText());
			timerEventElement.appendChild(repeatElement);
		
		}
		// importNode makes a deep copy within the same document, and it is that copy, not
		// timerEventElement, which ends up under parentNode.
		Node timerEventNode = parentDocument.importNode(timerEventElement, true);
		parentNode.appendChild(timerEventNode);
	}

}
