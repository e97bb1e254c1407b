// Stand-in for the Eclipse BPEL model's ExtensibleElement (org.eclipse.bpel.model.ExtensibleElement): a BPEL element that holds extension elements and attributes
package org.eclipse.bpel.model;

import org.eclipse.emf.ecore.EObject;

public interface ExtensibleElement extends org.eclipse.wst.wsdl.ExtensibleElement {
	Documentation getDocumentation();

	EObject getContainer();
}
