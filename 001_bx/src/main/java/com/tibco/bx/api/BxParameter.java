/*
 * Lists parameter directions and value types. Each scalar type except INT has a matching _ARRAY
 * type, and OTHER stands alone.
 */
package com.tibco.bx.api;

public interface BxParameter {
	public enum ParameterMode {
		IN, INOUT, OUT
	}

	public enum ParameterType {
		STRING, DOUBLE, INTEGER, INT, BOOLEAN, DATETIME,
		DATE,TIME,
		FLOAT,
		LONG,
		CDS,
		// GoReference (Generic Objects in BX)
		GOREF,
		STRING_ARRAY, DOUBLE_ARRAY, INTEGER_ARRAY, BOOLEAN_ARRAY,
		DATETIME_ARRAY,DATE_ARRAY,TIME_ARRAY,
		FLOAT_ARRAY,
		LONG_ARRAY,
		CDS_ARRAY,
		GOREF_ARRAY,
		OTHER
	}
}
