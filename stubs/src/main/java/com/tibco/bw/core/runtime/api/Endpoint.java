// Stand-in for the BusinessWorks runtime API (com.tibco.bw.core.runtime.api): an endpoint messages are invoked on.
package com.tibco.bw.core.runtime.api;

public interface Endpoint {
    enum MessageDataModel { Axiom, DOM, XiNode, Txdm }

    MessageDataModel[] getMessageDataModel();

    <N> void invoke(MessageContext messageContext, N[] message);
}
