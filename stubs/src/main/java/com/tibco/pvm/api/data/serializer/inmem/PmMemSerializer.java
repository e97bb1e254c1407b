// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): a serializer of in-memory attribute values.
package com.tibco.pvm.api.data.serializer.inmem;

import com.tibco.expr.core.datatype.DataType;
import com.tibco.pvm.api.PmObject;
import com.tibco.pvm.api.data.serializer.PmSerializer;
import com.tibco.pvm.api.data.serializer.util.exceptions.PmValueValidationException;
import com.tibco.pvm.api.session.PmContext;

public interface PmMemSerializer extends PmSerializer<PmMemTransfer> {
	default void validateSetValue(PmContext context, PmObject owner, DataType dataType, Object value) throws PmValueValidationException {
	}

	default Object setValue(PmContext context, PmObject owner, DataType dataType, Object value) {
		return value;
	}
}
