// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): a transaction failure.
package com.tibco.pvm.api.transaction.exceptions;

public class PmTransactionException extends RuntimeException {
	private static final long serialVersionUID = 1L;
}
