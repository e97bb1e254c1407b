/*
 * Reads a checkpoint extension element into a new Checkpoint, filling up to four optional parts
 * from its direct children. These are a duplicate-key expression and its design form, and an
 * activity-timeout expression and its design form. Plain expressions take their body from the
 * child's text, while design expressions take language and body from attributes, matching
 * CheckpointSerializer's output.
 */
package com.tibco.bx.bpelExtension.extensions.misc;

import com.tibco.bx.bpelExtension.BxExtensionDeserializer;
import com.tibco.bx.bpelExtension.extensions.Checkpoint;
import com.tibco.bx.bpelExtension.extensions.DesignExpression;
import com.tibco.bx.bpelExtension.extensions.ExtensionsFactory;

import org.eclipse.bpel.model.BPELFactory;
import org.eclipse.bpel.model.Expression;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class CheckpointDeserializer implements BxExtensionDeserializer {

	public CheckpointDeserializer() {}

    public Object deserialize(Element componentElement) {
        Checkpoint checkpoint = ExtensionsFactory.eINSTANCE.createCheckpoint();
        
        Node instNode = componentElement.getFirstChild();
        // Children are compared by local name only. Text nodes, unknown names and nodes without a
        // local name are skipped, and a repeated name replaces the earlier value.
        while (instNode != null) {
        	
        	if (ModelUtil.DUPKEY_EXPRESSION_ELEMENT.equals(instNode.getLocalName())) {
                Expression expr = makeExpression((Element) instNode);
                checkpoint.setDupKeyExpression(expr);        		
        	} else if (ModelUtil.DUPKEY_DESIGN_EXPRESSION_ELEMENT.equals(instNode.getLocalName())) {
                DesignExpression designExpression = createDesignExpression((Element) instNode);
                checkpoint.setDupKeyDesignExpression(designExpression);          	    		
        	} else if (ModelUtil.ACTIVITY_TIMEOUT_ELEMENT.equals(instNode.getLocalName())) {
                Expression expr = makeExpression((Element) instNode);
                checkpoint.setActivityTimeoutExpression(expr);        	    		
        	} else if (ModelUtil.ACTIVITY_TIMEOUT_DESIGN_ELEMENT.equals(instNode.getLocalName())) {
        		DesignExpression designExpression = createDesignExpression((Element) instNode);
                checkpoint.setActivityTimeoutDesignExpression(designExpression); 
        	}
        	
        	instNode = instNode.getNextSibling();
        }
        
        return checkpoint;
    }
    
    /**
     * DOM returns missing attributes as empty strings, so the inner expression never gets a null
     * language or body here.
     */
    protected DesignExpression createDesignExpression(Element element) {
        DesignExpression designExpression = ExtensionsFactory.eINSTANCE.createDesignExpression();
        Expression queryDesignExpression = BPELFactory.eINSTANCE.createExpression();
        queryDesignExpression.setExpressionLanguage(element.getAttribute(ModelUtil.EXPRESION_LANGUAGE_ATTRIBUTE));
        queryDesignExpression.setBody(element.getAttribute(ModelUtil.EXPRESSION_ATTRIBUTE));
        designExpression.setExpression(queryDesignExpression);
        return designExpression;
    }


	private Expression makeExpression(Element e) {
		Expression expr = BPELFactory.eINSTANCE.createExpression();
		// The body is the concatenated text of the element and all its descendants.
		expr.setBody(e.getTextContent());
    	expr.setExpressionLanguage(e.getAttribute(ModelUtil.EXPRESION_LANGUAGE_ATTRIBUTE));
    	return expr;
	}
}
