// Stand-in for the BusinessWorks runtime API (com.tibco.bw.core.runtime.api): a fault raised by a service binding.
package com.tibco.bw.core.runtime.api;

import javax.xml.namespace.QName;

public class ServiceBindingFault extends Exception {
    private static final long serialVersionUID = 1L;
    private final QName qname;
    private final Object data;

    public ServiceBindingFault(String message, QName qname, Object data) {
        super(message);
        this.qname = qname;
        this.data = data;
    }

    public QName getQName() {
        return qname;
    }

    public Object getData() {
        return data;
    }
}
