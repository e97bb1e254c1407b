/*
 * Builds a Notify model object from one DOM element and is the reading counterpart of
 * NotifySerializer. It first copies the shared-resource-name attribute, then scans the element's
 * direct children by local name. Timeout and key children become runtime expressions, with the
 * body taken from the element text. Their design children become DesignExpression wrappers, with
 * the body taken from an attribute. Children with any other name are ignored, and if a recognised
 * child appears twice the later one wins.
 */
package com.tibco.bx.bpelExtension.extensions.misc;

import com.tibco.bx.bpelExtension.BxExtensionDeserializer;
import com.tibco.bx.bpelExtension.extensions.DesignExpression;
import com.tibco.bx.bpelExtension.extensions.ExtensionsFactory;
import com.tibco.bx.bpelExtension.extensions.Notify;

import org.eclipse.bpel.model.BPELFactory;
import org.eclipse.bpel.model.Expression;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class NotifyDeserializer implements BxExtensionDeserializer {

    public NotifyDeserializer() {
    }

    @Override
    public Object deserialize(Element componentElement) {
        Notify notify = ExtensionsFactory.eINSTANCE.createNotify();

        // DOM getAttribute returns an empty string, not null, when the attribute is absent, so the
        // length test is what leaves the name unset for a missing attribute.
        String sharedResourceName = componentElement.getAttribute(ModelUtil.SHARED_RESOURCE_NAME_ATTRIBUTE);
        if (sharedResourceName != null && sharedResourceName.length() > 0) {
            notify.setSharedResourceName(sharedResourceName);
        }

        // Only direct children are visited. Text and comment nodes have a null local name, so none
        // of the equals tests below match them.
        for (Node child = componentElement.getFirstChild(); child != null; child = child.getNextSibling()) {
            
            if (ModelUtil.NOTIFICATION_TIMEOUT_ELEMENT.equals(child.getLocalName())) {
                Expression expression = makeExpression((Element)child);
                notify.setNotificationTimeout(expression);
            }
            else if (ModelUtil.NOTIFICATION_TIMEOUT_DESIGN_ELEMENT.equals(child.getLocalName())) {
                notify.setNotificationTimeoutDesign(createDesignExpression((Element)child));
            }
            else if (ModelUtil.KEY_ELEMENT.equals(child.getLocalName())) {
                Expression expression = makeExpression((Element)child);
                notify.setKey(expression);
            }
            else if (ModelUtil.KEY_DESIGN_ELEMENT.equals(child.getLocalName())) {
                notify.setKeyDesign(createDesignExpression((Element)child));
            }
        }

        return notify;
    }
    
    /**
     * Design form of an expression: the language and the body are both read from attributes rather
     * than from element text. A missing attribute yields an empty string rather than null.
     */
    protected DesignExpression createDesignExpression(Element element) {
        DesignExpression designExpression = ExtensionsFactory.eINSTANCE.createDesignExpression();
        Expression queryDesignExpression = BPELFactory.eINSTANCE.createExpression();
        queryDesignExpression.setExpressionLanguage(element.getAttribute(ModelUtil.EXPRESION_LANGUAGE_ATTRIBUTE));
        queryDesignExpression.setBody(element.getAttribute(ModelUtil.EXPRESSION_ATTRIBUTE));
        designExpression.setExpression(queryDesignExpression);
        return designExpression;
}

    /**
     * The body is the element's whole text content, including text in any nested descendants, and
     * the language comes from an attribute.
     */
    private Expression makeExpression(Element child) {
        Expression expression = BPELFactory.eINSTANCE.createExpression();
        expression.setBody(child.getTextContent());
        expression.setExpressionLanguage(child.getAttribute(ModelUtil.EXPRESION_LANGUAGE_ATTRIBUTE));
        return expression;
    }

}
