// Stand-in for the Eclipse WST WSDL model's ImportImpl: a wsdl:import.
package org.eclipse.wst.wsdl.internal.impl;

import org.eclipse.wst.wsdl.Import;

public class ImportImpl extends ExtensibleElementImpl implements Import {
	public ImportImpl() {
		super();
	}

	public String getNamespaceURI() {
		return (String) get("namespaceURI");
	}

	public String getLocationURI() {
		return (String) get("locationURI");
	}
}
