/*
 * Holds the shared attribute and element name constants for the BPEL extension model, plus DOM
 * helpers that move extension data between Eclipse BPEL extension activities and XML.
 * deserializeExtensionAttributes turns each extension-namespace attribute on a node into a
 * one-attribute holder element stored on the activity. serializeExtensionAttributes reverses this
 * by copying holder attributes back onto a target element and importing unknown child elements.
 * The three child lookups scan only direct children; they differ in whether they check the
 * namespace and whether they stop at the first match.
 */
package com.tibco.bx.bpelExtension.extensions.misc;

import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.bpel.model.UnknownExtensibilityAttribute;
import org.eclipse.wst.wsdl.UnknownExtensibilityElement;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ModelUtil {
	/**
	 * Names of XML attributes read and written on extension elements. Several share a value:
	 * NAME_ATTRIBUTE and PROCESS_ERROR_NAME_ATTRIBUTE are both "name", so the string alone does
	 * not show which constant a caller used.
	 */
	public static String NAME_ATTRIBUTE = "name";
	public static String XPDLID_ATTRIBUTE = "xpdlId";
	public static String CANCEL_ATTRIBUTE="cancel";
	public static String CREATE_INSTANCE_ATTRIBUTE="createInstance";
	public static String EVENT_ATTRIBUTE="event";
	public static String EVENT_TIMEOUT_ATTRIBUTE="eventTimeout";
	public static String VARIABLE_ATTRIBUTE="variable";
	public static String INPUT_VARIABLE_ATTRIBUTE="inputVariable";
	public static String OUTPUT_VARIABLE_ATTRIBUTE="outputVariable";
	public static String EVENTID_ATTRIBUTE="eventId";
	public static String EXPRESION_LANGUAGE_ATTRIBUTE="expressionLanguage";
	public static String EXPRESSION_ATTRIBUTE="expression";
	public static String PROCESS_INFO_ATTRIBUTE = "ProcessInfo";
	public static String REFERENCE_WIRE_ATTRIBUTE = "ReferenceWire";
	public static String REFERENCE_BINDING_ATTRIBUTE = "ReferenceBinding";
	public static String VARIABLE_TYPE_ATTRIBUTE = "variableType";
	public static String VARIABLE_ELEMENT_ATTRIBUTE = "variableElement";
	public static String WAIT_FOR_COMPLETION_ATTRIBUTE = "waitForCompletion";
	public static String SHARED_RESOURCE_NAME_ATTRIBUTE = "sharedResourceName";
	public static String INSTANCE_DATA_FIELD_ATTRIBUTE = "instanceDataField";
	public static String MODULE_REF_ATTRIBUTE = "moduleRef";
	public static String DYNAMICNAME_EXPRESSION_ELEMENT = "dynamicNameExpression";
	public static String DYNAMICNAME_DESIGN_EXPRESSION_ELEMENT = "dynamicNameDesignExpression";
	public static String CONTEXT_NAME = "context";
	public static String START_ACTIVITY_ID_ATTRIBUTE = "startActivityId";
	public static String SUB_PROCESS_NAME_ATTRIBUTE = "subProcessName";
	public static String VERSION_ATTRIBUTE = "version";
	public static String PRIORITY_ATTRIBUTE = "priority";
	public static String FIELD_ATTRIBUTE = "field";
	public static String FORMAL_PARAMETER_ATTRIBUTE = "formalParameter";
	public static String TRIGGER_MILESTONE_ATTRIBUTE = "triggerMilestone";
	public static String COMPLETION_MILESTONE_ATTRIBUTE = "completionMilestone";
	public static String TASK_TYPE_ATTRIBUTE = "type";
	public static String MANDATORY_ATTRIBUTE = "mandatory";
	public static String TIMERS_TO_RESCHEDULE_ATTRIBUTE = "timersToReschedule";
	public static String PROCESS_INTERFACE_ATTRIBUTE = "ProcessInterface";
	public static String PROCESS_ERROR_NAME_ATTRIBUTE = "name";
	public static String PROCESS_ERROR_ERROR_ATTRIBUTE = "error";
	/**
	 * Local names of child elements; VARIABLE_ELEMENT and VARIABLE_ATTRIBUTE share the value
	 * "variable", one naming an element and the other an attribute.
	 */
	public static String FOR_ELEMENT = "for";
	public static String UNTIL_ELEMENT = "until";
	public static String REPEAT_EVERY_ELEMENT = "repeatEvery";
	public static String EVENT_SOURCE_ELEMENT = "eventSource";
	public static String INPUT_BINDINGS_ELEMENT = "inputBindings";
	public static String INPUT_BINDING_ELEMENT = "inputBinding";
	public static String PART_BINDING_ELEMENT = "partBinding";
	public static String DESIGN_EXPRESSION_ELEMENT = "DesignExpression";
	public static String TRIGGER_DESIGN_EXPRESSION_ELEMENT = "triggerDesignExpression";
	public static String DURATION_DESIGN_EXPRESSION_ELEMENT = "durationDesignExpression";
	public static String COMPLETION_DESIGN_EXPRESSION_ELEMENT = "completionDesignExpression";
	public static String CONSTRAINT_DESIGN_EXPRESSION_ELEMENT = "constraintDesignExpression";
	public static String QUERY_ELEMENT = "query";
	public static String QUERY_DESIGN_ELEMENT = "queryDesign";
	public static String INITIATE_ELEMENT = "Initiate";
	public static String CONFIG_ELEMENT = "config";
	public static String BINDING_ELEMENT = "binding";
	public static String MAPPING_ELEMENT = "mapping";
	public static String SUB_PROCESS_INPUT_ELEMENT = "subProcessInput";
	public static String SUB_PROCESS_OUTPUT_ELEMENT = "subProcessOutput";
	public static String ACTIVITY_TIMEOUT_ELEMENT = "activityTimeout";
	public static String ACTIVITY_TIMEOUT_DESIGN_ELEMENT = "activityTimeoutDesign";
	public static String VARIABLE_MAPPINGS_ELEMENT = "variableMappings";
	public static String VARIABLES_ELEMENT = "variables";
	public static String VARIABLE_ELEMENT = "variable";
	public static String SIGNAL_VARIABLES_ELEMENT = "signalVariables";
	public static String UPDATE_VARIABLES_ELEMENT = "updateVariables";
	public static String COPY_ELEMENT = "copy";
	public static String COMPLETED_SCRIPT_ELEMENT = "completedScript";
	public static String CONSTRAINT_ELEMENT = "constraint";
	public static String CONSTRAINTS_ELEMENT = "constraints";
	public static String CONSTRAINT_EXPRESSION_ELEMENT = "constraintExpression";
	public static String TRIGGER_EXPRESSION_ELEMENT = "triggerExpression";
	public static String COMPLETION_EXPRESSION_ELEMENT = "completionExpression";
	public static String DURATION_ELEMENT = "duration";
	public static String DUPKEY_EXPRESSION_ELEMENT = "dupKeyExpression";
	public static String DUPKEY_DESIGN_EXPRESSION_ELEMENT = "dupkeyDesignExpression";
	public static String CRITICAL_SECTION_ELEMENT = "criticalSection";
	public static String SEQUENCE_KEY_ELEMENT = "sequenceKey";
	public static String SEQUENCE_KEY_DESIGN_ELEMENT = "sequenceKeyDesign";
	public static String CUSTOM_ID_ELEMENT = "customId";
	public static String CUSTOM_ID_DESIGN_ELEMENT = "customIdDesign";
	public static String PROCESS_INTERFACE_ERROR_LIST_ELEMENT = "errorList";
	public static String PROCESS_INTERFACE_ERROR_ELEMENT = "error";
	public static String NOTIFICATION_TIMEOUT_ELEMENT = "notificationTimeout";
	public static String NOTIFICATION_TIMEOUT_DESIGN_ELEMENT = "notificationTimeoutDesign";
	public static String KEY_ELEMENT = "key";
	public static String KEY_DESIGN_ELEMENT = "keyDesign";
	
	/**
	 * SCA policy constants: the namespace URI, its prefix, and the names of policy-related
	 * attributes and elements.
	 */
	public static String SCA_NS_URI = "http://docs.oasis-open.org/ns/opencsa/sca/200912";
	public static String SCA_PREFIX = "sca";
	public static String INTENT_ATTRIBUTE = "requires";
	/**
	 * Built once when the class initialises, giving "sca:requires". Because these fields are not
	 * final, later reassigning SCA_PREFIX or INTENT_ATTRIBUTE leaves this value unchanged.
	 */
	public static String INTENT_ATTRIBUTE_NAME = SCA_PREFIX + ":" + INTENT_ATTRIBUTE;
	public static String POLICY_SET_NAME_ELEMENT = "policySetName";
	public static String POLICY_REF_ATTRIBUTE = "policyRefs";
	public static String GOVERNED_OBJ_TYPES_ATTRIBUTE = "governedObjectTypes";

	/**
	 * Local names of event types and extension activities; NamespaceRegistrySerializer uses
	 * NAMESPACE_REGISTRY as the local name of the element it writes.
	 */
	public static String SIGNAL_EVENT_TYPE = "signalEvent";
	public static String TIMER_EVENT_TYPE = "timerEvent";
	public static String START_EVENT_TYPE = "startEvent";
	public static String ADHOC_EVENT_TYPE = "adhocEvent";
	public static String INTERMEDIATE_EVENT_TYPE = "intermediateEvent";
	public static String ON_RECEIVE_EVENT_EXTENSION_ELEMENT = "onReceiveEvent";
	public static String RECEIVE_EVENT_ACTIVITY = "receiveEvent";
	public static String ACTIVITY_EXTENSION_LOCALNAME = "activityExtension";
	public static String SIGNAL_ACTIVITY = "signal";
	public static String SCRIPT_ACTIVITY = "script";
	public static String CALL_PROCESS_ACTIVITY = "callProcess";
	public static String TYPES = "Types";
	public static String NAMESPACE_REGISTRY = "NamespaceRegistry";
	public static String SIGNAL_UPDATE_EVENT_TYPE = "signalUpdateEvent";
	public static String REPLY_IMMEDIATE_TYPE = "replyImmediate";
	public static String EXT_ACTIVITY = "extActivity";
	public static String MILESTONE_ACTIVITY = "milestone";
	public static String ON_MILESTONE_EVENT_TYPE = "onMilestone";
	public static String PARAMETERS_TYPE = "parameters";
	public static String PARAMETER_DESCRIPTION_TYPE = "parameterDescription";
	public static String CHECKPOINT_ACTIVITY = "checkpoint";
	public static String WAIT_FOR_NOTIFICATION_ACTIVITY = "waitForNotification";
	public static String NOTIFY_ACTIVITY = "notify";
	public static String ON_NOTIFICATION_TIMEOUT_ACTIVITY = "onNotificationTimeout";
	public static String RECEIVE_NOTIFICATION_ACTIVITY = "receiveNotification";
	
	/**
	 * Element names for template configuration, property, reference, variable, task and audit
	 * descriptors.
	 */
	public static String PROCESS_TEMPLATE_CONFIGURATIONS = "ProcessTemplateConfigurations";
	public static String PROCESS_TEMPLATE_CONFIGURATION = "ProcessTemplateConfiguration";
	public static String PROPERTY_CONFIGURATION = "PropertyConfiguration";
	public static String REFERENCE_CONFIGURATION = "ReferenceConfiguration";
	public static String VARIABLE_DESCRIPTOR = "VariableDescriptor";
	public static String TASK_ELEMENT = "task";
	public static String AUDIT_DESCRIPTOR = "AuditDescriptor";
	public static String AUDIT_ATTRIBUTE_ELEMENT = "auditAttribute";
	
	/**
	 * Element names for tags and for tag expressions together with their design forms.
	 */
	public static String TAGS = "tags";
	public static String TAG = "tag";
	public static String TAG_DESIGN_EXPRESSION_ELEMENT = "tagDesignExpression";
	public static String TAG_EXPRESSION_ELEMENT = "tagExpression";
	
	/**
	 * Writes an activity's extension data onto a DOM element, processing entries in list order.
	 * The holder element of an unknown attribute contributes every attribute it carries, including
	 * the xmlns:tibex declaration that deserializeExtensionAttributes adds. Unknown elements are
	 * appended as children, and any other extensibility type is ignored.
	 */
	public static void serializeExtensionAttributes(org.eclipse.bpel.model.ExtensionActivity extActivity,
			Element targetElement) {
		List objs = extActivity.getExtensibilityElements();
		for (Object obj : objs) {
			if (obj instanceof UnknownExtensibilityAttribute) {
				Element element = ((UnknownExtensibilityAttribute) obj)
						.getElement();
				// An attribute entry without a holder element contributes nothing.
				if (element != null) {
					NamedNodeMap map = element.getAttributes();
					// setAttribute replaces a same-named attribute, so if two holders carry the
					// same attribute name, the later one in the list wins.
					for (int i = 0; i < map.getLength(); i++) {
						Node node = map.item(i);
						targetElement.setAttribute(node.getNodeName(),
								node.getNodeValue());
					}
				}
			} else if (obj instanceof UnknownExtensibilityElement) {
				Element element = ((UnknownExtensibilityElement) obj)
						.getElement();
				// importNode with deep=true copies the element and its subtree into the target's
				// document and leaves the stored element untouched. Appending a node that belongs
				// to another document directly would raise a DOM wrong-document error.
				Node importedNode = targetElement.getOwnerDocument().importNode(element, true);
				targetElement.appendChild(importedNode);
			}
		}
	}
	// Wraps each tibex-namespaced attribute of the node in its own holder element
	// and registers it on the activity as an unknown extensibility attribute.
	public static void deserializeExtensionAttributes(Node node, org.eclipse.bpel.model.ExtensionActivity extActivity) {
		// The cast requires node to be an Element; other node types raise ClassCastException.
		// Attributes outside the extensions namespace, including unqualified ones whose namespace
		// is null, are skipped.
		NamedNodeMap map = ((Element)node).getAttributes();
		for(int i=0;i<map.getLength();i++) {
			Node attrNode = map.item(i);
			if("http://www.tibco.com/bpel/2007/extensions".equals(attrNode.getNamespaceURI())) {
				try {
					// A new builder and document are created for each matching attribute, so each
					// holder starts in its own scratch document until it is adopted.
					DocumentBuilderFactory domFactory = DocumentBuilderFactory
							.newInstance();
					DocumentBuilder builder = domFactory.newDocumentBuilder();
					Document document = builder.newDocument();
	
					Element element = document.createElementNS(
							"http://www.tibco.com/bpel/2007/extensions",
							"extensibilityAttributes");
	
					// The holder declares the tibex prefix itself and then copies the attribute
					// under its qualified name. For an attribute tibex:foo="x", the holder carries
					// both xmlns:tibex and tibex:foo="x", and serializeExtensionAttributes later
					// copies both back.
					element.setAttribute("xmlns:tibex", "http://www.tibco.com/bpel/2007/extensions");
					element.setAttribute(attrNode.getNodeName(), attrNode.getNodeValue());
					// adoptNode changes the copy's owner document to node's document, so the
					// element stored on the activity shares a document with node.
					Node clone = element.cloneNode(true);
	
					Node adoptedClone = node.getOwnerDocument().adoptNode(clone);
					org.eclipse.bpel.model.UnknownExtensibilityAttribute unknownAttr = org.eclipse.bpel.model.BPELFactory.eINSTANCE.createUnknownExtensibilityAttribute();
					unknownAttr.setElement((Element) adoptedClone);
					extActivity.addExtensibilityElement(unknownAttr);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * Returns the first direct child in the extensions namespace whose local name matches, or null
	 * if there is none; deeper descendants are not searched. Text and comment nodes have a null
	 * local name and never match; localName itself must not be null.
	 */
	public static Element getBxChildElementByLocalName(Element parentElement, String localName) {
		NodeList children = parentElement.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node node = children.item(i);
			if (localName.equals(node.getLocalName()) &&
					"http://www.tibco.com/bpel/2007/extensions".equals(node.getNamespaceURI())) {
				return (Element)node;
			}
		}
		return null;
	}
	
	/**
	 * Works like getBxChildElementByLocalName but ignores the namespace. A same-named child in any
	 * namespace, or in none, is returned if it comes first in document order.
	 */
	public static Element getChildElement(Element parentElement, String localName) {
		NodeList children = parentElement.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node node = children.item(i);
			if (localName.equals(node.getLocalName())) {
				return (Element)node;
			}
		}
		return null;
	}
	
	/**
	 * Collects every direct child with the given local name in document order, regardless of
	 * namespace. Returns an empty list, never null, when nothing matches.
	 */
	public static List<Element> getChildElements(Element parentElement, String localName) {
		List<Element> list = new ArrayList<Element>();
		NodeList children = parentElement.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node node = children.item(i);
			if (localName.equals(node.getLocalName())) {
				list.add((Element)node);
			}
		}
		return list;
	}
	
}
