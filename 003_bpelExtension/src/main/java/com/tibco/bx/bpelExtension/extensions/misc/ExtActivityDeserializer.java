/*
 * Creates an ExtActivity from its element by copying simple attributes and building expression
 * objects for the single input data binding and the list of input bindings. Extension attributes
 * and extension elements are then handed to shared helpers. The registry given at construction
 * supplies a deserializer for the config element's content, keyed by that content's qualified
 * name, with generic EMF loading as the fallback.
 */
package com.tibco.bx.bpelExtension.extensions.misc;

import com.tibco.bx.bpelExtension.BxExtensionDeserializer;
import com.tibco.bx.bpelExtension.BxExtensionRegistry;
import com.tibco.bx.bpelExtension.extensions.Expression;
import com.tibco.bx.bpelExtension.extensions.ExtActivity;
import com.tibco.bx.bpelExtension.extensions.ExtensionsFactory;
import com.tibco.bx.bpelExtension.extensions.InputBindings;

import java.util.List;
import java.util.Map;

import javax.wsdl.extensions.ExtensionRegistry;
import javax.xml.namespace.QName;

import org.eclipse.bpel.model.Activity;
import org.eclipse.bpel.model.extensions.BPELActivityDeserializer;
import org.eclipse.bpel.model.resource.BPELReader;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Reads a tibex:extActivity element the way ActivityExtensionDeserializer reads a
 * tibex:activityExtension: name, tags, type, input and output variables, input data binding and
 * bindings, extension attributes and the one object of its tibex:config element.
 */
public class ExtActivityDeserializer implements BPELActivityDeserializer {

	/**
	 * Consulted by the config content's QName. An element without an entry is loaded through
	 * EObjectActivityDeserializer instead.
	 */
	private BxExtensionRegistry bxRegistry;

	public ExtActivityDeserializer(BxExtensionRegistry reg) {
		this.bxRegistry = reg;
	}

	public Activity unmarshall(QName elementType, Node activityNode,
			org.eclipse.bpel.model.Process process, Map namespaces,
			ExtensionRegistry extRegisty, URI resourceURI, BPELReader bpelReader) {

		Element activityElement = (Element) activityNode;
		ExtActivity activity = ExtensionsFactory.eINSTANCE.createExtActivity();
		// The raw DOM element is kept on the activity alongside the parsed values.
		activity.setElement(activityElement);
		activity.setName(activityElement.getAttribute(ModelUtil.NAME_ATTRIBUTE));

		Element tagsElement = ModelUtil.getChildElement(activityElement, ModelUtil.TAGS);
		if (tagsElement != null) {
			activity.setTags(TagsDeserializer.doTags(tagsElement));
		}

		String type = activityElement.getAttribute(ModelUtil.TASK_TYPE_ATTRIBUTE);
		// Empty and absent attributes alike leave type unset, and the two variable attributes
		// below follow the same rule.
		if (type != null && !type.equals("")) {
			activity.setType(type);
		}

		String inputVariable = activityElement.getAttribute(ModelUtil.INPUT_VARIABLE_ATTRIBUTE);
		if (inputVariable != null && !inputVariable.equals("")) {
			activity.setInputVariable(inputVariable);
		}

		String outputVariable = activityElement.getAttribute(ModelUtil.OUTPUT_VARIABLE_ATTRIBUTE);
		if (outputVariable != null && !outputVariable.equals("")) {
			activity.setOutputVariable(outputVariable);
		}

		// input data binding
		String expLanguage = activityElement.getAttribute(ModelUtil.EXPRESION_LANGUAGE_ATTRIBUTE);
		String expText = activityElement.getAttribute(ModelUtil.EXPRESSION_ATTRIBUTE);
		// The binding is built only when both language and text are non-empty; if either is
		// missing, no binding is set.
		if (!(expLanguage == null || expLanguage.equals("") || expText == null || expText.equals(""))) {
			Expression inputDataBinding = ExtensionsFactory.eINSTANCE.createExpression();
			inputDataBinding.setText(expText);
			inputDataBinding.setLanguage(expLanguage);
			activity.setInputDataBinding(inputDataBinding);
		}

		// input data bindings
		Element inputBindingsElement = ModelUtil.getChildElement(activityElement, ModelUtil.INPUT_BINDINGS_ELEMENT);
		if (inputBindingsElement != null) {
			InputBindings inputBindings = ExtensionsFactory.eINSTANCE.createInputBindings();
			List<Element> inputBindingElements = ModelUtil.getChildElements(inputBindingsElement, ModelUtil.INPUT_BINDING_ELEMENT);
			// Unlike the single binding, each entry is added even when its attributes are empty,
			// in document order.
			for (Element ibElement : inputBindingElements) {
				Expression inputBinding = ExtensionsFactory.eINSTANCE.createExpression();
				inputBinding.setText(ibElement.getAttribute(ModelUtil.EXPRESSION_ATTRIBUTE));
				inputBinding.setLanguage(ibElement.getAttribute(ModelUtil.EXPRESION_LANGUAGE_ATTRIBUTE));
				inputBindings.getInputBinding().add(inputBinding);
			}
			activity.setInputBindings(inputBindings);
		}

		// Put the extension attributes in attributes list
		ModelUtil.deserializeExtensionAttributes(activityNode, activity);

		// Read the extension elements of the activity that have deserializers (e.g. GlobalSignalMappings)
		if (bpelReader instanceof BxBPELReader) {
			((BxBPELReader) bpelReader).xml2ExtensibleElement(activity, activityElement);
		}

		// Deserialize config element if exists
		Element configElement = ModelUtil.getBxChildElementByLocalName(activityElement, ModelUtil.CONFIG_ELEMENT);
		if (configElement != null) {
			// The loop stops at the first element child that yields a config. If a deserializer
			// returns null, the next element child is tried, and non-element children such as
			// whitespace are skipped.
			for (Node c = configElement.getFirstChild(); c != null && activity.getConfig() == null; c = c.getNextSibling()) {
				if (c instanceof Element) {
					BxExtensionDeserializer deserializer = bxRegistry.getDeserializer(new QName(c.getNamespaceURI(), c.getLocalName()));
					// A registered deserializer must return an EObject, since its result is cast
					// directly.
					activity.setConfig(deserializer != null ? (EObject) deserializer.deserialize((Element) c)
							: EObjectActivityDeserializer.unmarshall(c));
				}
			}
		}

		return activity;
	}

}
