// Stand-in for the Eclipse WST WSDL model's TypesImpl: wsdl:types with the inline schemas it holds.
package org.eclipse.wst.wsdl.internal.impl;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.wst.wsdl.Types;
import org.eclipse.xsd.XSDSchema;

public class TypesImpl extends ExtensibleElementImpl implements Types {
	public TypesImpl() {
		super();
	}

	public List getSchemas() {
		List<XSDSchema> schemas = new ArrayList<XSDSchema>();
		for (Object element : getEExtensibilityElements()) {
			if (element instanceof XSDSchemaExtensibilityElementImpl) {
				schemas.add(((XSDSchemaExtensibilityElementImpl) element).getSchema());
			}
		}
		return schemas;
	}
}
