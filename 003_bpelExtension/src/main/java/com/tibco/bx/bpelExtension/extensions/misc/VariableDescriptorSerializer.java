/*
 * Converts a VariableDescriptor model object into a DOM element and attaches it to a parent node
 * of a BPEL document. The Node-based marshall builds the whole tree first: a descriptor element
 * with a type attribute, one task child per Task, and under each task its starting and ending
 * variable wrappers and its script elements. Only after that is the tree appended to the parent.
 * The PrintWriter overload has an empty body.
 */
package com.tibco.bx.bpelExtension.extensions.misc;

import com.tibco.bx.bpelExtension.extensions.ExtensionsPackage;
import com.tibco.bx.bpelExtension.extensions.ProcessManagerScript;
import com.tibco.bx.bpelExtension.extensions.Task;
import com.tibco.bx.bpelExtension.extensions.VariableDescriptor;

import java.io.PrintWriter;
import java.util.List;

import javax.wsdl.Definition;
import javax.wsdl.WSDLException;
import javax.wsdl.extensions.ExtensibilityElement;
import javax.wsdl.extensions.ExtensionRegistry;
import javax.xml.namespace.QName;

import org.eclipse.bpel.model.extensions.BPELExtensionSerializer;
import org.eclipse.bpel.model.resource.BPELWriter;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * This is the serializer for VariableDescriptor. Basically this is to serialize the
 * model to the BPEL file.
 */
public class VariableDescriptorSerializer implements BPELExtensionSerializer {

	public void marshall(Class parentType, QName elementType,
			ExtensibilityElement ext, PrintWriter pw, Definition def,
			ExtensionRegistry extReg) throws WSDLException {
	}

	public void marshall(Class parentType, QName elementType,
			ExtensibilityElement ext, Node parent, org.eclipse.bpel.model.Process process,
			ExtensionRegistry extReg, BPELWriter writer) throws WSDLException {
		// A null or non-VariableDescriptor extension leaves the parent untouched.
		if (ext == null || !(ext instanceof VariableDescriptor))
			return;
		Document document = parent.getOwnerDocument();
		VariableDescriptor vd = (VariableDescriptor) ext;
		// The "tibex:" prefix is part of the element name passed to createElement, so the element
		// carries no namespace URI.
		Element e = document.createElement("tibex:" + ModelUtil.VARIABLE_DESCRIPTOR);
		Attr a = null;
		Element v = null;
		a = document.createAttribute(ExtensionsPackage.Literals.VARIABLE_DESCRIPTOR__TYPE.getName());
		// The descriptor's type must be non-null, because its literal is read without a check.
		a.setValue(vd.getType().getLiteral());
		e.setAttributeNode(a);
		// Entries that are not Task instances are skipped and produce no output.
		for (Object o : vd.getTasks()) {
			if (o instanceof Task) {
				Element te = document.createElement(ModelUtil.TASK_ELEMENT);
				a = document.createAttribute(ExtensionsPackage.Literals.TASK__NAME.getName());
				a.setValue(((Task)o).getName());
				te.setAttributeNode(a);
				List<String> vars = ((Task)o).getStartingVariables();
				// A null or empty list produces no wrapper element at all, so an absent wrapper
				// means no starting variables.
				if (vars != null && vars.size() > 0) {
					Element vse = document.createElement(ExtensionsPackage.Literals.TASK__STARTING_VARIABLES.getName());
					for (String var : vars) {
						v = document.createElement(ModelUtil.VARIABLE_ELEMENT);
						v.setTextContent(var);
						vse.appendChild(v);
					}
					te.appendChild(vse);
				}
				// The vars local is reused for the ending list and later for each script's
				// variables. For example, starting [a,b] and ending [] give one starting wrapper
				// with two variable children and no ending wrapper.
				vars = ((Task)o).getEndingVariables();
				if (vars != null && vars.size() > 0) {
					Element vse = document.createElement(ExtensionsPackage.Literals.TASK__ENDING_VARIABLES.getName());
					for (String var : vars) {
						v = document.createElement(ModelUtil.VARIABLE_ELEMENT);
						v.setTextContent(var);
						vse.appendChild(v);
					}
					te.appendChild(vse);
				}
				for (Object o2 : ((Task) o).getScripts()) {
					if (o2 instanceof ProcessManagerScript) {
						Element pe = document.createElement(ExtensionsPackage.Literals.PROCESS_MANAGER_SCRIPT.getName());
						a = document.createAttribute(ExtensionsPackage.Literals.PROCESS_MANAGER_SCRIPT__TYPE.getName());
						a.setValue(((ProcessManagerScript)o2).getType().getLiteral());
						pe.setAttributeNode(a);
						vars = ((ProcessManagerScript)o2).getVariables();
						// Unlike the task lists, script variables have no wrapper and are placed
						// directly under the script element.
						if (vars != null && vars.size() > 0) {
							for (String var : vars) {
								v = document.createElement(ModelUtil.VARIABLE_ELEMENT);
								v.setTextContent(var);
								pe.appendChild(v);
							}
						}
						// The script element is appended even when it has no variables, so its
						// type attribute is always written.
						te.appendChild(pe);
					}
				}
				e.appendChild(te);
			}
		}
		parent.appendChild(e);
	}
}
