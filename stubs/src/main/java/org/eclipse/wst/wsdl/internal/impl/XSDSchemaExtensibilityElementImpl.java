// Stand-in for the Eclipse WST WSDL model's XSDSchemaExtensibilityElementImpl: holds an inline schema of wsdl:types.
package org.eclipse.wst.wsdl.internal.impl;

import org.eclipse.xsd.XSDSchema;

public class XSDSchemaExtensibilityElementImpl extends ExtensibilityElementImpl {
	public XSDSchemaExtensibilityElementImpl() {
		super();
	}

	public XSDSchema getSchema() {
		return (XSDSchema) get("schema");
	}

	public void setSchema(XSDSchema value) {
		set("schema", value);
	}
}
