/*
 * Builds an OnReceiveEvent from a DOM element in three passes. It reads the plain attributes
 * first, then, when the reader is a BxBPELReader, correlations and registered extension elements.
 * Last, it scans the children for the event source and the handler activity. The event source
 * comes from a deserializer looked up in the BxExtensionRegistry by the source element's QName, or
 * from EObjectActivityDeserializer.unmarshall when none is registered. The registry is fixed at
 * construction, while the reader is passed in on each call.
 */
package com.tibco.bx.bpelExtension.extensions.misc;

import com.tibco.bx.bpelExtension.BxExtensionDeserializer;
import com.tibco.bx.bpelExtension.BxExtensionRegistry;
import com.tibco.bx.bpelExtension.extensions.ExtensionsFactory;
import com.tibco.bx.bpelExtension.extensions.ExtensionsPackage;
import com.tibco.bx.bpelExtension.extensions.OnReceiveEvent;

import java.util.Map;

import javax.wsdl.Definition;
import javax.wsdl.WSDLException;
import javax.wsdl.extensions.ExtensibilityElement;
import javax.wsdl.extensions.ExtensionRegistry;
import javax.xml.namespace.QName;

import org.eclipse.bpel.model.extensions.BPELExtensionDeserializer;
import org.eclipse.bpel.model.resource.BPELReader;
import org.eclipse.bpel.model.util.BPELUtils;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Reads a tibex:onReceiveEvent element of event handlers: its attributes, its bpel:correlations,
 * the object of its tibex:eventSource element (read as ReceiveEventActivityDeserializer reads it)
 * and the BPEL activity it runs.
 */
public class OnReceiveEventExtensionElementDeserializer implements BPELExtensionDeserializer {

	/**
	 * Maps element QNames to deserializers for the child of the eventSource element.
	 */
	private BxExtensionRegistry bxRegistry;

	public OnReceiveEventExtensionElementDeserializer(BxExtensionRegistry _bxRegistry) {
		bxRegistry = _bxRegistry;
	}

	public ExtensibilityElement unmarshall(Class parentType, QName elementType,
			Node node, org.eclipse.bpel.model.Process process, Map nsMap,
			ExtensionRegistry extReg, URI uri, BPELReader bpelReader)
			throws WSDLException {
		Element element = (Element) node;
		OnReceiveEvent onReceiveEvent = ExtensionsFactory.eINSTANCE.createOnReceiveEvent();
		// The DOM element itself is kept on the model alongside the values read from it.
		onReceiveEvent.setElement(element);
		onReceiveEvent.setName(attribute(element, ModelUtil.NAME_ATTRIBUTE));
		onReceiveEvent.setXpdlId(attribute(element, ModelUtil.XPDLID_ATTRIBUTE));
		onReceiveEvent.setType(attribute(element, ModelUtil.TASK_TYPE_ATTRIBUTE));
		onReceiveEvent.setVariable(attribute(element, ModelUtil.VARIABLE_ATTRIBUTE));
		onReceiveEvent.setVariableType(attribute(element, ModelUtil.VARIABLE_TYPE_ATTRIBUTE));
		onReceiveEvent.setVariableElement(attribute(element, ModelUtil.VARIABLE_ELEMENT_ATTRIBUTE));
		onReceiveEvent.setCancel(isTrue(element, ModelUtil.CANCEL_ATTRIBUTE));
		onReceiveEvent.setWaitForCompletion(isTrue(element, ModelUtil.WAIT_FOR_COMPLETION_ATTRIBUTE));
		onReceiveEvent.setPauseMainFlow(isTrue(element, ExtensionsPackage.Literals.ON_RECEIVE_EVENT__PAUSE_MAIN_FLOW.getName()));

		String eventTimeoutStr = element.getAttribute(ModelUtil.EVENT_TIMEOUT_ATTRIBUTE);
		// A missing or empty timeout becomes -1. A non-numeric value makes Long.parseLong throw
		// NumberFormatException, which escapes unmarshall.
		onReceiveEvent.setEventTimeout(eventTimeoutStr.length() > 0 ? Long.parseLong(eventTimeoutStr) : -1L);

		// Correlations and nested extension elements are read only when the reader is the BX
		// subclass; with a plain BPELReader they stay unset.
		if (bpelReader instanceof BxBPELReader) {
			Element correlationsEle = bpelReader.getBPELChildElementByLocalName(element, "correlations");
			if (correlationsEle != null) {
				onReceiveEvent.setCorrelations(((BxBPELReader) bpelReader).xml2Correlations(correlationsEle));
			}
			// the extension elements that have deserializers (e.g. GlobalSignalMappings)
			((BxBPELReader) bpelReader).xml2ExtensibleElement(onReceiveEvent, element);
		}

		for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (!(child instanceof Element)) {
				continue;
			}
			if (ExtensionsPackage.eNS_URI.equals(child.getNamespaceURI()) && ModelUtil.EVENT_SOURCE_ELEMENT.equals(child.getLocalName())) {
				// Only the first element child that yields a non-null source is used, because the
				// loop condition stops once a source is set. For the same reason, a later
				// eventSource element is then passed over.
				for (Node source = child.getFirstChild(); source != null && onReceiveEvent.getEventSource() == null; source = source.getNextSibling()) {
					if (source instanceof Element) {
						BxExtensionDeserializer deserializer = bxRegistry.getDeserializer(new QName(source.getNamespaceURI(), source.getLocalName()));
						// The cast assumes that a registered deserializer returns an EObject.
						onReceiveEvent.setEventSource(deserializer != null ? (EObject) deserializer.deserialize((Element) source)
								: EObjectActivityDeserializer.unmarshall(source));
					}
				}
			} else if (BPELUtils.isBPELElement(child) && !"correlations".equals(child.getLocalName())) {
				onReceiveEvent.setActivity(bpelReader.xml2Activity((Element) child));
			}
		}
		return onReceiveEvent;
	}

	private static String attribute(Element element, String name) {
		// hasAttribute is checked so that a missing attribute yields null rather than the empty
		// string that getAttribute returns.
		return element.hasAttribute(name) ? element.getAttribute(name) : null;
	}

	private static boolean isTrue(Element element, String name) {
		String value = element.getAttribute(name);
		// Boolean.parseBoolean ignores case, so "yes", "true" and "TRUE" all count. Anything else,
		// including a missing attribute, reads as false.
		return "yes".equals(value) || Boolean.parseBoolean(value);
	}

	public ExtensibilityElement unmarshall(Class parentType, QName elementType,
			Element element, Definition definition, ExtensionRegistry extReg)
			throws WSDLException {
		return null;
	}
}
