// Stand-in for the host PVM's XML data exchange (com.tibco.pvm.dataexch.xml.message): a WSDL message with its parts.
package com.tibco.pvm.dataexch.xml.message;

import java.util.List;
import javax.xml.namespace.QName;

public interface PmxWSDLMessage {
    QName getName();

    List<PmxWSDLMessagePart> getParts();
}
