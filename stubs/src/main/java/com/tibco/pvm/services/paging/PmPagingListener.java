// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): a listener of process instances paged in and out.
package com.tibco.pvm.services.paging;

public interface PmPagingListener {
}
