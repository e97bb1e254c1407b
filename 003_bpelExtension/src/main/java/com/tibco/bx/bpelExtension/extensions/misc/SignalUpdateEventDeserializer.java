/*
 * Builds a SignalUpdateEvent from a DOM element. The event name and the timers come from
 * attributes, and copy elements are parsed by the BX reader when it is available. The
 * signalVariables, updateVariables and completedScript children are handled in one scan by local
 * name. Variables go through the reader's xml2Variables, while the completed script becomes a BPEL
 * expression whose body is the element text.
 */
package com.tibco.bx.bpelExtension.extensions.misc;

import com.tibco.bx.bpelExtension.extensions.ExtensionsFactory;
import com.tibco.bx.bpelExtension.extensions.SignalUpdateEvent;

import java.util.Map;
import java.util.StringTokenizer;

import javax.wsdl.Definition;
import javax.wsdl.WSDLException;
import javax.wsdl.extensions.ExtensibilityElement;
import javax.wsdl.extensions.ExtensionRegistry;
import javax.xml.namespace.QName;

import org.eclipse.bpel.model.BPELFactory;
import org.eclipse.bpel.model.Expression;
import org.eclipse.bpel.model.extensions.BPELExtensionDeserializer;
import org.eclipse.bpel.model.resource.BPELReader;
import org.eclipse.emf.common.util.URI;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Reads a tibex:signalUpdateEvent element: its event and timersToReschedule (space separated)
 * attributes, bpel:copy elements, the tibex:signalVariables and tibex:updateVariables elements
 * (holding bpel:variable elements) and the tibex:completedScript expression.
 */
public class SignalUpdateEventDeserializer implements BPELExtensionDeserializer {

	public ExtensibilityElement unmarshall(Class parentType, QName elementType,
			Node node, org.eclipse.bpel.model.Process process, Map nsMap,
			ExtensionRegistry extReg, URI uri, BPELReader bpelReader)
			throws WSDLException {
		Element element = (Element) node;
		SignalUpdateEvent event = ExtensionsFactory.eINSTANCE.createSignalUpdateEvent();
		String name = element.getAttribute(ModelUtil.EVENT_ATTRIBUTE);
		if (name != null && name.length() > 0) {
			event.setEvent(name);
		}
		// Each space-separated token is parsed as a Short, so "1 3" adds 1 and then 3. A
		// non-numeric or out-of-range token throws NumberFormatException.
		StringTokenizer st = new StringTokenizer(element.getAttribute(ModelUtil.TIMERS_TO_RESCHEDULE_ATTRIBUTE), " ");
		while (st.hasMoreTokens()) {
			event.getTimersToReschedule().add(Short.valueOf(st.nextToken()));
		}
		// Copies are read only through the BX reader; with a plain BPELReader the copy list stays
		// empty.
		if (bpelReader instanceof BxBPELReader) {
			for (Element copyElement : bpelReader.getBPELChildElementsByLocalName(element, ModelUtil.COPY_ELEMENT)) {
				event.getCopy().add(((BxBPELReader) bpelReader).xml2Copy(copyElement));
			}
		}
		// Children are matched by local name only, and a repeated child overwrites the earlier
		// value.
		for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (ModelUtil.SIGNAL_VARIABLES_ELEMENT.equals(child.getLocalName())) {
				event.setSignalVariables(bpelReader.xml2Variables((Element) child));
			} else if (ModelUtil.UPDATE_VARIABLES_ELEMENT.equals(child.getLocalName())) {
				event.setUpdateVariables(bpelReader.xml2Variables((Element) child));
			} else if (ModelUtil.COMPLETED_SCRIPT_ELEMENT.equals(child.getLocalName())) {
				Expression script = BPELFactory.eINSTANCE.createExpression();
				script.setBody(child.getTextContent());
				script.setExpressionLanguage(((Element) child).getAttribute(ModelUtil.EXPRESION_LANGUAGE_ATTRIBUTE));
				event.setCompletedScript(script);
			}
		}
		return event;
	}

	public ExtensibilityElement unmarshall(Class parentType, QName elementType,
			Element element, Definition definition, ExtensionRegistry extReg)
			throws WSDLException {
		return null;
	}
}
