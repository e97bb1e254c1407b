// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): a named, typed attribute value.
package com.tibco.pvm.api.util.attr;

import com.tibco.expr.core.datatype.DataType;
import com.tibco.expr.core.typed.TypedValue;
import com.tibco.pvm.api.session.PmContext;

public interface PmAttribute extends TypedValue<Object> {
	String getName();
	DataType getDataType();
	Object getValue();
	Object getRawValue(PmContext context);
	Short getTraits();
}
