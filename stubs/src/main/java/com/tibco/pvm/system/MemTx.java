// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): a transaction manager that marks where a transaction begins and ends; the stand-in keeps no log to roll back.
package com.tibco.pvm.system;

import com.tibco.pvm.api.transaction.PmTransactionManager;

final class MemTx implements PmTransactionManager {
	private boolean inProgress;

	public void startTransaction() { inProgress = true; }
	public void commitTransaction() { inProgress = false; }
	public void rollbackTransaction() { inProgress = false; }
	public boolean isTransactionInProgress() { return inProgress; }
	public boolean isTransactionMarkedForRollback() { return false; }

	public Object suspendTx() {
		Boolean suspended = inProgress;
		inProgress = false;
		return suspended;
	}

	public void resumeTx(Object transaction) { inProgress = Boolean.TRUE.equals(transaction); }
}
