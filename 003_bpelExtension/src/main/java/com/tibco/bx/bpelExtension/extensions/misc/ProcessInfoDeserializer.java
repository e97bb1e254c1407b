/*
 * Fills a ProcessInfo reflectively: for each EAttribute of the ProcessInfo class, it reads the XML
 * attribute of the same name and sets it through eSet. A feature added to the model is therefore
 * read with no change here. Primitive boolean features are parsed, and every other feature
 * receives the raw string.
 */
package com.tibco.bx.bpelExtension.extensions.misc;

import com.tibco.bx.bpelExtension.extensions.ExtensionsFactory;
import com.tibco.bx.bpelExtension.extensions.ExtensionsPackage;
import com.tibco.bx.bpelExtension.extensions.ProcessInfo;

import java.util.Map;

import javax.wsdl.Definition;
import javax.wsdl.WSDLException;
import javax.wsdl.extensions.ExtensibilityElement;
import javax.wsdl.extensions.ExtensionRegistry;
import javax.xml.namespace.QName;

import org.eclipse.bpel.model.Process;
import org.eclipse.bpel.model.extensions.BPELExtensionDeserializer;
import org.eclipse.bpel.model.resource.BPELReader;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EAttribute;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Reads the tibex:ProcessInfo element that ProcessInfoSerializer writes: one attribute per
 * feature, named after it. The serializer writes unset strings as empty attributes: those, and
 * the attributes left out, keep their defaults.
 */
public class ProcessInfoDeserializer implements BPELExtensionDeserializer {
	/**
	 * The class keeps no per-instance state, so this one instance can be reused.
	 */
	public static ProcessInfoDeserializer INSTANCE = new ProcessInfoDeserializer();

	public ExtensibilityElement unmarshall(Class parentType, QName elementType,
			Node node, Process process, Map nsMap, ExtensionRegistry extReg,
			URI uri, BPELReader bpelReader) throws WSDLException {
		ProcessInfo info = ExtensionsFactory.eINSTANCE.createProcessInfo();
		Element element = (Element) node;
		for (Object object : ExtensionsPackage.Literals.PROCESS_INFO.getEAttributes()) {
			EAttribute attribute = (EAttribute) object;
			String name = attribute.getName();
			String value = element.getAttribute(name);
			// Empty or missing attributes are skipped, so the model default stays in place.
			if (value.length() > 0) {
				// Boolean.valueOf is true only for "true" in any case; "yes" or "1" give false.
				if (attribute.getEAttributeType().getInstanceClass() == boolean.class) {
					info.eSet(attribute, Boolean.valueOf(value));
				} else {
					info.eSet(attribute, value);
				}
			}
		}
		return info;
	}

	public ExtensibilityElement unmarshall(Class parentType, QName elementType,
			Element element, Definition definition, ExtensionRegistry extReg)
			throws WSDLException {
		return null;
	}
}
