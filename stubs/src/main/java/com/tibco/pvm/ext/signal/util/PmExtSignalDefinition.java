// Stand-in for the host PVM's signal extension (com.tibco.pvm.ext.signal.util): a signal of an application, with its parameters and timeout (seconds).
package com.tibco.pvm.ext.signal.util;

import com.tibco.pvm.api.session.PmContext;
import java.util.Map;

public interface PmExtSignalDefinition {
    long getId();

    long getSignalAppId();

    String getSignalName();

    /** The parameters as they were given, by name. */
    <P> Map<String, P> getSignalParameters(PmContext context);

    long getSignalTimeout();
}
