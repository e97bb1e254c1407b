// Stand-in for the BusinessWorks runtime API (com.tibco.bw.core.runtime.api): where a reply, fault or failure goes.
package com.tibco.bw.core.runtime.api;

import javax.xml.namespace.QName;
import org.osoa.sca.ServiceRuntimeException;

public interface ResponseContext {
    void confirm();

    <N> void reply(MessageContext messageContext, N[] reply);

    <N> void fault(MessageContext messageContext, N[] fault, QName faultName);

    void onException(ServiceRuntimeException exception);
}
