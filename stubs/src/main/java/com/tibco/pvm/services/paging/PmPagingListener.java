// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): a listener of process instances paged in and out.
package com.tibco.pvm.services.paging;

import com.tibco.pvm.api.PmProcessInstance;

public interface PmPagingListener {
	void onPageIn(PmProcessInstance instance);
	void onPagedOut(PmProcessInstance instance);
}
