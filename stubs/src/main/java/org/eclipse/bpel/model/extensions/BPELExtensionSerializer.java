// Stand-in for the Eclipse BPEL model's BPELExtensionSerializer: writes an extension element of a BPEL element.
package org.eclipse.bpel.model.extensions;

import javax.wsdl.WSDLException;
import javax.wsdl.extensions.ExtensibilityElement;
import javax.wsdl.extensions.ExtensionRegistry;
import javax.wsdl.extensions.ExtensionSerializer;
import javax.xml.namespace.QName;

import org.eclipse.bpel.model.Process;
import org.eclipse.bpel.model.resource.BPELWriter;
import org.w3c.dom.Node;

public interface BPELExtensionSerializer extends ExtensionSerializer {
	void marshall(Class parentType, QName elementType, ExtensibilityElement extension, Node parentNode, Process process,
			ExtensionRegistry extReg, BPELWriter bpelWriter) throws WSDLException;
}
