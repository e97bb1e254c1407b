// Stand-in for the host PVM's BPEL message service (com.tibco.pvm.bpel.msg.util): a service whose operations receive messages.
package com.tibco.pvm.bpel.msg.util;

public interface PmBpelService {
    long getId();

    String getName();

    String getNamespace();

    String getModuleName();

    String getAppName();

    int getVersion();
}
