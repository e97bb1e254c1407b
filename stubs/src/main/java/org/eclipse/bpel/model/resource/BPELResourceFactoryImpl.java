// Stand-in for the Eclipse BPEL model's BPELResourceFactoryImpl: creates BPEL resources.
package org.eclipse.bpel.model.resource;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceFactoryImpl;

public class BPELResourceFactoryImpl extends ResourceFactoryImpl {
	@Override
	public Resource createResource(URI uri) {
		return new BPELResourceImpl(uri);
	}
}
