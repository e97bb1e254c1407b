/*
 * Exposes two lists of PmAttribute values as a read-only TypedScope, so expression code can look
 * up audit attributes by name. Every lookup searches the process list first and then the root-task
 * list, and returns the first attribute whose name equals the requested one. A null list is
 * skipped, and a name found in neither list gives null or false.
 */
package com.tibco.bx.core.audit;

import com.tibco.expr.core.datatype.DataType;
import com.tibco.expr.core.typed.TypedScope;
import com.tibco.expr.core.typed.TypedValue;
import com.tibco.pvm.api.util.attr.PmAttribute;

import java.util.List;

public class BxAuditAttributeAccessor implements TypedScope {

	/**
	 * Searched before rootTaskAttributeValues, so a name present in both lists resolves to the
	 * process attribute.
	 */
	private List<PmAttribute> processAttributeValues;
	private List<PmAttribute> rootTaskAttributeValues;

	/**
	 * Leaves both lists null, so every lookup on this instance finds nothing.
	 */
	public BxAuditAttributeAccessor() {

	}

	public BxAuditAttributeAccessor(List<PmAttribute> processAttributeValues,
			List<PmAttribute> rootTaskAttributeValues) {
		this.processAttributeValues = processAttributeValues;
		this.rootTaskAttributeValues = rootTaskAttributeValues;
	}

	@Override
	public TypedValue getValue(String variableName) {
		if (processAttributeValues != null) {
			for (PmAttribute impl : processAttributeValues) {
				if (impl.getName().equals(variableName)) {
					return impl;
				}
			}
		}

		if (rootTaskAttributeValues != null) {
			for (PmAttribute impl : rootTaskAttributeValues) {
				if (impl.getName().equals(variableName)) {
					return impl;
				}
			}
		}

		return null;
	}

	/**
	 * Writes are ignored; the scope cannot change attribute values.
	 */
	@Override
	public void setValue(String variableName, TypedValue value) {

	}

	public boolean hasVariable(String variableName) {
		if (processAttributeValues != null) {
			for (PmAttribute impl : processAttributeValues) {
				if (impl.getName().equals(variableName)) {
					return true;
				}
			}
		}

		if (rootTaskAttributeValues != null) {
			for (PmAttribute impl : rootTaskAttributeValues) {
				if (impl.getName().equals(variableName)) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Returns the matched attribute's own data type, or null when neither list has the name.
	 */
	public DataType getDataType(String variableName) {
		if (processAttributeValues != null) {
			for (PmAttribute impl : processAttributeValues) {
				if (impl.getName().equals(variableName)) {
					return impl.getDataType();
				}
			}
		}

		if (rootTaskAttributeValues != null) {
			for (PmAttribute impl : rootTaskAttributeValues) {
				if (impl.getName().equals(variableName)) {
					return impl.getDataType();
				}
			}
		}

		return null;
	}

}
