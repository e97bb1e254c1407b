// Stand-in for the Eclipse BPEL model's BPELUnknownExtensionDeserializer: keeps an extension element no deserializer claims as its DOM element.
package org.eclipse.bpel.model.extensions;

import java.util.Map;

import javax.wsdl.Definition;
import javax.wsdl.extensions.ExtensibilityElement;
import javax.wsdl.extensions.ExtensionRegistry;
import javax.xml.namespace.QName;

import org.eclipse.bpel.model.BPELFactory;
import org.eclipse.bpel.model.Process;
import org.eclipse.bpel.model.resource.BPELReader;
import org.eclipse.emf.common.util.URI;
import org.eclipse.wst.wsdl.UnknownExtensibilityElement;
import org.eclipse.wst.wsdl.internal.impl.UnknownExtensibilityElementImpl;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class BPELUnknownExtensionDeserializer implements BPELExtensionDeserializer {
	/** Extension attributes come wrapped in an element of this local name. */
	public static final String EXTENSIBILITY_ATTRIBUTES = "extensibilityAttributes";

	public ExtensibilityElement unmarshall(Class parentType, QName elementType, Node node, Process process, Map nsMap,
			ExtensionRegistry extReg, URI uri, BPELReader bpelReader) {
		return unmarshall(parentType, elementType, (Element) node, null, extReg);
	}

	public ExtensibilityElement unmarshall(Class parentType, QName elementType, Element element, Definition definition,
			ExtensionRegistry extReg) {
		UnknownExtensibilityElement result = EXTENSIBILITY_ATTRIBUTES.equals(element.getLocalName())
				? BPELFactory.eINSTANCE.createUnknownExtensibilityAttribute()
				: new UnknownExtensibilityElementImpl();
		result.setElement(element);
		result.setElementType(elementType);
		return result;
	}
}
