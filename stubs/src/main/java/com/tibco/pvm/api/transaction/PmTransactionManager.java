// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): the transaction manager.
package com.tibco.pvm.api.transaction;

public interface PmTransactionManager {
	void startTransaction();
	void commitTransaction();
	void rollbackTransaction();
	boolean isTransactionInProgress();
	boolean isTransactionMarkedForRollback();
	Object suspendTx();
	void resumeTx(Object transaction);
}
