// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): the transaction types.
package com.tibco.pvm.api.transaction;

public enum PmTxType {
	XA, NON_XA
}
