/*
 * Creates a TimerEvent from a DOM element by scanning its children by local name. A for child sets
 * the duration, until sets the deadline and repeatEvery sets the repeat duration, each built by
 * makeExpression. Unknown children are ignored, and a repeated child replaces the earlier value.
 */
package com.tibco.bx.bpelExtension.extensions.misc;

import com.tibco.bx.bpelExtension.BxExtensionDeserializer;
import com.tibco.bx.bpelExtension.extensions.Expression;
import com.tibco.bx.bpelExtension.extensions.ExtensionsFactory;
import com.tibco.bx.bpelExtension.extensions.TimerEvent;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Reads the tibex:timerEvent element that TimerEventSerializer writes: a for (duration) or
 * until (deadline) element and an optional repeatEvery element, each an expression.
 */
public class TimerEventDeserializer implements BxExtensionDeserializer {

	@Override
	public Object deserialize(Element componentElement) {
		TimerEvent timerEvent = ExtensionsFactory.eINSTANCE.createTimerEvent();
		for (Node node = componentElement.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (ModelUtil.FOR_ELEMENT.equals(node.getLocalName())) {
				timerEvent.setDuration(makeExpression((Element) node));
			} else if (ModelUtil.UNTIL_ELEMENT.equals(node.getLocalName())) {
				timerEvent.setDeadline(makeExpression((Element) node));
			} else if (ModelUtil.REPEAT_EVERY_ELEMENT.equals(node.getLocalName())) {
				timerEvent.setRepeatEveryDuration(makeExpression((Element) node));
			}
		}
		return timerEvent;
	}

	/**
	 * Takes the element's text as the expression and sets the language only when the attribute is
	 * non-empty, so an absent language keeps the model default.
	 */
	private Expression makeExpression(Element element) {
		Expression expression = ExtensionsFactory.eINSTANCE.createExpression();
		expression.setText(element.getTextContent());
		String lang = element.getAttribute(ModelUtil.EXPRESION_LANGUAGE_ATTRIBUTE);
		if (lang != null && lang.length() > 0) {
			expression.setLanguage(lang);
		}
		return expression;
	}
}
