// Stand-in for the host PVM's BPEL message service (com.tibco.pvm.bpel.msg.util): the running instance that joining messages go to.
package com.tibco.pvm.bpel.msg.util;

import com.tibco.pvm.api.PmProcessInstance;
import com.tibco.pvm.api.session.PmContext;

public interface PmBpelReceiveStarter {
    PmProcessInstance getProcessInstance(PmContext context);
}
