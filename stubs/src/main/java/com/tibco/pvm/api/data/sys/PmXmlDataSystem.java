// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): the XML data type system, global and per module.
package com.tibco.pvm.api.data.sys;

import com.tibco.expr.core.datatype.XmlDataType;
import com.tibco.expr.core.util.type.TypeNameImpl;
import com.tibco.pvm.api.PmModule;

public interface PmXmlDataSystem {
	XmlDataType getType(TypeNameImpl<String> name, boolean element);
	XmlDataType getType(PmModule module, TypeNameImpl<String> name, boolean element);
}
