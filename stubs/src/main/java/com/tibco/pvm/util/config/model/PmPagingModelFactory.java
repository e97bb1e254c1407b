// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): makes paging models from their resources.
package com.tibco.pvm.util.config.model;

import com.tibco.pvm.system.util.PmPagingModel;

import java.util.Properties;

public interface PmPagingModelFactory {
	PmPagingModel newPagingModel(Properties properties);
	PmPagingModel newPagingModel(Object primary);
	PmPagingModel newPagingModel(Object primary, Object[] secondary);
}
