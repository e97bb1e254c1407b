// Stand-in for the host PVM's XML data exchange (com.tibco.pvm.dataexch.xml): a data environment, the serializers and schema types of one message model.
package com.tibco.pvm.dataexch.xml;

import javax.xml.namespace.QName;

public interface PmxDataEnv {
    PmxDataMessageTypes getDefaultMessageType();

    <N> PmxSerializer<N> getDefaultSerializer();

    <N> PmxSerializer<N> getSerializer(N node);

    <N> PmxSerializer<N> getSerializerByType(PmxDataMessageTypes type);

    /** The message model of a node, null for a value that is no node. */
    PmxDataMessageTypes isNode(Object value);

    String serializeNode(Object node, boolean pretty);

    /** The schema that defines a type or element, null if none was registered. */
    Object getType(QName name, boolean element);

    /** The context in which nodes of a message model are made. */
    Object getTypedContextByType(PmxDataMessageTypes type);
}
