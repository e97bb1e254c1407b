/*
 * Decides per XSD schema or WSDL definition whether types reading and writing keep it.
 */
package com.tibco.bx.bpelExtension.extensions.misc;

import org.eclipse.wst.wsdl.Definition;
import org.eclipse.xsd.XSDSchema;

public interface TypesFilter {

	boolean accept(XSDSchema xsdSchema);
	
	boolean accept(Definition definition);
}
