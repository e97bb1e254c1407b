// Stand-in for the Eclipse WST WSDL model's ExtensibilityElement: an extension element as a model object.
package org.eclipse.wst.wsdl;

public interface ExtensibilityElement extends WSDLElement, javax.wsdl.extensions.ExtensibilityElement {
}
