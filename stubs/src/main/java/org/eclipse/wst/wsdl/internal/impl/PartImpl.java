// Stand-in for the Eclipse WST WSDL model's PartImpl: a message part as wsdl4j reads it.
package org.eclipse.wst.wsdl.internal.impl;

import org.eclipse.wst.wsdl.Part;

/**
 * Unlike the WST class, not an EMF model object.
 */
public class PartImpl extends com.ibm.wsdl.PartImpl implements Part {
	public PartImpl() {
		super();
	}
}
