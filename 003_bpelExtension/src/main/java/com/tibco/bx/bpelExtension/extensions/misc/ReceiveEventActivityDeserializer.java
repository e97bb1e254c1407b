/*
 * Turns a tibex receiveEvent DOM element into a ReceiveEvent model object. unmarshall reads
 * attributes and child elements into the new object one feature at a time, in this order: scalar
 * attributes, runtime and design-time expression pairs, and space-separated lists. It then reads
 * correlations and parameters when the reader is a BxBPELReader, then extension attributes, and
 * finally an optional event source. The event source is built by a deserializer looked up in the
 * registry given to the constructor, keyed by the qualified name of the child element. When no
 * deserializer is registered, it falls back to a byte-level conversion through
 * EObjectActivityDeserializer.
 */
package com.tibco.bx.bpelExtension.extensions.misc;

import com.tibco.bx.bpelExtension.BxExtensionDeserializer;
import com.tibco.bx.bpelExtension.BxExtensionRegistry;
import com.tibco.bx.bpelExtension.extensions.DesignExpression;
import com.tibco.bx.bpelExtension.extensions.Expression;
import com.tibco.bx.bpelExtension.extensions.ExtensionsFactory;
import com.tibco.bx.bpelExtension.extensions.ReceiveEvent;

import java.util.Map;
import java.util.StringTokenizer;

import javax.wsdl.extensions.ExtensionRegistry;
import javax.xml.namespace.QName;

import org.eclipse.bpel.model.Activity;
import org.eclipse.bpel.model.BPELFactory;
import org.eclipse.bpel.model.Correlations;
import org.eclipse.bpel.model.Variable;
import org.eclipse.bpel.model.extensions.BPELActivityDeserializer;
import org.eclipse.bpel.model.proxy.VariableProxy;
import org.eclipse.bpel.model.resource.BPELReader;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;


public class ReceiveEventActivityDeserializer implements
		BPELActivityDeserializer {

	/**
	 * Used only for the event source, to find a deserializer by the qualified name of its content
	 * element.
	 */
	private BxExtensionRegistry bxRegistry;
	
	public ReceiveEventActivityDeserializer(BxExtensionRegistry _bxRegistry) {
		bxRegistry = _bxRegistry;
	}
	
	// Unmarshall method
	public Activity unmarshall(
			QName elementType, 
			Node node,
			org.eclipse.bpel.model.Process process,
			Map nsMap, 
			ExtensionRegistry extReg,
			URI baseURIForProcess,
			BPELReader bpelReader) {
		
		// instantiate a ReceiveEvent object
		ReceiveEvent receiveEvent = ExtensionsFactory.eINSTANCE.createReceiveEvent();

		// Every cast of node to Element assumes the caller passes an element; any other node type
		// throws ClassCastException here first.
		receiveEvent.setElement((Element) node);
		
		// set name
		String name = ((Element) node).getAttribute(ModelUtil.NAME_ATTRIBUTE);
		receiveEvent.setName(name);
		
		// set tags
		Element tagsEle = ModelUtil.getChildElement((Element) node, ModelUtil.TAGS);
		if (tagsEle != null) {
			receiveEvent.setTags(TagsDeserializer.doTags(tagsEle));
		}
		
		// set CreateInstance
		if ("yes".equals(((Element) node).getAttribute(ModelUtil.CREATE_INSTANCE_ATTRIBUTE))) {
			receiveEvent.setCreateInstance(true);
		}
		
		// set Variable
		String variableStr = ((Element) node).getAttribute(ModelUtil.VARIABLE_ATTRIBUTE);
		if (variableStr != null && !variableStr.isEmpty()) {
			// The variable is not looked up here. Instead, a proxy carrying the resource URI and
			// the variable name is stored.
			Variable variable = new VariableProxy(bpelReader.getResource().getURI(), variableStr);
			receiveEvent.setVariable(variable);
		}
		
		// set EventTimeout
		String eventTimeoutStr = ((Element) node).getAttribute(ModelUtil.EVENT_TIMEOUT_ATTRIBUTE);
		if (eventTimeoutStr != null && eventTimeoutStr.length() > 0) {
			// Parsed as a decimal long, so "5000" gives 5000, while a value such as "5s" throws
			// NumberFormatException out of unmarshall. The value -1 marks an absent timeout.
			receiveEvent.setEventTimeout(Long.valueOf(eventTimeoutStr));
		} else {
			receiveEvent.setEventTimeout(-1L);
		}
		
		// set ActivityTimeout
		Element activityTimeoutEle = ModelUtil.getChildElement(
				(Element) node, ModelUtil.ACTIVITY_TIMEOUT_ELEMENT);
		if (activityTimeoutEle != null) {
			// Runtime expressions keep the raw text and language attributes as given. Their
			// design-time counterparts wrap the same two attributes in a BPEL Expression inside a
			// DesignExpression. Each of the three runtime/design pairs is read independently, so
			// either half may be present alone.
			Expression exp = ExtensionsFactory.eINSTANCE.createExpression();
			exp.setText(activityTimeoutEle.getAttribute(ModelUtil.EXPRESSION_ATTRIBUTE));
			exp.setLanguage(activityTimeoutEle.getAttribute(ModelUtil.EXPRESION_LANGUAGE_ATTRIBUTE));
			receiveEvent.setActivityTimeout(exp);
		}
		
		// set ActivityTimeoutDesign
		Element activityTimeoutDesignEle = ModelUtil.getChildElement(
				(Element) node, ModelUtil.ACTIVITY_TIMEOUT_DESIGN_ELEMENT);
		if (activityTimeoutDesignEle != null) {
			org.eclipse.bpel.model.Expression bpelExp = BPELFactory.eINSTANCE.createExpression();
			bpelExp.setBody(activityTimeoutDesignEle.getAttribute(ModelUtil.EXPRESSION_ATTRIBUTE));
			bpelExp.setExpressionLanguage(activityTimeoutDesignEle.getAttribute(ModelUtil.EXPRESION_LANGUAGE_ATTRIBUTE));
			DesignExpression exp = ExtensionsFactory.eINSTANCE.createDesignExpression();
			exp.setExpression(bpelExp);
			receiveEvent.setActivityTimeoutDesign(exp);
		}
		
		// set SequenceKey
		Element sequeceKeyEle = ModelUtil.getChildElement(
				(Element) node, ModelUtil.SEQUENCE_KEY_ELEMENT);
		if (sequeceKeyEle != null) {
			Expression exp = ExtensionsFactory.eINSTANCE.createExpression();
			exp.setText(sequeceKeyEle.getAttribute(ModelUtil.EXPRESSION_ATTRIBUTE));
			exp.setLanguage(sequeceKeyEle.getAttribute(ModelUtil.EXPRESION_LANGUAGE_ATTRIBUTE));
			receiveEvent.setSequenceKey(exp);
		}
		
		// set SequenceKeyDesign
		Element sequeceKeyDesignEle = ModelUtil.getChildElement(
				(Element) node, ModelUtil.SEQUENCE_KEY_DESIGN_ELEMENT);
		if (sequeceKeyDesignEle != null) {
			org.eclipse.bpel.model.Expression bpelExp = BPELFactory.eINSTANCE.createExpression();
			bpelExp.setBody(sequeceKeyDesignEle.getAttribute(ModelUtil.EXPRESSION_ATTRIBUTE));
			bpelExp.setExpressionLanguage(sequeceKeyDesignEle.getAttribute(ModelUtil.EXPRESION_LANGUAGE_ATTRIBUTE));
			DesignExpression exp = ExtensionsFactory.eINSTANCE.createDesignExpression();
			exp.setExpression(bpelExp);
			receiveEvent.setSequenceKeyDesign(exp);
		}
		
		// set CustomId
		Element customIdEle = ModelUtil.getChildElement(
				(Element) node, ModelUtil.CUSTOM_ID_ELEMENT);
		if (customIdEle != null) {
			Expression exp = ExtensionsFactory.eINSTANCE.createExpression();
			exp.setText(customIdEle.getAttribute(ModelUtil.EXPRESSION_ATTRIBUTE));
			exp.setLanguage(customIdEle.getAttribute(ModelUtil.EXPRESION_LANGUAGE_ATTRIBUTE));
			receiveEvent.setCustomId(exp);
		}
		
		// set CustomIdDesign
		Element customIdDesignEle = ModelUtil.getChildElement(
				(Element) node, ModelUtil.CUSTOM_ID_DESIGN_ELEMENT);
		if (customIdDesignEle != null) {
			org.eclipse.bpel.model.Expression bpelExp = BPELFactory.eINSTANCE.createExpression();
			bpelExp.setBody(customIdDesignEle.getAttribute(ModelUtil.EXPRESSION_ATTRIBUTE));
			bpelExp.setExpressionLanguage(customIdDesignEle.getAttribute(ModelUtil.EXPRESION_LANGUAGE_ATTRIBUTE));
			DesignExpression exp = ExtensionsFactory.eINSTANCE.createDesignExpression();
			exp.setExpression(bpelExp);
			receiveEvent.setCustomIdDesign(exp);
		}
		
		// set GovernedObjectTypes
		String governedObjTypes = ((Element) node).getAttribute(ModelUtil.GOVERNED_OBJ_TYPES_ATTRIBUTE);
		if (governedObjTypes != null && !governedObjTypes.equals("")) {
			// Governed objects types are space seperated
			StringTokenizer st = new StringTokenizer(governedObjTypes, " ");
			
			String type;
			while (st.hasMoreTokens()) {
				type = st.nextToken();
				receiveEvent.getGovernedObjectTypes().add(type);
			}
		}
		
		// set PolicyRefs
		String policyRefAttr = ((Element) node).getAttribute(ModelUtil.POLICY_REF_ATTRIBUTE);
		if (policyRefAttr != null && !policyRefAttr.equals("")) {
			// policy refs are space seperated
			StringTokenizer st = new StringTokenizer(policyRefAttr, " ");
			
			String ref;
			while (st.hasMoreTokens()) {
				ref = st.nextToken();
				receiveEvent.getPolicyRefs().add(ref);
			}
		}
		
		// set Correlations
		if (bpelReader instanceof BxBPELReader) {
			// unmarshall correlations element on tibex:receiveEvent
			Element correlationsEle = bpelReader.getBPELChildElementByLocalName((Element) node, "correlations");
			if (correlationsEle != null) {
				Correlations correlations = ((BxBPELReader) bpelReader).xml2Correlations(correlationsEle);
				receiveEvent.setCorrelations(correlations);
			}
			
			// unmarshall parameters element on tibex:receiveEvent
			Element parameterEle = ModelUtil.getBxChildElementByLocalName((Element) node, ModelUtil.PARAMETERS_TYPE);
			// Presence is checked on the parameters child, but the whole receiveEvent element is
			// passed on for conversion.
			if (parameterEle != null) {
				((BxBPELReader) bpelReader).xml2ExtensibleElement(receiveEvent, (Element) node);
			}
		}
		
		ModelUtil.deserializeExtensionAttributes(node, receiveEvent);
		
		// EventSource - optional
		for (Node child =  node.getFirstChild(); child  != null; child  = child.getNextSibling()) {
			// Only the first child in the tibex namespace with the event source local name is
			// read; later ones are ignored because of the break below.
			if ("http://www.tibco.com/bpel/2007/extensions".equals(child.getNamespaceURI()) && ModelUtil.EVENT_SOURCE_ELEMENT.equals(child.getLocalName())) {

				BxExtensionDeserializer deserializer = null;
				Object eventSource = null;
				
				// The loop variable is reused to walk the event source's children, which is why
				// the outer loop must be left with the break at the end instead of continuing from
				// this node.
				child = child.getFirstChild(); // first child of the event source element
				
				while (child != null) {
					if (child instanceof Element) {
						QName qName = new QName(child.getNamespaceURI(), child.getLocalName());
						deserializer = bxRegistry.getDeserializer(qName);
						if(deserializer!=null){
							// A registered deserializer may return null, in which case the next
							// sibling element is tried.
							eventSource = deserializer.deserialize((Element)child);
						}else{
							// With no registered deserializer, the element is converted to bytes
							// and read back as an object.
							byte[] outArray = EObjectActivityDeserializer.nodeToByteArray(child);
							eventSource = EObjectActivityDeserializer.byteArrayToObject(outArray);
						}
					}
					// Non-element children, such as whitespace text, are stepped over. The first
					// non-null result is stored, and it must be an EObject or the cast throws
					// ClassCastException.
					if (eventSource != null) {
						receiveEvent.setEventSource((EObject) eventSource);
						break;
					}
					child = child.getNextSibling(); // Get the next child
				}
				// After the inner walk, child may be null, so letting the outer loop advance with
				// getNextSibling would throw NullPointerException.
				break;
			}
		}
		
		// If no event source element exists, or none of its children yields an object, the event
		// source stays unset.
		return receiveEvent;
	}

}
