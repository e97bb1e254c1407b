/*
 * Builds an ActivityContext from its XML element with one context variable per matching child.
 * Each variable's link to a named parameter is deferred to a task that runs after the process has
 * loaded and searches every InterfaceContext among the process's extensibility elements.
 */
package com.tibco.bx.bpelExtension.extensions.misc;

import com.tibco.bx.bpelExtension.extensions.AbstractContextParameter;
import com.tibco.bx.bpelExtension.extensions.ActivityContext;
import com.tibco.bx.bpelExtension.extensions.ActivityContextVariable;
import com.tibco.bx.bpelExtension.extensions.ExtensionsFactory;
import com.tibco.bx.bpelExtension.extensions.ExtensionsPackage;
import com.tibco.bx.bpelExtension.extensions.InterfaceContext;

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

/**
 * Reads the tibex:ActivityContext element of an activity: one tibex:ActivityContextVariable element
 * per variable, with a variableName attribute and a parameter attribute naming a parameter of the
 * process's InterfaceContext. The parameters are looked up once the whole process is read.
 */
public class ActivityContextDeserializer implements BPELExtensionDeserializer {

	public ExtensibilityElement unmarshall(Class parentType, QName elementType,
			Node node, final org.eclipse.bpel.model.Process process, Map nsMap,
			ExtensionRegistry extReg, URI uri, BPELReader bpelReader)
			throws WSDLException {
		ActivityContext activityContext = ExtensionsFactory.eINSTANCE.createActivityContext();
		// The child element name is the metaclass name of ActivityContextVariable, so it follows
		// the model, not a literal in this class.
		String variableName = ExtensionsPackage.Literals.ACTIVITY_CONTEXT_VARIABLE.getName();
		for (Element element : ModelUtil.getChildElements((Element) node, variableName)) {
			final ActivityContextVariable variable = ExtensionsFactory.eINSTANCE.createActivityContextVariable();
			variable.setVariableName(element.getAttribute(ExtensionsPackage.Literals.ACTIVITY_CONTEXT_VARIABLE__VARIABLE_NAME.getName()));
			// Captured for the deferred task. An absent attribute reads as an empty string, which
			// matches only a parameter whose name is empty.
			final String parameterName = element.getAttribute(ExtensionsPackage.Literals.ACTIVITY_CONTEXT_VARIABLE__PARAMETER.getName());
			// Deferred because the InterfaceContext parameters may not be in the model yet while
			// this activity is read. If several parameters match, the last one wins; with no match
			// the parameter stays unset.
			process.getPostLoadRunnables().add(new Runnable() {
				public void run() {
					for (Object extension : process.getExtensibilityElements()) {
						if (extension instanceof InterfaceContext) {
							for (Object parameter : ((InterfaceContext) extension).getParameters()) {
								if (parameterName.equals(((AbstractContextParameter) parameter).getName())) {
									variable.setParameter((AbstractContextParameter) parameter);
								}
							}
						}
					}
				}
			});
			// Added now, before its parameter is bound, so the list keeps document order.
			activityContext.getContextVariables().add(variable);
		}
		return activityContext;
	}

	public ExtensibilityElement unmarshall(Class parentType, QName elementType,
			Element element, Definition definition, ExtensionRegistry extReg)
			throws WSDLException {
		return null;
	}
}
