// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): makes storage models from their resources.
package com.tibco.pvm.util.config.model;

import com.tibco.pvm.system.util.PmStorageModel;

import java.util.Properties;

import javax.sql.DataSource;

public interface PmStorageModelFactory {
	PmStorageModel newStorageModel();
	PmStorageModel newStorageModel(Properties properties);
	PmStorageModel newStorageModel(Object primary);
	PmStorageModel newStorageModel(Object direct, DataSource dataSource, Object primary, Object secondary);
}
