// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): the internal side of an object: system attributes.
package com.tibco.pvm.infra.api.util;

import com.tibco.expr.core.datatype.DataType;
import com.tibco.pvm.api.session.PmContext;

public interface IpmObjectExt {
	void defineSysAttribute(PmContext context, String name, DataType type, Object value, short traits);
}
