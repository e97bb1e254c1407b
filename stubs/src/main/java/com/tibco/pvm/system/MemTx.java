// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): a transaction manager: what a transaction schedules is delivered when it commits; a rollback undoes what it created and scheduled.
package com.tibco.pvm.system;

import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.api.transaction.PmTransactionManager;

import java.util.ArrayList;
import java.util.List;

final class MemTx implements PmTransactionManager {
	private final MemSystem system;
	private final List<Runnable> deliveries = new ArrayList<Runnable>();
	private final List<Runnable> undo = new ArrayList<Runnable>();
	private boolean inProgress;

	MemTx(MemSystem system) {
		this.system = system;
	}

	/** Delivers at once, or when the context's transaction in progress commits; the undo runs if it rolls back. */
	static void schedule(MemSystem system, PmContext context, Runnable delivery, Runnable undo) {
		MemTx tx = of(context);
		if (tx != null && tx.inProgress) {
			tx.deliveries.add(delivery);
			tx.undo.add(undo);
		} else {
			system.deliver(List.of(delivery));
		}
	}

	/** Keeps how to undo what the context's transaction in progress creates. */
	static void created(PmContext context, Runnable undo) {
		MemTx tx = of(context);
		if (tx != null && tx.inProgress) tx.undo.add(undo);
	}

	private static MemTx of(PmContext context) {
		return context != null && context.getTransactionManager() instanceof MemTx ? (MemTx) context.getTransactionManager() : null;
	}

	public void startTransaction() { inProgress = true; }

	public void commitTransaction() {
		inProgress = false;
		List<Runnable> due = new ArrayList<Runnable>(deliveries);
		deliveries.clear();
		undo.clear();
		system.deliver(due);
	}

	public void rollbackTransaction() {
		inProgress = false;
		deliveries.clear();
		for (int i = undo.size() - 1; i >= 0; i--) {
			undo.get(i).run();
		}
		undo.clear();
	}

	public boolean isTransactionInProgress() { return inProgress; }
	public boolean isTransactionMarkedForRollback() { return false; }

	public Object suspendTx() {
		Boolean suspended = inProgress;
		inProgress = false;
		return suspended;
	}

	public void resumeTx(Object transaction) { inProgress = Boolean.TRUE.equals(transaction); }
}
