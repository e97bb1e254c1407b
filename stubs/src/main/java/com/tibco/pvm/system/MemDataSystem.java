// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): a data type system of the catalog: the types its configuration declares, the XML Schema built-ins and the XML types registered per module.
package com.tibco.pvm.system;

import com.tibco.expr.core.datatype.DataType;
import com.tibco.expr.core.datatype.DataTypeImpl;
import com.tibco.expr.core.datatype.XmlDataType;
import com.tibco.expr.core.datatype.XmlDataTypeImpl;
import com.tibco.expr.core.util.type.TypeNameImpl;
import com.tibco.pvm.api.PmModule;
import com.tibco.pvm.api.data.sys.PmDataSystem;
import com.tibco.pvm.api.data.sys.PmXmlDataSystem;
import com.tibco.pvm.system.registry.specs.PmXmlDataTypeSpec;

import java.util.Collections;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.namespace.QName;

final class MemDataSystem implements PmDataSystem, PmXmlDataSystem {
	private final MemSystem system;
	private final String name;

	MemDataSystem(MemSystem system, String name) {
		this.system = system;
		this.name = name;
	}

	public Object getType(TypeNameImpl<?> typeName) {
		Map<TypeNameImpl<?>, Boolean> declared = system.dataTypes.getOrDefault(name, Collections.<TypeNameImpl<?>, Boolean>emptyMap());
		return declared.containsKey(typeName) ? issue(new DataTypeImpl(typeName, declared.get(typeName))) : null;
	}

	public XmlDataType getType(TypeNameImpl<String> typeName, boolean element) {
		// The XML Schema standard defines a fixed set of built-in type names, but here any local
		// name in its namespace gives a type, and an element never does.
		return !element && XMLConstants.W3C_XML_SCHEMA_NS_URI.equals(typeName.getSpace()) ? issue(xml(typeName, false)) : null;
	}

	public XmlDataType getType(PmModule module, TypeNameImpl<String> typeName, boolean element) {
		for (PmXmlDataTypeSpec s : system.xmlTypes.getOrDefault(module, Collections.<PmXmlDataTypeSpec>emptyList())) {
			if (s.getNamespace().equals(typeName.getSpace()) && s.getLocalName().equals(typeName.getLocalName()) && s.isElement() == element) {
				return issue(xml(typeName, element));
			}
		}
		return null;
	}

	private static XmlDataTypeImpl xml(TypeNameImpl<String> typeName, boolean element) {
		return new XmlDataTypeImpl(new QName(typeName.getSpace(), typeName.getLocalName()), element, false);
	}

	private <T extends DataType> T issue(T type) {
		system.issuedTypes.put(type.getId(), type);
		return type;
	}
}
