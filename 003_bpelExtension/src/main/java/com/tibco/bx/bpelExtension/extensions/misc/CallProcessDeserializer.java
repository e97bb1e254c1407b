/*
 * Reads a call-process extension element into a new CallProcess model object. The module
 * reference, context, sub-process name, version and priority attributes are copied only when
 * non-empty. The direct children are scanned for a dynamic-name expression and its design-time
 * form. It reads the layout that CallProcessSerializer writes: plain expressions keep their body
 * as text, while design expressions keep language and body in attributes.
 */
package com.tibco.bx.bpelExtension.extensions.misc;

import com.tibco.bx.bpelExtension.BxExtensionDeserializer;
import com.tibco.bx.bpelExtension.extensions.CallProcess;
import com.tibco.bx.bpelExtension.extensions.DesignExpression;
import com.tibco.bx.bpelExtension.extensions.ExtensionsFactory;
import com.tibco.bx.bpelExtension.extensions.ExtensionsPackage;

import org.eclipse.bpel.model.BPELFactory;
import org.eclipse.bpel.model.Expression;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class CallProcessDeserializer implements BxExtensionDeserializer {

	public CallProcessDeserializer() {}
	
	public Object deserialize(Element componentElement) {
        CallProcess callProcess = ExtensionsFactory.eINSTANCE.createCallProcess();
        
        // DOM getAttribute returns an empty string for a missing attribute, so the length test is
        // what decides; when it fails, the model keeps its default.
        String modulref = componentElement.getAttribute(ModelUtil.MODULE_REF_ATTRIBUTE);
        if(modulref != null && modulref.length() > 0)
        {
        	callProcess.setModuleRef(modulref);
        }

        // Children are matched by local name alone, so their namespace is not checked, and text or
        // whitespace nodes fall through. Nodes without a local name, such as those from a parser
        // lacking namespace support, match nothing.
        Node instNode = componentElement.getFirstChild();
        
        while (instNode != null)
        {
        	if (ModelUtil.DYNAMICNAME_EXPRESSION_ELEMENT.equals(instNode.getLocalName()))
            {
                // If several matching children appear, each setter call replaces the previous
                // value, so the last one wins.
                Expression expr = makeExpression((Element) instNode);
                callProcess.setDynamicNameExpression(expr);
            }
            else if (ModelUtil.DYNAMICNAME_DESIGN_EXPRESSION_ELEMENT.equals(instNode.getLocalName()))
            {
                DesignExpression designExpression = createDesignExpression((Element)instNode);
                callProcess.setDynamicNameDesignExpression(designExpression); 
            }
        	
        	instNode = instNode.getNextSibling();
        }

        String context = componentElement.getAttribute(ModelUtil.CONTEXT_NAME);
        if (context != null && context.length() > 0)
        {
        	callProcess.setContext(context);
        }
        
        String subProcessName = componentElement.getAttribute(ModelUtil.SUB_PROCESS_NAME_ATTRIBUTE);
        if (subProcessName != null && subProcessName.length() > 0)
        {
        	callProcess.setSubProcessName(subProcessName);
        }
        
        String version = componentElement.getAttribute(ModelUtil.VERSION_ATTRIBUTE);
        if (version != null && version.length() > 0)
        {
        	callProcess.setVersion(version);
        }

        String spawn = componentElement.getAttribute(ExtensionsPackage.Literals.CALL_PROCESS__SPAWN.getName());
        // Only the exact string yes sets spawn; no, Yes or a missing attribute leave the model
        // default untouched.
        if ("yes".equals(spawn))
            callProcess.setSpawn(true);

        String priority = componentElement.getAttribute(ModelUtil.PRIORITY_ATTRIBUTE);
        if (priority != null && priority.length() > 0)
        {
        	callProcess.setPriority(priority);
        }
        
        return callProcess;
	}

    protected DesignExpression createDesignExpression(Element element)
    {
        DesignExpression designExpression = ExtensionsFactory.eINSTANCE.createDesignExpression();
        Expression queryDesignExpression = BPELFactory.eINSTANCE.createExpression();
        queryDesignExpression.setExpressionLanguage(element.getAttribute(ModelUtil.EXPRESION_LANGUAGE_ATTRIBUTE));
        queryDesignExpression.setBody(element.getAttribute(ModelUtil.EXPRESSION_ATTRIBUTE));
        designExpression.setExpression(queryDesignExpression);
        return designExpression;
    }


	private Expression makeExpression(Element e) {
		Expression expr = BPELFactory.eINSTANCE.createExpression();
		// getTextContent joins all descendant text, so any nested markup inside the expression
		// element is flattened into the body.
		expr.setBody(e.getTextContent());
    	expr.setExpressionLanguage(e.getAttribute(ModelUtil.EXPRESION_LANGUAGE_ATTRIBUTE));
    	return expr;
	}
}
