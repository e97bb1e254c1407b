// Stand-in for the host PVM's XML data exchange (com.tibco.pvm.dataexch.xml.message.impl): keeps a message's name and parts.
package com.tibco.pvm.dataexch.xml.message.impl;

import com.tibco.pvm.dataexch.xml.message.PmxWSDLMessage;
import com.tibco.pvm.dataexch.xml.message.PmxWSDLMessagePart;
import java.io.Serializable;
import java.util.List;
import javax.xml.namespace.QName;

public class PmxSimpleWSDLMessage implements PmxWSDLMessage, Serializable {
    private static final long serialVersionUID = 1L;
    private final QName name;
    private final List<PmxWSDLMessagePart> parts;

    public PmxSimpleWSDLMessage(QName name, List<PmxWSDLMessagePart> parts) {
        this.name = name;
        this.parts = parts;
    }

    public QName getName() {
        return name;
    }

    public List<PmxWSDLMessagePart> getParts() {
        return parts;
    }
}
