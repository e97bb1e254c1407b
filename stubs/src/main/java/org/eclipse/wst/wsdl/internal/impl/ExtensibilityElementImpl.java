// Stand-in for the Eclipse WST WSDL model's ExtensibilityElementImpl: an extension element with its element type.
package org.eclipse.wst.wsdl.internal.impl;

import javax.xml.namespace.QName;

import org.eclipse.wst.wsdl.ExtensibilityElement;

public class ExtensibilityElementImpl extends WSDLElementImpl implements ExtensibilityElement {
	protected ExtensibilityElementImpl() {
		super();
	}

	public Boolean getRequired() {
		return (Boolean) get("required");
	}

	public void setRequired(Boolean value) {
		set("required", value == null ? Boolean.FALSE : value);
	}

	public QName getElementType() {
		return (QName) get("elementType");
	}

	public void setElementType(QName value) {
		set("elementType", value);
	}
}
