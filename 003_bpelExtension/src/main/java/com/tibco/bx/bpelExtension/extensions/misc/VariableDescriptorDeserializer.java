/*
 * Builds a VariableDescriptor from a DOM element. It reads the element's type attribute, then
 * makes one Task per child whose node name is the task element name. Each Task gets its name
 * attribute, its starting and ending variable lists, and its process manager scripts. Attribute
 * and child element names come from the EMF feature names in ExtensionsPackage. The five-argument
 * unmarshall returns null.
 */
package com.tibco.bx.bpelExtension.extensions.misc;

import com.tibco.bx.bpelExtension.extensions.ExtensionsFactory;
import com.tibco.bx.bpelExtension.extensions.ExtensionsPackage;
import com.tibco.bx.bpelExtension.extensions.ProcessManagerScript;
import com.tibco.bx.bpelExtension.extensions.ProcessManagerScriptType;
import com.tibco.bx.bpelExtension.extensions.Task;
import com.tibco.bx.bpelExtension.extensions.VariableDescriptor;
import com.tibco.bx.bpelExtension.extensions.VariableDescriptorType;

import java.util.Map;

import javax.wsdl.Definition;
import javax.wsdl.WSDLException;
import javax.wsdl.extensions.ExtensibilityElement;
import javax.wsdl.extensions.ExtensionRegistry;
import javax.xml.namespace.QName;

import org.eclipse.bpel.model.extensions.BPELExtensionDeserializer;
import org.eclipse.bpel.model.resource.BPELReader;
import org.eclipse.emf.common.util.URI;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class VariableDescriptorDeserializer implements BPELExtensionDeserializer {

	
	public ExtensibilityElement unmarshall(Class parentType, QName elementType, Element element,
			Definition definition, ExtensionRegistry extReg) throws WSDLException {
		return null;
	}
	
	/**
	 * Returns an empty string when the attribute is missing. The node must be an Element, because
	 * getAttributes is null for other node types.
	 */
	private String getNodeValue(Node n, String attribute) {
		Node m = n.getAttributes().getNamedItem(attribute);
		if (m != null) {
			return m.getNodeValue();
		}
		return "";
	}

	public ExtensibilityElement unmarshall(Class parentType, QName elementType,
			Node node, org.eclipse.bpel.model.Process process, Map nsMap,
			ExtensionRegistry extReg, URI uri,
			BPELReader bpelReader) throws WSDLException {
		
		VariableDescriptor v = ExtensionsFactory.eINSTANCE.createVariableDescriptor();
		// A missing type attribute passes an empty string to VariableDescriptorType.get.
		v.setType(VariableDescriptorType.get(this.getNodeValue(node,ExtensionsPackage.Literals.VARIABLE_DESCRIPTOR__TYPE.getName())));
		NodeList nl = node.getChildNodes();
		for (int i = 0; i < nl.getLength(); i++) {
			Node n1 = nl.item(i);
			// Names are compared by getNodeName, i.e. the qualified name including any prefix, so
			// a prefixed task element matches only if the constant carries that prefix.
			if (n1.getNodeName().equals(ModelUtil.TASK_ELEMENT)) {
				Task t = ExtensionsFactory.eINSTANCE.createTask();
				t.setName(getNodeValue(n1,ExtensionsPackage.Literals.TASK__NAME.getName()));
				// Walks the task's direct children; any child that is not starting variables,
				// ending variables or a script is ignored.
				for (Node child = n1.getFirstChild(); child != null; child = child.getNextSibling()) {
					if (ExtensionsPackage.Literals.TASK__STARTING_VARIABLES.getName().equals(child.getNodeName())) {
						for (Node child2 = child.getFirstChild(); child2 != null; child2 = child2.getNextSibling()) {
							if (ModelUtil.VARIABLE_ELEMENT.equals(child2.getNodeName())) {
								// The cast holds because only element nodes carry this name; text
								// nodes are named #text.
								Element variableElement = (Element)child2;
								// The full text content is stored as is, including any surrounding
								// whitespace. Duplicates are kept in document order.
								String variable = variableElement.getTextContent();
								t.getStartingVariables().add(variable);
							}
						}
					} else if (ExtensionsPackage.Literals.TASK__ENDING_VARIABLES.getName().equals(child.getNodeName())) {
						for (Node child2 = child.getFirstChild(); child2 != null; child2 = child2.getNextSibling()) {
							if (ModelUtil.VARIABLE_ELEMENT.equals(child2.getNodeName())) {
								Element variableElement = (Element)child2;
								String variable = variableElement.getTextContent();
								t.getEndingVariables().add(variable);
							}
						}
					} else if (ExtensionsPackage.Literals.PROCESS_MANAGER_SCRIPT.getName().equals(child.getNodeName())) {
						// The script's type comes from its own type attribute, and its variables
						// are read the same way as the task's variable lists.
						ProcessManagerScript s = ExtensionsFactory.eINSTANCE.createProcessManagerScript();
						s.setType(ProcessManagerScriptType.get(getNodeValue(child,ExtensionsPackage.Literals.PROCESS_MANAGER_SCRIPT__TYPE.getName())));
						for (Node child2 = child.getFirstChild(); child2 != null; child2 = child2.getNextSibling()) {
							if (ModelUtil.VARIABLE_ELEMENT.equals(child2.getNodeName())) {
								Element variableElement = (Element)child2;
								String variable = variableElement.getTextContent();
								s.getVariables().add(variable);
							}
						}
						t.getScripts().add(s);		
					}
				}						
				// The task is added only after all of its children are read. An element with no
				// task children yields a descriptor with only its type set.
				v.getTasks().add(t);
			}
		}
		return v;
	}
}
