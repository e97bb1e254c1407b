package com.tibco.bx.core.behaviors;

import com.tibco.expr.core.datatype.DataType;
import com.tibco.expr.core.typed.TypedValueImpl;

/**
 * Wraps a variable holding a property value.
 */
public class PropertyValue extends TypedValueImpl {

	/**
	 * This type marks property values. BxVariableAccessor caches them apart and never writes them
	 * back.
	 */
	public PropertyValue(DataType type, Object value) {
		super(type, value);
	}
}
