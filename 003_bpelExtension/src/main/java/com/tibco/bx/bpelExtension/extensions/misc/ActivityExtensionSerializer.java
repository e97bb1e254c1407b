/*
 * Writes an ActivityExtension into a new tibex-prefixed element in the extensions namespace, in
 * the shape ActivityExtensionDeserializer reads back. The element carries the variables, input
 * data binding with its input bindings, space-joined lists, intents, correlations, fault handler,
 * extension attributes and one config payload. Config content uses the serializer the
 * BxExtensionRegistry returns for its runtime class. Otherwise an EMF copy is saved as XML and
 * parsed back into DOM by getElement, with a Xerces DOMParser first and a JAXP DocumentBuilder
 * second. Correlations and fault handlers are written only when the writer is a BxBPELWriter.
 */
package com.tibco.bx.bpelExtension.extensions.misc;

import com.tibco.bx.bpelExtension.BxExtensionRegistry;
import com.tibco.bx.bpelExtension.BxExtensionSerializer;
import com.tibco.bx.bpelExtension.extensions.ActivityExtension;
import com.tibco.bx.bpelExtension.extensions.Expression;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.xerces.parsers.DOMParser;
import org.eclipse.bpel.model.Activity;
import org.eclipse.bpel.model.FaultHandler;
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

public class ActivityExtensionSerializer implements BPELActivitySerializer {

	private BxExtensionRegistry bxRegistry;

	public ActivityExtensionSerializer(BxExtensionRegistry bxRegistry) {
		super();
		this.bxRegistry = bxRegistry;
	}

	public void marshall(QName elementType, Activity activity,
			Node parent, org.eclipse.bpel.model.Process process, BPELWriter bpelWriter) {

		// The cast requires an ActivityExtension; any other Activity throws ClassCastException
		// here.
		ActivityExtension activityExt = (ActivityExtension) activity;

		Document document = parent.getOwnerDocument();
		Element activityChild = document.createElementNS(
				"http://www.tibco.com/bpel/2007/extensions",
				ModelUtil.ACTIVITY_EXTENSION_LOCALNAME);
		// The prefix is set explicitly so the output uses tibex rather than a generated prefix.
		activityChild.setPrefix("tibex");

		// BPEL activity does not put the Tags as part of the xml.
		// Only those activities which want to keep the tags information
		// need to add the tags element
		if (activityExt.getTags() != null) {
			TagsSerializer.doTags(document, activityChild, process,
					activityExt.getTags());
		}
		
		if (activityExt.getInputVariable() != null) {
			activityChild.setAttribute(ModelUtil.INPUT_VARIABLE_ATTRIBUTE,
					activityExt.getInputVariable());
		}

		if (activityExt.getOutputVariable() != null) {
			activityChild.setAttribute(ModelUtil.OUTPUT_VARIABLE_ATTRIBUTE,
					activityExt.getOutputVariable());
		}

		// The inputBindings element sits inside this branch, so it is written only when an input
		// data binding exists. It is then always written, and is empty when getInputBindings is
		// null.
		if (activityExt.getInputDataBinding() != null) {
			activityChild.setAttribute(ModelUtil.EXPRESION_LANGUAGE_ATTRIBUTE,
					activityExt.getInputDataBinding().getLanguage());
			activityChild.setAttribute(ModelUtil.EXPRESSION_ATTRIBUTE,
					activityExt.getInputDataBinding().getText());

			Element inputBindingsChild = document.createElementNS(
					"http://www.tibco.com/bpel/2007/extensions",
					ModelUtil.INPUT_BINDINGS_ELEMENT);
			inputBindingsChild.setPrefix("tibex");

			if (activityExt.getInputBindings() != null) {
				for (Iterator i = activityExt.getInputBindings()
						.getInputBinding().iterator(); i.hasNext();) {					
					Expression expression = (Expression) i.next();
					Element inputBindingChild = document.createElementNS(
							"http://www.tibco.com/bpel/2007/extensions",
							ModelUtil.INPUT_BINDING_ELEMENT);
					inputBindingChild
							.setPrefix("tibex");
					inputBindingChild.setAttribute(
							ModelUtil.EXPRESION_LANGUAGE_ATTRIBUTE, expression
									.getLanguage());
					inputBindingChild.setAttribute(
							ModelUtil.EXPRESSION_ATTRIBUTE, expression
									.getText());
					inputBindingsChild.appendChild(inputBindingChild);
				}
			}

			activityChild.appendChild(inputBindingsChild);
		}

		// Set governed object types
		if (activityExt.getGovernedObjectTypes() != null
				&& activityExt.getGovernedObjectTypes().size() > 0) {
			// Joins with a single space, so ["A", "B"] becomes "A B", the format the deserializer
			// splits back.
			StringBuffer buf = new StringBuffer();
			for (Iterator i = activityExt.getGovernedObjectTypes().iterator(); i
					.hasNext();) {
				String objName = (String) i.next();
				if (buf.length() > 0) {
					buf.append(" ");
				}
				buf.append(objName);
			}
			activityChild.setAttribute(ModelUtil.GOVERNED_OBJ_TYPES_ATTRIBUTE,
					buf.toString());
		}
		if (activityExt.getPolicyRefs() != null
				&& activityExt.getPolicyRefs().size() > 0) {
			StringBuffer buf = new StringBuffer();
			for (Iterator i = activityExt.getPolicyRefs().iterator(); i
					.hasNext();) {
				String policyRef = (String) i.next();
				if (buf.length() > 0) {
					buf.append(" ");
				}
				buf.append(policyRef);
			}
			activityChild.setAttribute(ModelUtil.POLICY_REF_ATTRIBUTE, buf
					.toString());
		}

		// Each intent is written as prefix:localPart, so QName(ns, "x", "p") gives "p:x"; the
		// namespace itself is not written and the reader resolves it from the prefix. The
		// attribute is set in the SCA namespace only when at least one intent exists.
		if (activityExt.getIntents() != null) {
			String intents = "";
			for (Iterator i = activityExt.getIntents().iterator(); i.hasNext();) {
				QName qname = (QName) i.next();

				if (!intents.equals(""))
					intents += " ";
				intents += qname.getPrefix() + ":" + qname.getLocalPart();
			}

			if (!intents.equals("")) {
				activityChild.setAttributeNS(ModelUtil.SCA_NS_URI,
						ModelUtil.INTENT_ATTRIBUTE_NAME, intents);

			}
		}
		
	
		// Correlation XML produced by the writer may belong to another document, so it is imported
		// before it is appended.
		if (bpelWriter instanceof BxBPELWriter) {
			
			if (activityExt.getCorrelations() != null) {
				Element correlationsElement = ((BxBPELWriter) bpelWriter).correlations2XML(activityExt.getCorrelations());
				Node importedCorrelationsNode = activityChild.getOwnerDocument().importNode(correlationsElement, true);
				activityChild.appendChild(importedCorrelationsNode);
			}
			
			if (activityExt.getFaultHandler() != null) {
				FaultHandler faultHandler = activityExt.getFaultHandler();
				if (faultHandler != null) {
					((BxBPELWriter) bpelWriter).faultHandler2XML(activityChild, faultHandler);
				} 				
			}
		}

		// Add activity attributes
		ModelUtil.serializeExtensionAttributes(activityExt, activityChild);

		// Add config Element
		EObject configContent = null;
		// A config is written only when the list holds exactly one entry; zero or several entries
		// produce no config element.
		if ((activityExt.getConfig() != null)
				&& (activityExt.getConfig().size() == 1))
			configContent = (EObject) activityExt.getConfig().get(0);

		if (configContent != null) {
			Element configElement = document.createElementNS(
					"http://www.tibco.com/bpel/2007/extensions", ModelUtil.CONFIG_ELEMENT);
			configElement.setPrefix("tibex");

			BxExtensionSerializer extensionSerializer = null;

			// The lookup uses the runtime class, so a subclass of a registered type finds a
			// serializer only if it is registered itself.
			extensionSerializer = this.bxRegistry
					.getSerializer(configContent.getClass());
			if (extensionSerializer != null) {
				// Bx activities which have their std ecore definition
				// follow this block.
				extensionSerializer.serialize(configContent, configElement);
				
				activityChild.appendChild(configElement);

			} else {
				// A copy is saved because adding an EObject to a resource's contents removes it
				// from its current container, which would detach it from the activity.
				XMLResource res = new XMLResourceImpl();
				res.getContents().add(EcoreUtil.copy(configContent));

				Element element = null;

				try {
					DocumentBuilder docBuilder = DocumentBuilderFactory
							.newInstance().newDocumentBuilder();
					ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

					Map<String, Object> options = new HashMap<String, Object>();
					options.put(
							XMLResource.OPTION_EXTENDED_META_DATA,
							BxBasicExtendedMetaData.INSTANCE);
					// Saving with BxBasicExtendedMetaData sets the element names and namespaces of
					// the output; the bytes are UTF-8 for the parse below.
					options.put(XMLResource.OPTION_ENCODING, "UTF-8");

					res.save(outputStream, options);

					byte[] bytes = outputStream.toByteArray();
					element = getElement(activity, docBuilder, bytes);

					// If both parsers fail, element is null and no config element is appended.
					// Exceptions are printed and the rest of the activity is still written.
					if (element != null) {
						Node importedNode = activityChild.getOwnerDocument()
								.importNode(element, true);
						configElement.appendChild(importedNode);
						activityChild.appendChild(configElement);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		// A deep copy of the built element is appended, so later changes to activityChild do not
		// reach the parent.
		Node importedNode = activityChild.getOwnerDocument().importNode(
				activityChild, true);
		parent.appendChild(importedNode);
	}

	/**
	 * Returns the root element parsed from bytes, or null if both parsers fail. When the context
	 * has a resource URI, it becomes the public and system id so relative references in the XML
	 * resolve against that resource.
	 */
	protected Element getElement(EObject context, DocumentBuilder docBuilder,
			byte[] bytes) {
		Element ele = null;
		try {
			InputSource input = new InputSource(new ByteArrayInputStream(bytes));
			// "Fix" issues with relative paths
			if ((context != null) && (context.eResource() != null)
					&& (context.eResource().getURI() != null)) {
				String sURI = context.eResource().getURI().toString();
				input.setPublicId(sURI);
				input.setSystemId(sURI);
			}

			DOMParser parser = new DOMParser();
			parser.parse(input);

			Document doc = parser.getDocument();
			if (doc != null) {
				ele = doc.getDocumentElement();
			}
		} catch (Exception e) {
			// Stacktrace for debug only
			e.printStackTrace();
		}

		// DocumentBuilder is tried only when DOMParser produced no element, and it parses without
		// the system id.
		if ((ele == null) && (docBuilder != null)) {
			try {
				Document doc = docBuilder
						.parse(new ByteArrayInputStream(bytes));
				if (doc != null) {
					ele = doc.getDocumentElement();
				}
			} catch (Exception e) {
				// Stacktrace for debug only
				e.printStackTrace();
			}
		}

		return ele;
	}

}
