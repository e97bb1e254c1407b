// Stand-in for the Eclipse WST WSDL model's ExtensibleElement: an element that holds extensibility elements.
package org.eclipse.wst.wsdl;

import javax.wsdl.extensions.AttributeExtensible;
import javax.wsdl.extensions.ElementExtensible;

import org.eclipse.emf.common.util.EList;

public interface ExtensibleElement extends WSDLElement, ElementExtensible, AttributeExtensible {
	EList getEExtensibilityElements();
}
