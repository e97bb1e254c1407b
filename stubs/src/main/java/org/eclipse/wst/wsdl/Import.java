// Stand-in for the Eclipse WST WSDL model's Import: a wsdl:import of a WSDL document.
package org.eclipse.wst.wsdl;

public interface Import extends ExtensibleElement {
	String getNamespaceURI();

	String getLocationURI();
}
