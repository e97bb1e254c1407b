// Stand-in for the host PVM's BPEL message service (com.tibco.pvm.bpel.msg.util): a message that waits for its receiver.
package com.tibco.pvm.bpel.msg.util;

import com.tibco.pvm.api.session.PmContext;
import java.util.Date;

public interface PmBpelPendingMessage {
    long getId();

    long getPartnerOpId();

    Long getEvalCorrelationSetsId();

    String getEvalCorrelationData(PmContext context);

    long getMessageContentId();

    Object getContextRef(PmContext context);

    Date getCreationTime();

    Date getExpirationDate();
}
