// Stand-in for the host PVM's signal extension (com.tibco.pvm.ext.signal.util): a signal that waits for its receiver.
package com.tibco.pvm.ext.signal.util;

import com.tibco.pvm.api.session.PmContext;
import java.util.Date;

public interface PmExtSignalPending {
    long getId();

    long getSignalDefId();

    String getEvalCorrelationData(PmContext context);

    Object getSignal(PmContext context);

    Date getCreationTime();

    Date getExpirationDate();
}
