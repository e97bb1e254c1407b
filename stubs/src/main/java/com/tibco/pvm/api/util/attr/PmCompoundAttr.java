// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): an attribute holding a list of values of a sub-type.
package com.tibco.pvm.api.util.attr;

import com.tibco.expr.core.datatype.DataType;

public interface PmCompoundAttr extends PmAttribute {
	DataType getSubType();
}
