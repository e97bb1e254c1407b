/*
 * Rebuilds an OnMilestone model object from a DOM element and is the reading side of
 * OnMilestoneSerializer. Among the direct children, constraints containers hold constraint
 * elements. Each constraint element becomes a MilestoneConstraint: three attributes are copied
 * when present, and its children are mapped by local name to trigger, duration and completion
 * expressions and their design forms. An optional overall constraint expression and its design
 * form sit beside the container. Runtime expressions take their body from element text and design
 * expressions from attributes, using the same two helpers as the Notify reader.
 */
package com.tibco.bx.bpelExtension.extensions.misc;

import com.tibco.bx.bpelExtension.BxExtensionDeserializer;
import com.tibco.bx.bpelExtension.extensions.DesignExpression;
import com.tibco.bx.bpelExtension.extensions.ExtensionsFactory;
import com.tibco.bx.bpelExtension.extensions.MilestoneConstraint;
import com.tibco.bx.bpelExtension.extensions.OnMilestone;

import org.eclipse.bpel.model.BPELFactory;
import org.eclipse.bpel.model.Expression;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class OnMilestoneDeserializer implements BxExtensionDeserializer {

    public OnMilestoneDeserializer() {
    }

    @Override
    public Object deserialize(Element componentElement) {
        // The returned object starts with an empty constraints list; every constraint element
        // found is added to it.
        OnMilestone onMilestone = ExtensionsFactory.eINSTANCE.createOnMilestone();

        for (Node child = componentElement.getFirstChild(); child != null; child = child.getNextSibling()) {
            // If more than one constraints container is present, the constraints from all of them
            // go into the same list in document order.
            if (ModelUtil.CONSTRAINTS_ELEMENT.equals(child.getLocalName())) {
                // sub-elements of constraints collection
                for (Node constraintNode = child.getFirstChild(); constraintNode != null; constraintNode = constraintNode.getNextSibling()) {
                    // Only constraint children are read; text nodes and other elements inside the
                    // container are skipped.
                    if (ModelUtil.CONSTRAINT_ELEMENT.equals(constraintNode.getLocalName())) {
                        MilestoneConstraint mc = ExtensionsFactory.eINSTANCE.createMilestoneConstraint();
                        
                        // Guarded by hasAttribute rather than a length check, so a missing
                        // attribute leaves the property at its default, while an explicitly empty
                        // attribute, name="", sets an empty string.
                        if( ((Element)constraintNode).hasAttribute(ModelUtil.NAME_ATTRIBUTE)) {
                            mc.setName(((Element)constraintNode).getAttribute(ModelUtil.NAME_ATTRIBUTE));
                        }

                        if( ((Element)constraintNode).hasAttribute(ModelUtil.TRIGGER_MILESTONE_ATTRIBUTE)) {
                            mc.setTriggerMilestone(((Element)constraintNode).getAttribute(ModelUtil.TRIGGER_MILESTONE_ATTRIBUTE));
                        }

                        if( ((Element)constraintNode).hasAttribute(ModelUtil.COMPLETION_MILESTONE_ATTRIBUTE)) {
                            mc.setCompletionMilestone(((Element)constraintNode).getAttribute(ModelUtil.COMPLETION_MILESTONE_ATTRIBUTE));
                        }

                        // Each part overwrites the matching property, so if the same part element
                        // appears twice the last one wins. Unknown children are ignored.
                        for(Node constraintPart = constraintNode.getFirstChild(); constraintPart != null; constraintPart = constraintPart.getNextSibling()) {
                            if( ModelUtil.TRIGGER_EXPRESSION_ELEMENT.equals(constraintPart.getLocalName())) {
                                mc.setTriggerExpression(makeExpression((Element)constraintPart));
                            }
                            else if( ModelUtil.DURATION_ELEMENT.equals(constraintPart.getLocalName())) {
                                mc.setDuration(makeExpression((Element)constraintPart));
                            }
                            else if( ModelUtil.COMPLETION_EXPRESSION_ELEMENT.equals(constraintPart.getLocalName())) {
                                mc.setCompletionExpression(makeExpression((Element)constraintPart));
                            }
                            else if( ModelUtil.TRIGGER_DESIGN_EXPRESSION_ELEMENT.equals(constraintPart.getLocalName())) {
                                mc.setTriggerDesignExpression(createDesignExpression((Element)constraintPart));
                            }
                            else if( ModelUtil.DURATION_DESIGN_EXPRESSION_ELEMENT.equals(constraintPart.getLocalName())) {
                                mc.setDurationDesignExpression(createDesignExpression((Element)constraintPart));
                            }
                            else if( ModelUtil.COMPLETION_DESIGN_EXPRESSION_ELEMENT.equals(constraintPart.getLocalName())) {
                                mc.setCompletionDesignExpression(createDesignExpression((Element)constraintPart));
                            }
                        }    
                        // The constraint is added after all its parts are read, and one with no
                        // attributes or parts is still added.
                        onMilestone.getConstraints().add(mc);                    
                    }
                }
            }
            else if( ModelUtil.CONSTRAINT_EXPRESSION_ELEMENT.equals(child.getLocalName())) {
                // getTextContent also returns the text of CDATA sections, which is how the
                // serializer writes this body, so the value reads back unchanged.
                Expression expression = makeExpression((Element)child);
                onMilestone.setConstraintExpression(expression);
            }
            else if( ModelUtil.CONSTRAINT_DESIGN_EXPRESSION_ELEMENT.equals(child.getLocalName())) {
                onMilestone.setConstraintDesignExpression(createDesignExpression((Element)child));
            }
        }
        return onMilestone;
    }
    
    /**
     * Design expressions keep both the language and the body in attributes. An absent attribute
     * gives an empty string.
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
     * Builds a runtime expression with the body from the element's full text content and the
     * language from its attribute.
     */
    private Expression makeExpression(Element child) {
        Expression expression = BPELFactory.eINSTANCE.createExpression();
        expression.setBody(child.getTextContent());
        expression.setExpressionLanguage(child.getAttribute(ModelUtil.EXPRESION_LANGUAGE_ATTRIBUTE));
        return expression;
    }

}
