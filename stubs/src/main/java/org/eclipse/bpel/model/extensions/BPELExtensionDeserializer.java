// Stand-in for the Eclipse BPEL model's BPELExtensionDeserializer: turns an extension element of a BPEL element into its model object.
package org.eclipse.bpel.model.extensions;

import java.util.Map;

import javax.wsdl.WSDLException;
import javax.wsdl.extensions.ExtensibilityElement;
import javax.wsdl.extensions.ExtensionDeserializer;
import javax.wsdl.extensions.ExtensionRegistry;
import javax.xml.namespace.QName;

import org.eclipse.bpel.model.Process;
import org.eclipse.bpel.model.resource.BPELReader;
import org.eclipse.emf.common.util.URI;
import org.w3c.dom.Node;

public interface BPELExtensionDeserializer extends ExtensionDeserializer {
	ExtensibilityElement unmarshall(Class parentType, QName elementType, Node node, Process process, Map nsMap,
			ExtensionRegistry extReg, URI uri, BPELReader bpelReader) throws WSDLException;
}
