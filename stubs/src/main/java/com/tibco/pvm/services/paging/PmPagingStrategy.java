// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): the paging strategies.
package com.tibco.pvm.services.paging;

public enum PmPagingStrategy {
	PAGE_ON_DELETE, PAGE_ON_IDLE
}
