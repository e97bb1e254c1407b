/*
 * Turns a ReceiveEvent activity from an Eclipse BPEL model into a namespaced DOM extension element
 * under a given parent node. marshall builds the element in the parent's owner document. It adds
 * attributes and expression child elements for each optional part that is set. When the writer is
 * a BxBPELWriter, that writer adds correlations and extensible content. Last it writes the event
 * source, either through a serializer from the registry or through an EMF XML resource whose bytes
 * getElement parses back into DOM. The finished element is imported as a deep copy and appended to
 * the parent.
 */
package com.tibco.bx.bpelExtension.extensions.misc;

import com.tibco.bx.bpelExtension.BxExtensionRegistry;
import com.tibco.bx.bpelExtension.BxExtensionSerializer;
import com.tibco.bx.bpelExtension.extensions.ReceiveEvent;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.xerces.parsers.DOMParser;
import org.eclipse.bpel.model.Activity;
import org.eclipse.bpel.model.extensions.BPELActivitySerializer;
import org.eclipse.bpel.model.resource.BPELWriter;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.ecore.xmi.XMLResource;
import org.eclipse.emf.ecore.xmi.impl.XMLResourceImpl;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class ReceiveEventActivitySerializer implements BPELActivitySerializer {
	/**
	 * Registry searched by the event source's runtime class for a dedicated serializer; it is set
	 * once in the constructor.
	 */
	private BxExtensionRegistry bxRegistry;

	public ReceiveEventActivitySerializer(BxExtensionRegistry bxRegistry) {
		this.bxRegistry = bxRegistry;
	}

	/**
	 * The activity must be a ReceiveEvent or the cast throws ClassCastException, and parentNode
	 * must belong to a document, because its owner document creates every element built here.
	 */
	public void marshall(QName elementType,
			Activity activity, Node parentNode,
			org.eclipse.bpel.model.Process process, BPELWriter bpelWriter) {

		ReceiveEvent receiveEvent = (ReceiveEvent) activity;

		Document parentDocument = parentNode.getOwnerDocument();

		Element receiveEventElement = parentDocument.createElementNS(
				"http://www.tibco.com/bpel/2007/extensions", ModelUtil.RECEIVE_EVENT_ACTIVITY);

		// The element was created with createElementNS, so a prefix can be set; it then serializes
		// as a qualified tibex name.
		receiveEventElement.setPrefix("tibex");

		if (receiveEvent.getTags() != null) {
			TagsSerializer.doTags(parentDocument, receiveEventElement, process,
					receiveEvent.getTags());
		}

		// createInstance is written only when true, so a missing attribute stands for false.
		if (receiveEvent.isCreateInstance()) {
			receiveEventElement.setAttribute(
					ModelUtil.CREATE_INSTANCE_ATTRIBUTE, "yes");
		}

		// The variable is recorded by its name only, not as a nested element.
		if (receiveEvent.getVariable() != null) {
			receiveEventElement.setAttribute(
					ModelUtil.VARIABLE_ATTRIBUTE,
					receiveEvent.getVariable().getName());
		}

		ModelUtil.serializeExtensionAttributes(receiveEvent,
				receiveEventElement);

		// Unlike the attributes above, the event timeout is written unconditionally.
		receiveEventElement.setAttribute(ModelUtil.EVENT_TIMEOUT_ATTRIBUTE,
				String.valueOf(receiveEvent.getEventTimeout()));

		// Each runtime expression below (activity timeout, sequence key, custom id) becomes its
		// own child element carrying a language attribute and an expression-text attribute, and is
		// skipped when null.
		if (receiveEvent.getActivityTimeout() != null) {
			Element activityTimeoutElement = parentDocument
					.createElementNS("http://www.tibco.com/bpel/2007/extensions",
							ModelUtil.ACTIVITY_TIMEOUT_ELEMENT);
			activityTimeoutElement.setAttribute(
					ModelUtil.EXPRESION_LANGUAGE_ATTRIBUTE, receiveEvent
							.getActivityTimeout().getLanguage());
			activityTimeoutElement.setAttribute(
					ModelUtil.EXPRESSION_ATTRIBUTE, receiveEvent
							.getActivityTimeout().getText());

			receiveEventElement.appendChild(activityTimeoutElement);
		}

		// Design variants need both the holder and its expression to be non-null; the body is cast
		// to String, so a body of any other type throws ClassCastException.
		if (receiveEvent.getActivityTimeoutDesign() != null
				&& receiveEvent.getActivityTimeoutDesign().getExpression() != null) {
			Element activityTimeoutDesignElement = parentDocument
					.createElementNS("http://www.tibco.com/bpel/2007/extensions",
							ModelUtil.ACTIVITY_TIMEOUT_DESIGN_ELEMENT);
			activityTimeoutDesignElement.setAttribute(
					ModelUtil.EXPRESION_LANGUAGE_ATTRIBUTE, receiveEvent
							.getActivityTimeoutDesign().getExpression()
							.getExpressionLanguage());
			activityTimeoutDesignElement.setAttribute(
					ModelUtil.EXPRESSION_ATTRIBUTE, (String) receiveEvent
							.getActivityTimeoutDesign().getExpression()
							.getBody());

			receiveEventElement.appendChild(activityTimeoutDesignElement);
		}

		if (receiveEvent.getSequenceKey() != null) {
			Element sequenceKeyElement = parentDocument.createElementNS(
					"http://www.tibco.com/bpel/2007/extensions", ModelUtil.SEQUENCE_KEY_ELEMENT);
			sequenceKeyElement.setAttribute(
					ModelUtil.EXPRESION_LANGUAGE_ATTRIBUTE, receiveEvent
							.getSequenceKey().getLanguage());
			sequenceKeyElement.setAttribute(
					ModelUtil.EXPRESSION_ATTRIBUTE, receiveEvent
							.getSequenceKey().getText());

			receiveEventElement.appendChild(sequenceKeyElement);
		}
		
		if (receiveEvent.getSequenceKeyDesign() != null
				&& receiveEvent.getSequenceKeyDesign().getExpression() != null) {
			Element sequenceKeyDesignElement = parentDocument
					.createElementNS("http://www.tibco.com/bpel/2007/extensions",
							ModelUtil.SEQUENCE_KEY_DESIGN_ELEMENT);
			sequenceKeyDesignElement.setAttribute(
					ModelUtil.EXPRESION_LANGUAGE_ATTRIBUTE, receiveEvent
							.getSequenceKeyDesign().getExpression()
							.getExpressionLanguage());
			sequenceKeyDesignElement.setAttribute(
					ModelUtil.EXPRESSION_ATTRIBUTE, (String) receiveEvent
							.getSequenceKeyDesign().getExpression()
							.getBody());

			receiveEventElement.appendChild(sequenceKeyDesignElement);
		}

		if (receiveEvent.getCustomId() != null) {
			Element customIdElement = parentDocument.createElementNS(
					"http://www.tibco.com/bpel/2007/extensions", ModelUtil.CUSTOM_ID_ELEMENT);
			customIdElement.setAttribute(
					ModelUtil.EXPRESION_LANGUAGE_ATTRIBUTE, receiveEvent
							.getCustomId().getLanguage());
			customIdElement.setAttribute(
					ModelUtil.EXPRESSION_ATTRIBUTE, receiveEvent.getCustomId()
							.getText());

			receiveEventElement.appendChild(customIdElement);
		}

		if (receiveEvent.getCustomIdDesign() != null
				&& receiveEvent.getCustomIdDesign().getExpression() != null) {
			Element customIdDesignElement = parentDocument.createElementNS(
					"http://www.tibco.com/bpel/2007/extensions", ModelUtil.CUSTOM_ID_DESIGN_ELEMENT);
			customIdDesignElement.setAttribute(
					ModelUtil.EXPRESION_LANGUAGE_ATTRIBUTE, receiveEvent
							.getCustomIdDesign().getExpression()
							.getExpressionLanguage());
			customIdDesignElement.setAttribute(
					ModelUtil.EXPRESSION_ATTRIBUTE, (String) receiveEvent
							.getCustomIdDesign().getExpression().getBody());

			receiveEventElement.appendChild(customIdDesignElement);
		}

		// Correlations can only be written by a BxBPELWriter, so with a plain BPELWriter they are
		// left out; importNode copies the returned element into this document whatever document
		// built it.
		if (receiveEvent.getCorrelations() != null
				&& bpelWriter instanceof BxBPELWriter) {
			Element correlationsElement = ((BxBPELWriter) bpelWriter)
					.correlations2XML(receiveEvent.getCorrelations());
			Node correlationsNode = parentDocument.importNode(
					correlationsElement, true);

			receiveEventElement.appendChild(correlationsNode);
		}

		// Items are joined with single spaces, e.g. ["A","B"] gives "A B"; a separator is added
		// only once the buffer is non-empty, so ["","B"] gives "B". A non-String item throws
		// ClassCastException.
		if (receiveEvent.getGovernedObjectTypes() != null
				&& receiveEvent.getGovernedObjectTypes().size() > 0) {
			StringBuffer governedObjectTypes = new StringBuffer();
			for (Object item : receiveEvent.getGovernedObjectTypes()) {
				String governedType = (String) item;
				if (governedObjectTypes.length() > 0) {
					governedObjectTypes.append(" ");
				}

				governedObjectTypes.append(governedType);
			}

			receiveEventElement.setAttribute(ModelUtil.GOVERNED_OBJ_TYPES_ATTRIBUTE, 
					governedObjectTypes.toString());
		}

		// Policy references use the same space-joined form as the governed object types.
		if (receiveEvent.getPolicyRefs() != null
				&& receiveEvent.getPolicyRefs().size() > 0) {
			StringBuffer policyRefs = new StringBuffer();
			for (Object item : receiveEvent.getPolicyRefs()) {
				String policyRef = (String) item;
				if (policyRefs.length() > 0) {
					policyRefs.append(" ");
				}

				policyRefs.append(policyRef);
			}

			receiveEventElement.setAttribute(
					ModelUtil.POLICY_REF_ATTRIBUTE, policyRefs.toString());
		}
		
		// Runs after all attributes and child elements above are in place, so whatever the writer
		// appends comes after them.
		if (bpelWriter instanceof BxBPELWriter) {
			((BxBPELWriter)bpelWriter).extensibleElement2XML(activity, receiveEventElement);
		}
		
		EObject eventSource = receiveEvent.getEventSource();
		if (eventSource != null) {
			Element eventSourceElement = parentDocument.createElementNS(
					"http://www.tibco.com/bpel/2007/extensions", ModelUtil.EVENT_SOURCE_ELEMENT);
			eventSourceElement.setPrefix("tibex");
			
			// A null result means no dedicated serializer is registered for this class, which
			// selects the generic XML fallback.
			BxExtensionSerializer serializer = bxRegistry.getSerializer(eventSource.getClass());
			
			if (serializer != null) {
				serializer.serialize(eventSource, eventSourceElement);

				receiveEventElement.appendChild(eventSourceElement);
			} else {
				// The event source is copied because adding an EObject to another resource's
				// contents removes it from its current container, which would detach it from the
				// activity.
				XMLResource res = new XMLResourceImpl();
				res.getContents().add(EcoreUtil.copy(eventSource));
				
				try {
					DocumentBuilder docBuilder = DocumentBuilderFactory
					.newInstance().newDocumentBuilder();
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					Map options = new HashMap();
					options.put(XMLResource.OPTION_EXTENDED_META_DATA,
							java.lang.Boolean.TRUE);
					options.put(XMLResource.OPTION_ENCODING, "UTF-8");
					// The resource is written to memory as UTF-8 bytes so they can be parsed back
					// into a DOM tree.
					res.save(baos, options);
					byte[] b = baos.toByteArray();

					Element ele = getElement(activity, docBuilder, b);
					// If neither parser yields a root element, or any step throws, the eventSource
					// element is not appended and marshalling carries on without it.
					if (ele != null) {
						Node node = parentDocument.importNode(ele, true);
						eventSourceElement.appendChild(node);
	
						receiveEventElement.appendChild(eventSourceElement);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		// The element already belongs to parentDocument, so importNode makes a deep copy, and that
		// copy is what gets appended.
		Node node = parentDocument.importNode(receiveEventElement, true);
		parentNode.appendChild(node);
	}

	/**
	 * Parses b with a Xerces DOMParser first, falling back to docBuilder when that throws or
	 * yields no root element, and returns null if both fail. Exceptions are printed, never thrown.
	 * When context has a resource with a URI, that URI becomes the input's public and system ID,
	 * giving the parser a base for relative references.
	 */
	protected Element getElement(EObject context, DocumentBuilder docBuilder, byte[] b) {
		Element element = null;

		try {
			InputSource inputSource = new InputSource(new ByteArrayInputStream(b));
			if (context != null && context.eResource() != null && context.eResource().getURI() != null) {	
				String resourceURIStr = context.eResource().getURI().toString();
				inputSource.setPublicId(resourceURIStr);
				inputSource.setSystemId(resourceURIStr);
			}
			
	        DOMParser domParser = new DOMParser();
	        domParser.parse(inputSource);

	        Document doc = domParser.getDocument();
	        
	        if (doc != null)
	        	element = doc.getDocumentElement();
		} catch (Exception e) {
			e.printStackTrace();
		}
	
		if (element == null && docBuilder != null) {
			try {
				Document doc = docBuilder.parse(new ByteArrayInputStream(b));
				
		        if (doc != null)
		        	element = doc.getDocumentElement();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	
		return element;
	}
}
