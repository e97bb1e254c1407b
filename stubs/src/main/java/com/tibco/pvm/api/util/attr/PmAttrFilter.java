// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): a filter over attribute lists.
package com.tibco.pvm.api.util.attr;

import java.util.List;

public interface PmAttrFilter {
	List<PmAttribute> filter(List<PmAttribute> rawList);
}
