/*
 * Builds an ActivityExtension model object from a BPEL extension activity DOM element. It copies
 * the name, tags, variables, input expression, space-separated lists and intents, then the input
 * bindings, extension attributes and one config payload. Correlations and catch blocks are read
 * only when the reader passed in is a BxBPELReader, whose xml2* methods build those objects. The
 * config child goes to the deserializer the shared BxExtensionRegistry returns for its qualified
 * name. Otherwise it takes a byte-array round trip through EObjectActivityDeserializer.
 */
package com.tibco.bx.bpelExtension.extensions.misc;

import com.tibco.bx.bpelExtension.BxExtensionDeserializer;
import com.tibco.bx.bpelExtension.BxExtensionRegistry;
import com.tibco.bx.bpelExtension.extensions.ActivityExtension;
import com.tibco.bx.bpelExtension.extensions.Expression;
import com.tibco.bx.bpelExtension.extensions.ExtensionsFactory;
import com.tibco.bx.bpelExtension.extensions.InputBindings;

import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.wsdl.extensions.ExtensionRegistry;
import javax.xml.namespace.QName;

import org.eclipse.bpel.model.Activity;
import org.eclipse.bpel.model.BPELFactory;
import org.eclipse.bpel.model.CatchAll;
import org.eclipse.bpel.model.Correlations;
import org.eclipse.bpel.model.FaultHandler;
import org.eclipse.bpel.model.extensions.BPELActivityDeserializer;
import org.eclipse.bpel.model.resource.BPELReader;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ActivityExtensionDeserializer implements BPELActivityDeserializer {

	/**
	 * Registry looked up by the QName of the element inside the config child; set at construction
	 * and not replaced.
	 */
	private BxExtensionRegistry bxRegistry;

	public ActivityExtensionDeserializer(BxExtensionRegistry reg) {
		this.bxRegistry = reg;
	}

	public Activity unmarshall(QName elementType, Node activityNode,
			org.eclipse.bpel.model.Process process, Map namespaces,
			ExtensionRegistry extRegisty, URI resourceURI, BPELReader bpelReader) {
		
		// Holds the position of the first colon in each intent token.
		int gIndex;

		ActivityExtension activity = ExtensionsFactory.eINSTANCE
				.createActivityExtension();
		activity.setElement((Element) activityNode);

		// DOM getAttribute returns an empty string for a missing attribute, so an activity without
		// a name gets "" rather than null.
		String attr = ((Element) activityNode)
				.getAttribute(ModelUtil.NAME_ATTRIBUTE);
		activity.setName(attr);
		
		// If the BX activity has tags we need to create corresponding EObjects
		Element tagsElement = ModelUtil.getChildElement((Element) activityNode,
				ModelUtil.TAGS);
		if (tagsElement != null) {
			activity.setTags(TagsDeserializer.doTags(tagsElement));
		}
		
		String inputVariable = ((Element) activityNode)
				.getAttribute(ModelUtil.INPUT_VARIABLE_ATTRIBUTE);
		// Empty attributes are treated as absent, leaving the model's inputVariable unset instead
		// of "".
		if (inputVariable != null && !inputVariable.equals("")) {
			activity.setInputVariable(inputVariable);
		}

		String outputVariable = ((Element) activityNode)
				.getAttribute(ModelUtil.OUTPUT_VARIABLE_ATTRIBUTE);
		if (outputVariable != null && !outputVariable.equals("")) {
			activity.setOutputVariable(outputVariable);
		}
		
		// Correlations and fault handlers are parsed only through BxBPELReader; with any other
		// reader these children are ignored.
		if (bpelReader instanceof BxBPELReader) {
			Element correlationsEl = bpelReader.getBPELChildElementByLocalName(
				(Element) activityNode, "correlations");
			if (correlationsEl != null) {
				// Creates the correlations EObjects from the xml
				Correlations correlations = ((BxBPELReader) bpelReader).xml2Correlations(correlationsEl);
				// adds the correlations to activity
				activity.setCorrelations(correlations);
			}
			
			// The fault handler is attached below only if at least one catch or a catchAll was
			// found, so activities without fault children carry no empty handler.
			FaultHandler faultHandler = BPELFactory.eINSTANCE.createFaultHandler();
			// Each catch element is converted in document order, keeping the order of the catch
			// clauses.
			List<Element> catches = bpelReader.getBPELChildElementsByLocalName((Element) activityNode, "catch");
			for (Element catchEl : catches) {
				faultHandler.getCatch().add(((BxBPELReader)bpelReader).xml2Catch(catchEl));
			}
			Element catchAllEl = bpelReader.getBPELChildElementByLocalName((Element)activityNode, "catchAll");
			if (catchAllEl != null) {
				CatchAll catchAll = ((BxBPELReader)bpelReader).xml2CatchAll(catchAllEl);
				faultHandler.setCatchAll(catchAll);
			}
			
			//set faultHandler only if there is
			if (faultHandler != null && (!faultHandler.getCatch().isEmpty() || faultHandler.getCatchAll() != null))
				activity.setFaultHandler(faultHandler);
		}
		
		// input data binding
		String expLanguage = ((Element) activityNode)
				.getAttribute(ModelUtil.EXPRESION_LANGUAGE_ATTRIBUTE);
		String expText = ((Element) activityNode)
				.getAttribute(ModelUtil.EXPRESSION_ATTRIBUTE);
		// The single input data binding needs both language and expression text; if either is
		// missing or empty, none is created.
		if (!(expLanguage == null || expLanguage.equals("") || expText == null || expText
				.equals(""))) {
			Expression inputDataBinding = ExtensionsFactory.eINSTANCE
					.createExpression();
			inputDataBinding.setText(expText);
			inputDataBinding.setLanguage(expLanguage);
			activity.setInputDataBinding(inputDataBinding);
		}
		
		String governedObjs = ((Element) activityNode)
				.getAttribute(ModelUtil.GOVERNED_OBJ_TYPES_ATTRIBUTE);
		if (governedObjs != null && !governedObjs.equals("")) {
			// Splits on the space character only; runs of spaces yield no empty tokens, so "a  b"
			// gives ["a", "b"]. This matches the serializer, which joins with one space.
			StringTokenizer st = new StringTokenizer(governedObjs, " ");
			while (st.hasMoreTokens()) {
				String token = st.nextToken();
				activity.getGovernedObjectTypes().add(token);
			}
		}

		String policyRefs = ((Element) activityNode)
				.getAttribute(ModelUtil.POLICY_REF_ATTRIBUTE);
		if (policyRefs != null && !policyRefs.equals("")) {
			StringTokenizer st = new StringTokenizer(policyRefs, " ");
			while (st.hasMoreTokens()) {
				String token = st.nextToken();
				activity.getPolicyRefs().add(token);
			}
		}

		String intents = ((Element) activityNode)
				.getAttribute(ModelUtil.INTENT_ATTRIBUTE_NAME);
		if (intents != null && !intents.equals("")) {
			StringTokenizer st = new StringTokenizer(intents, " ");
			while (st.hasMoreTokens()) {

				String intent = st.nextToken();
				// Tokens without a colon are dropped. For "p:x" the prefix "p" is looked up in the
				// in-scope namespace map, and an unknown prefix falls back to SCA_NS_URI. The
				// QName keeps "p" as its prefix so the serializer can write the same token back.
				gIndex = intent.indexOf(':');
				if (gIndex != -1) {
					String token = intent.substring(0, gIndex);
					String localName = intent.substring(gIndex + 1);
					String namespace = (String) namespaces.get(token);
					if (namespace == null)
						namespace = ModelUtil.SCA_NS_URI;
					activity.getIntents().add(
							new QName(namespace, localName, token));
				}
			}
		}
		
		// input data bindings
		Element inputBindingsElement = ModelUtil.getChildElement(
				(Element) activityNode, ModelUtil.INPUT_BINDINGS_ELEMENT);
		// Each inputBinding child becomes an Expression even when its attributes are missing, in
		// which case text and language are "".
		if (inputBindingsElement != null) {
			InputBindings inputBindings = ExtensionsFactory.eINSTANCE
					.createInputBindings();
			List<Element> inputBindingElements = ModelUtil.getChildElements(
					inputBindingsElement, ModelUtil.INPUT_BINDING_ELEMENT);
			for (Element ibElement : inputBindingElements) {
				Expression inputBinding = ExtensionsFactory.eINSTANCE
						.createExpression();
				String language = ibElement
						.getAttribute(ModelUtil.EXPRESION_LANGUAGE_ATTRIBUTE);
				String text = ibElement
						.getAttribute(ModelUtil.EXPRESSION_ATTRIBUTE);
				inputBinding.setText(text);
				inputBinding.setLanguage(language);
				inputBindings.getInputBinding().add(inputBinding);
			}
			activity.setInputBindings(inputBindings);
		}

		// Put the extension attributes in attributes list
		ModelUtil.deserializeExtensionAttributes(activityNode, activity);

		// Deserialize config element if exists
		EObject configContent = null;
		BxExtensionDeserializer deserializer = null;
		// Scans direct children for the config element in the fixed extensions namespace; the
		// break below means only the first such element is processed.
		for (Node c = activityNode.getFirstChild(); c != null; c = c
				.getNextSibling()) {
			if (("http://www.tibco.com/bpel/2007/extensions".equals(c.getNamespaceURI()))
					&& (ModelUtil.CONFIG_ELEMENT.equals(c.getLocalName()))) {
				// Reuses c for the config element's children, so the outer loop cannot carry on
				// from it; the break ends the scan after this element.
				c = c.getFirstChild();
				while (c != null) {

					if (c instanceof Element) {

						// Non-element children such as whitespace text are skipped and leave
						// configContent null.
						QName key = new QName(c.getNamespaceURI(), c
								.getLocalName());
						deserializer = bxRegistry.getDeserializer(key);
						// A registered deserializer produces a typed model object; unregistered
						// element names go through the serialize-to-bytes-and-read path.
						if (deserializer != null) {
							// deserialize config into model
							configContent = (EObject) deserializer
									.deserialize((Element) c);
						} else {
							// Deserialize config via byte array
							byte[] bytes = EObjectActivityDeserializer
									.nodeToByteArray(c);
							configContent = EObjectActivityDeserializer
									.byteArrayToObject(bytes);
						}
					}

					// Only the first child that yields a non-null object is stored, and setting c
					// to null ends the walk. If every child yields null, no config is added.
					if (configContent != null) {
						activity.getConfig().add(configContent);
						c = null;
					} else {
						c = c.getNextSibling();
					}
				}
				break;
			}

		}

		return activity;
	}

}
