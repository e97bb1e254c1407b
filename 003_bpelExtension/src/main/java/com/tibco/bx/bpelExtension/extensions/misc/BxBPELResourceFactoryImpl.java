/*
 * Returns a new BxBPELResourceImpl for each URI passed to createResource, in place of the
 * inherited factory's result.
 */
package com.tibco.bx.bpelExtension.extensions.misc;

import org.eclipse.bpel.model.resource.BPELResourceFactoryImpl;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;

public class BxBPELResourceFactoryImpl extends BPELResourceFactoryImpl{
	
	public Resource createResource(URI uri) {
		BxBPELResourceImpl rs = new BxBPELResourceImpl(uri);
		return rs;
	}
	
}
