// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): a paging model the system enables.
package com.tibco.pvm.system.util;

public interface PmPagingModel {
}
