// Stand-in for the Eclipse WST WSDL model's UnknownExtensibilityElementImpl: an extension element kept as its DOM element.
package org.eclipse.wst.wsdl.internal.impl;

import org.eclipse.wst.wsdl.UnknownExtensibilityElement;

public class UnknownExtensibilityElementImpl extends ExtensibilityElementImpl implements UnknownExtensibilityElement {
	public UnknownExtensibilityElementImpl() {
		super();
	}
}
