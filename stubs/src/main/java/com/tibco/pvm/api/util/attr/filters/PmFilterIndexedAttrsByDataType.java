// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): keeps the attributes of one data type.
package com.tibco.pvm.api.util.attr.filters;

import com.tibco.expr.core.datatype.DataType;
import com.tibco.pvm.api.util.attr.PmAttrFilter;
import com.tibco.pvm.api.util.attr.PmAttribute;

import java.util.ArrayList;
import java.util.List;

public class PmFilterIndexedAttrsByDataType implements PmAttrFilter {
	private final DataType type;

	public PmFilterIndexedAttrsByDataType(DataType type) {
		this.type = type;
	}

	public List<PmAttribute> filter(List<PmAttribute> rawList) {
		List<PmAttribute> result = new ArrayList<PmAttribute>();
		for (PmAttribute a : rawList) {
			if (type != null && type.equals(a.getDataType())) result.add(a);
		}
		return result;
	}
}
