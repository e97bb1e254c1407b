// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): makes attribute definitions (name, type, value, traits).
package com.tibco.pvm.api.util.attr;

import com.tibco.expr.core.datatype.DataType;
import com.tibco.pvm.api.session.PmContext;

public class PmAttributeFactory {
	public static PmAttribute newAttributeDef(String name, DataType type, Object value) {
		return new Attr(name, type, null, value, null);
	}

	/**
	 * This stub ignores defaultValue. Every attribute made here returns the same object from
	 * getRawValue as from getValue.
	 */
	public static PmCompoundAttr newCompoundAttrDef(String name, DataType type, DataType subType, Object value, Object defaultValue, Short traits) {
		return new Attr(name, type, subType, value, traits);
	}

	private static class Attr implements PmCompoundAttr {
		private final String name;
		private final DataType type;
		private final DataType subType;
		private final Object value;
		private final Short traits;

		Attr(String name, DataType type, DataType subType, Object value, Short traits) {
			this.name = name;
			this.type = type;
			this.subType = subType;
			this.value = value;
			this.traits = traits;
		}

		public String getName() { return name; }
		public DataType getDataType() { return type; }
		public DataType getSubType() { return subType; }
		public Object getValue() { return value; }
		public Object getRawValue(PmContext context) { return value; }
		public Short getTraits() { return traits; }
	}
}
