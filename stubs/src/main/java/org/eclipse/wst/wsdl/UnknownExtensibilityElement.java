// Stand-in for the Eclipse WST WSDL model's UnknownExtensibilityElement: an extension element kept as its DOM element.
package org.eclipse.wst.wsdl;

public interface UnknownExtensibilityElement extends ExtensibilityElement {
}
