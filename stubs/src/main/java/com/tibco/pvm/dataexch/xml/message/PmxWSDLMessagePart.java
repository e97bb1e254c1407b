// Stand-in for the host PVM's XML data exchange (com.tibco.pvm.dataexch.xml.message): a part of a WSDL message, with its contents.
package com.tibco.pvm.dataexch.xml.message;

import com.tibco.pvm.api.PmTask;
import com.tibco.pvm.api.PmWorkUnit;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.dataexch.xml.PmxDataMessageTypes;
import com.tibco.pvm.dataexch.xml.util.PmxTypeDesignator;

public interface PmxWSDLMessagePart {
    String getName();

    PmxTypeDesignator getTypeDesignator();

    Object getContents(PmContext context, PmWorkUnit workUnit, boolean b1, boolean b2);

    PmxDataMessageTypes getPartType(PmContext context, PmTask task);

    String getSerializedContents();

    void validate(PmContext context, PmTask task, PmxDataMessageTypes to);
}
