// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): keeps the attributes whose names are listed.
package com.tibco.pvm.api.util.attr.filters;

import com.tibco.pvm.api.util.attr.PmAttrFilter;
import com.tibco.pvm.api.util.attr.PmAttribute;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class PmFilterAttrsByNameList implements PmAttrFilter {
	private final Collection<String> names;

	public PmFilterAttrsByNameList(Collection<String> names) {
		this.names = names;
	}

	public List<PmAttribute> filter(List<PmAttribute> rawList) {
		List<PmAttribute> result = new ArrayList<PmAttribute>();
		for (PmAttribute a : rawList) {
			if (names.contains(a.getName())) result.add(a);
		}
		return result;
	}
}
