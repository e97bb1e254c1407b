// Stand-in for the Eclipse WST WSDL model's Definition: a loaded WSDL document with its imports, types, messages and extensions.
package org.eclipse.wst.wsdl;

import java.util.Map;

import org.eclipse.emf.common.util.EList;
import org.w3c.dom.Document;

public interface Definition extends ExtensibleElement {
	String getTargetNamespace();

	String getLocation();

	void setLocation(String value);

	Map getNamespaces();

	Map getMessages();

	EList getEImports();

	Types getETypes();

	Document getDocument();
}
