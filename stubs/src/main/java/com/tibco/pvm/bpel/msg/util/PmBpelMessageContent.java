// Stand-in for the host PVM's BPEL message service (com.tibco.pvm.bpel.msg.util): a stored message.
package com.tibco.pvm.bpel.msg.util;

public interface PmBpelMessageContent {
    long getId();
}
