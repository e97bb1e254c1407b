/*
 * Writes an OnMilestone model object as a tibex element in the extensions namespace under the
 * given parent. A constraints container is always written, even when the list is empty, holding
 * one constraint element per MilestoneConstraint in list order. Inside each constraint element the
 * order is trigger, trigger design, duration, duration design, completion and completion design,
 * and each part appears only when it is set. The overall constraint expression is written after
 * the container, with its body as a CDATA section. The tree is built in the parent's owner
 * document, and an imported deep copy is appended.
 */
package com.tibco.bx.bpelExtension.extensions.misc;

import com.tibco.bx.bpelExtension.BxExtensionSerializer;
import com.tibco.bx.bpelExtension.extensions.MilestoneConstraint;
import com.tibco.bx.bpelExtension.extensions.OnMilestone;

import java.util.List;

import org.eclipse.bpel.model.Expression;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class OnMilestoneSerializer implements BxExtensionSerializer {

    public OnMilestoneSerializer() {
    }

    @Override
    public void serialize(Object configObject, Element parentNode) {
        OnMilestone onMilestone = (OnMilestone)configObject;
        Document parentDocument = parentNode.getOwnerDocument(); 

        Element onMilestoneElement = parentDocument.createElementNS("http://www.tibco.com/bpel/2007/extensions", ModelUtil.ON_MILESTONE_EVENT_TYPE);
        onMilestoneElement.setPrefix("tibex");

        // Created in the extensions namespace but given no prefix, unlike the outer element. It is
        // appended at the end of the method whether or not any constraints were added.
        Element constraintsElement = parentDocument.createElementNS("http://www.tibco.com/bpel/2007/extensions", ModelUtil.CONSTRAINTS_ELEMENT);
        
        //Milestone constraints
        Expression expr=null;        
        List<MilestoneConstraint> constraints = onMilestone.getConstraints();
        // Constraint elements are written in list order, which is the order the deserializer
        // rebuilds them in.
        for(MilestoneConstraint constraint : constraints) {
            Element constraintElement = parentDocument.createElementNS("http://www.tibco.com/bpel/2007/extensions", ModelUtil.CONSTRAINT_ELEMENT);
            // The name and the trigger milestone are set without a null check, whereas the
            // completion milestone below is written only when it is non-null.
            constraintElement.setAttribute(ModelUtil.NAME_ATTRIBUTE, constraint.getName());
            
            constraintElement.setAttribute(ModelUtil.TRIGGER_MILESTONE_ATTRIBUTE, constraint.getTriggerMilestone());
            if (constraint.getTriggerExpression() != null) {
                expr = constraint.getTriggerExpression();
                // Runtime parts are created without a namespace. The language attribute is added
                // only when it is non-empty, and the body becomes plain text.
                Element triggerExprElement = parentDocument.createElement(ModelUtil.TRIGGER_EXPRESSION_ELEMENT);
                
                String lang = expr.getExpressionLanguage();
                if(lang != null && lang.length() > 0) {
                    triggerExprElement.setAttribute(ModelUtil.EXPRESION_LANGUAGE_ATTRIBUTE, lang);
                }
                triggerExprElement.setTextContent((String)expr.getBody());
                constraintElement.appendChild(triggerExprElement);
            }
            
            // Each design part is placed directly after its runtime part; addDesignExpression
            // skips it when the wrapped expression is null.
            if (constraint.getTriggerDesignExpression() != null) {
                addDesignExpression(parentDocument, constraintElement, constraint.getTriggerDesignExpression().getExpression(), ModelUtil.TRIGGER_DESIGN_EXPRESSION_ELEMENT);
            }
            
            if (constraint.getDuration() != null) {
                expr = constraint.getDuration();
                Element durationExprElement = parentDocument.createElement(ModelUtil.DURATION_ELEMENT);
                
                String lang = expr.getExpressionLanguage();
                if(lang != null && lang.length() > 0) {
                    durationExprElement.setAttribute(ModelUtil.EXPRESION_LANGUAGE_ATTRIBUTE, lang);
                }
                durationExprElement.setTextContent((String)expr.getBody());
                constraintElement.appendChild(durationExprElement);
            }
            
            if (constraint.getDurationDesignExpression() != null) {
                addDesignExpression(parentDocument, constraintElement, constraint.getDurationDesignExpression().getExpression(), ModelUtil.DURATION_DESIGN_EXPRESSION_ELEMENT);
            }
            
            // Skipping null here means a constraint without a completion milestone has no such
            // attribute, and the deserializer then leaves that property unset.
            if (constraint.getCompletionMilestone() != null) {
                constraintElement.setAttribute(ModelUtil.COMPLETION_MILESTONE_ATTRIBUTE, constraint.getCompletionMilestone());
            }
            
            if (constraint.getCompletionExpression() != null) {
                expr = constraint.getCompletionExpression();
                Element completionExprElement = parentDocument.createElement(ModelUtil.COMPLETION_EXPRESSION_ELEMENT);
                
                String lang = expr.getExpressionLanguage();
                if(lang != null && lang.length() > 0) {
                    completionExprElement.setAttribute(ModelUtil.EXPRESION_LANGUAGE_ATTRIBUTE, lang);
                }
                completionExprElement.setTextContent((String)expr.getBody());
                constraintElement.appendChild(completionExprElement);
            }
            
            if (constraint.getCompletionDesignExpression() != null) {
                addDesignExpression(parentDocument, constraintElement, constraint.getCompletionDesignExpression().getExpression(), ModelUtil.COMPLETION_DESIGN_EXPRESSION_ELEMENT);
            }

            // The constraint element is added to the container only after all of its parts are
            // attached.
            constraintsElement.appendChild(constraintElement);
        }
        
        // The container is always appended, so even with zero constraints the output has an empty
        // constraints child, which reads back as an empty list.
        onMilestoneElement.appendChild(constraintsElement);

        //ConstraintExpression element, if any
        if (onMilestone.getConstraintExpression() != null) {
            expr = onMilestone.getConstraintExpression();
            Element constraintExpressionElement = parentDocument.createElement(ModelUtil.CONSTRAINT_EXPRESSION_ELEMENT);
            
            String lang = expr.getExpressionLanguage();
            if(lang != null && lang.length() > 0) {
                constraintExpressionElement.setAttribute(ModelUtil.EXPRESION_LANGUAGE_ATTRIBUTE, lang);
            }

            // Unlike the other bodies, this one goes into a CDATA section, so characters such as <
            // and & stay literal in the output instead of being escaped; getTextContent on the
            // reading side returns them unchanged.
            constraintExpressionElement.appendChild(parentDocument.createCDATASection((String)expr.getBody()));
            onMilestoneElement.appendChild(constraintExpressionElement);
        }
        if (onMilestone.getConstraintDesignExpression() != null) {
            addDesignExpression(parentDocument, onMilestoneElement, onMilestone.getConstraintDesignExpression().getExpression(), ModelUtil.CONSTRAINT_DESIGN_EXPRESSION_ELEMENT);
        }
        
        // importNode returns a copy, and that copy is what gets attached; onMilestoneElement
        // itself stays detached.
        Node onMilestoneNode = parentDocument.importNode(onMilestoneElement, true);
        parentNode.appendChild(onMilestoneNode);
    }
    
    /**
     * Adds a tibex design element named by tag, with the language and body written as attributes.
     * Nothing is added when the expression is null.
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
