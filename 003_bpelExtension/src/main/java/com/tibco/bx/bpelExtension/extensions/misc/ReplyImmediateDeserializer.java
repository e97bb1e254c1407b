/*
 * Turns a reply-immediate extension element into a ReplyImmediate model object. When the reader is
 * a BxBPELReader, each copy child found by local name is converted by that reader's xml2Copy and
 * added in document order. The variable attribute then becomes a VariableProxy keyed by the BPEL
 * resource's URI and the variable name. With any other reader, the object comes back empty.
 */
package com.tibco.bx.bpelExtension.extensions.misc;

import com.tibco.bx.bpelExtension.extensions.ExtensionsFactory;
import com.tibco.bx.bpelExtension.extensions.ReplyImmediate;

import java.util.Map;

import javax.wsdl.Definition;
import javax.wsdl.WSDLException;
import javax.wsdl.extensions.ExtensibilityElement;
import javax.wsdl.extensions.ExtensionRegistry;
import javax.xml.namespace.QName;

import org.eclipse.bpel.model.Variable;
import org.eclipse.bpel.model.extensions.BPELExtensionDeserializer;
import org.eclipse.bpel.model.proxy.VariableProxy;
import org.eclipse.bpel.model.resource.BPELReader;
import org.eclipse.emf.common.util.URI;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ReplyImmediateDeserializer implements BPELExtensionDeserializer{

	public ReplyImmediateDeserializer(){	
	}
	
	public ExtensibilityElement unmarshall(Class parentType, QName elementType,
			Node node, org.eclipse.bpel.model.Process process, Map nsMap, ExtensionRegistry extReg,
			URI uri, BPELReader bpelReader) throws WSDLException {
		ReplyImmediate replyImmediate = ExtensionsFactory.eINSTANCE.createReplyImmediate();
				
		// The node is cast to Element, so a node of any other kind fails here with a
		// ClassCastException.
		Element element = (Element)node;
		if(bpelReader instanceof BxBPELReader){
			for (Element copyElement : bpelReader.getBPELChildElementsByLocalName(element, ModelUtil.COPY_ELEMENT)){
				replyImmediate.getCopy().add(((BxBPELReader)bpelReader).xml2Copy(copyElement));
			}
			
			// An absent variable attribute gives an empty string from getAttribute, and a proxy is
			// still built with that name.
			String variableName = ((Element) node).getAttribute(ModelUtil.VARIABLE_ATTRIBUTE);
			Variable targetVariable = new VariableProxy(bpelReader.getResource().getURI(), variableName);
			if (targetVariable != null) {
				replyImmediate.setVariable(targetVariable);
			}
			
			return replyImmediate;
		}
		return replyImmediate;
	}

	/**
	 * This overload builds nothing and returns null.
	 */
	public ExtensibilityElement unmarshall(Class parentType, QName elementType,
			Element element, Definition definition,
			ExtensionRegistry extensionRegistry) throws WSDLException {
		return null;		
	}
}
