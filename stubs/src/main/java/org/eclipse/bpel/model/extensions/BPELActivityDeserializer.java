// Stand-in for the Eclipse BPEL model's BPELActivityDeserializer: turns the element of an extension activity into its model object.
package org.eclipse.bpel.model.extensions;

import java.util.Map;

import javax.wsdl.extensions.ExtensionRegistry;
import javax.xml.namespace.QName;

import org.eclipse.bpel.model.Activity;
import org.eclipse.bpel.model.Process;
import org.eclipse.bpel.model.resource.BPELReader;
import org.eclipse.emf.common.util.URI;
import org.w3c.dom.Node;

public interface BPELActivityDeserializer {
	Activity unmarshall(QName elementType, Node node, Process process, Map nsMap, ExtensionRegistry extReg, URI uri,
			BPELReader bpelReader);
}
