/*
 * Writes a Notify model object as a tibex-prefixed element in the extensions namespace and appends
 * it under the given parent, using the child layout NotifyDeserializer reads. The shared resource
 * name is written only when it is non-empty. The timeout and key are each written as a child
 * element holding the body as text, each followed by its design counterpart, which carries the
 * language and body as attributes. The whole tree is built in the parent's owner document, then a
 * deep copy is imported and appended.
 */
package com.tibco.bx.bpelExtension.extensions.misc;

import com.tibco.bx.bpelExtension.BxExtensionSerializer;
import com.tibco.bx.bpelExtension.extensions.Notify;

import org.eclipse.bpel.model.Expression;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class NotifySerializer implements BxExtensionSerializer {

    public NotifySerializer() {
    }

    @Override
    public void serialize(Object configObject, Element parentNode) {
        Notify notify = (Notify)configObject;
        // All new nodes must come from the parent's owner document so that they can later be
        // appended under the parent.
        Document parentDocument = parentNode.getOwnerDocument(); 

        // The qualified name has no prefix, so the prefix is set right after creation to make the
        // element appear as tibex.
        Element notifyElement = parentDocument.createElementNS("http://www.tibco.com/bpel/2007/extensions", ModelUtil.NOTIFY_ACTIVITY);
        notifyElement.setPrefix("tibex");

        if (notify.getSharedResourceName() != null && notify.getSharedResourceName().length() > 0) {
            notifyElement.setAttribute(ModelUtil.SHARED_RESOURCE_NAME_ATTRIBUTE, notify.getSharedResourceName());
        }
        

        // Reused for the timeout and then the key; it holds no state across the two blocks.
        Expression expr=null; 
        if (notify.getNotificationTimeout() != null) {
            expr = notify.getNotificationTimeout();
            // Created with plain createElement, so this child has no namespace, unlike the element
            // around it and the design elements.
            Element notificationTimeoutElement = parentDocument.createElement(ModelUtil.NOTIFICATION_TIMEOUT_ELEMENT);
            
            String lang = expr.getExpressionLanguage();
            // A null or empty language leaves the attribute off entirely instead of writing an
            // empty value.
            if(lang != null && lang.length() > 0) {
                notificationTimeoutElement.setAttribute(ModelUtil.EXPRESION_LANGUAGE_ATTRIBUTE, lang);
            }

            // The body is cast to String, so a body of any other type throws ClassCastException
            // here.
            notificationTimeoutElement.setTextContent((String)expr.getBody());
            notifyElement.appendChild(notificationTimeoutElement);
        }
        // Written only when the wrapper is set; addDesignExpression also skips the element when
        // the wrapped expression is null.
        if (notify.getNotificationTimeoutDesign() != null) {
            addDesignExpression(parentDocument, notifyElement, notify.getNotificationTimeoutDesign().getExpression(), ModelUtil.NOTIFICATION_TIMEOUT_DESIGN_ELEMENT);
        }

        if (notify.getKey() != null) {
            expr = notify.getKey();
            Element keyElement = parentDocument.createElement(ModelUtil.KEY_ELEMENT);
            
            String lang = expr.getExpressionLanguage();
            if(lang != null && lang.length() > 0) {
                keyElement.setAttribute(ModelUtil.EXPRESION_LANGUAGE_ATTRIBUTE, lang);
            }

            keyElement.setTextContent((String)expr.getBody());
            notifyElement.appendChild(keyElement);
        }
        if (notify.getKeyDesign() != null) {
            addDesignExpression(parentDocument, notifyElement, notify.getKeyDesign().getExpression(), ModelUtil.KEY_DESIGN_ELEMENT);
        }
        
        // importNode always returns a copy, even from the same document, so the copy is what is
        // attached and notifyElement itself stays detached.
        Node node = parentDocument.importNode(notifyElement, true);
        parentNode.appendChild(node);
    }

    /**
     * Appends one tibex design element named by tag, with the language and body written as
     * attributes and without the empty-language check used for runtime expressions. Nothing is
     * appended when the expression is null.
     */
    protected void addDesignExpression(Document parentDocument, Element constraintElement, Expression expression, String tag) {
        if( expression != null) {
            Element designExpressionElement = parentDocument.createElementNS("http://www.tibco.com/bpel/2007/extensions", tag);
            designExpressionElement.setPrefix("tibex");
            designExpressionElement.setAttribute(ModelUtil.EXPRESION_LANGUAGE_ATTRIBUTE, expression.getExpressionLanguage());
            designExpressionElement.setAttribute(ModelUtil.EXPRESSION_ATTRIBUTE, (String) expression.getBody());
            constraintElement.appendChild(designExpressionElement);
        }
    }

}
