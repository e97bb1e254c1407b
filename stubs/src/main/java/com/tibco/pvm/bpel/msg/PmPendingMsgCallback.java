// Stand-in for the host PVM's BPEL message service (com.tibco.pvm.bpel.msg): told when pending messages expire or their receivers are to be found again.
package com.tibco.pvm.bpel.msg;

public interface PmPendingMsgCallback {
}
