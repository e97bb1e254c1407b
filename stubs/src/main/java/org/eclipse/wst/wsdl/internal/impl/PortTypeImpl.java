// Stand-in for the Eclipse WST WSDL model's PortTypeImpl: a port type as wsdl4j reads it.
package org.eclipse.wst.wsdl.internal.impl;

import org.eclipse.wst.wsdl.PortType;

/**
 * Unlike the WST class, not an EMF model object.
 */
public class PortTypeImpl extends com.ibm.wsdl.PortTypeImpl implements PortType {
	public PortTypeImpl() {
		super();
	}
}
