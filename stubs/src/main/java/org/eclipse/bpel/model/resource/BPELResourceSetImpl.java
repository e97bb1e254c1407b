// Stand-in for the Eclipse BPEL model's BPELResourceSetImpl: the resource set a BPEL process and the WSDL and XSD documents it imports load into.
package org.eclipse.bpel.model.resource;

import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;

public class BPELResourceSetImpl extends ResourceSetImpl {
	public BPELResourceSetImpl() {
		super();
	}
}
