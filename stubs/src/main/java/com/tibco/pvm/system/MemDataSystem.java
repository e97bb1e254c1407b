// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): a data type system of the catalog: the XML types registered per module.
package com.tibco.pvm.system;

import com.tibco.expr.core.datatype.XmlDataType;
import com.tibco.expr.core.util.type.TypeNameImpl;
import com.tibco.pvm.api.PmModule;
import com.tibco.pvm.api.data.sys.PmDataSystem;
import com.tibco.pvm.api.data.sys.PmXmlDataSystem;

final class MemDataSystem implements PmDataSystem, PmXmlDataSystem {
	private final MemSystem system;
	private final String name;

	MemDataSystem(MemSystem system, String name) {
		this.system = system;
		this.name = name;
	}

	// the stand-in's configuration defines no data types of its own
	public Object getType(TypeNameImpl<?> typeName) { return null; }
	public XmlDataType getType(TypeNameImpl<String> typeName, boolean element) { return null; }
	public XmlDataType getType(PmModule module, TypeNameImpl<String> typeName, boolean element) { return null; }
}
