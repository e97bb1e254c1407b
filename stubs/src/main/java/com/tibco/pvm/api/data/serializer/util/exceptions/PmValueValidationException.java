// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): a value refused for an attribute's data type.
package com.tibco.pvm.api.data.serializer.util.exceptions;

import com.tibco.expr.core.datatype.DataType;

public class PmValueValidationException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public PmValueValidationException(int errorCode, String message, Throwable cause, DataType dataType, Object value) {
		super(message == null ? errorCode + ": " + dataType + " " + value : message, cause);
	}
}
