// Stand-in for the host PVM's XML data exchange (com.tibco.pvm.dataexch.xml.message.impl): keeps a part's name, type and contents; serializes them in the data environment of the work unit (else of the system), validates them in that of a task.
package com.tibco.pvm.dataexch.xml.message.impl;

import com.tibco.pvm.api.PmTask;
import com.tibco.pvm.api.PmWorkUnit;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.dataexch.bpel.PmxBpelDataEnv;
import com.tibco.pvm.dataexch.bpel.PmxBpelDataEnvManager;
import com.tibco.pvm.dataexch.xml.PmxDataMessageTypes;
import com.tibco.pvm.dataexch.xml.PmxSerializer;
import com.tibco.pvm.dataexch.xml.message.PmxWSDLMessagePart;
import com.tibco.pvm.dataexch.xml.util.PmxTypeDesignator;
import java.io.Serializable;
import javax.xml.namespace.QName;

public class PmxSimpleWSDLMessagePart implements PmxWSDLMessagePart, Serializable {
    private static final long serialVersionUID = 1L;
    private final PmxTypeDesignator type;
    private final String name;
    private final Object contents;
    private final PmxDataMessageTypes partType;
    private final transient PmxBpelDataEnv dataEnv;

    public PmxSimpleWSDLMessagePart(PmContext context, PmWorkUnit workUnit, PmxTypeDesignator type, String name, Object contents,
            PmxDataMessageTypes partType) {
        this.type = type;
        this.name = name;
        this.contents = contents;
        PmxBpelDataEnv env = workUnit == null ? null : PmxBpelDataEnvManager.getDataEnv(context, workUnit);
        this.dataEnv = env != null ? env : PmxBpelDataEnvManager.getSystemDataEnv(context);
        this.partType = partType != null ? partType : dataEnv.isNode(contents) != null ? dataEnv.isNode(contents) : PmxDataMessageTypes.Any;
    }

    public String getName() {
        return name;
    }

    public PmxTypeDesignator getTypeDesignator() {
        return type;
    }

    // asked for a node, an atomic value comes as the part's element that the data environment's serializer makes
    public Object getContents(PmContext context, PmWorkUnit workUnit, boolean b1, boolean asValue) {
        if (asValue || contents == null || dataEnv.isNode(contents) != null) {
            return contents;
        }
        PmxSerializer<?> serializer = dataEnv.getDefaultSerializer();
        return serializer.createNode(new QName(name), type.getName(), serializer.serialize(null, contents));
    }

    public PmxDataMessageTypes getPartType(PmContext context, PmTask task) {
        return partType;
    }

    public String getSerializedContents() {
        return dataEnv.isNode(contents) != null ? dataEnv.serializeNode(contents, false) : String.valueOf(contents);
    }

    public void validate(PmContext context, PmTask task, PmxDataMessageTypes to) {
        PmxBpelDataEnvManager.getDataEnv(context, task).validatePart(contents, type.getName(), type.isElement(), partType, to);
    }
}
