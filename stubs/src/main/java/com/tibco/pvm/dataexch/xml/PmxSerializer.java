// Stand-in for the host PVM's XML data exchange (com.tibco.pvm.dataexch.xml): reads, writes and takes apart the nodes of one message model.
package com.tibco.pvm.dataexch.xml;

import com.tibco.expr.core.datatype.XmlDataType;
import java.io.IOException;
import java.util.List;
import javax.xml.namespace.QName;

public interface PmxSerializer<N> {
    PmxDataMessageTypes getType();

    boolean isNode(Object value);

    N deserializeNode(String xml) throws IOException;

    N deserializeNodeUntyped(String xml) throws IOException;

    Object deserialize(XmlDataType type, String value);

    String serializeNode(Object node);

    String serialize(XmlDataType type, Object value);

    N getDocumentElement(Object node);

    String getTextValue(Object node);

    Object getValue(Object node, QName type);

    Object convertAtom(Object value, XmlDataType type);

    N createNode(QName name, QName type, String value);

    QName createQName(Object node);

    List<N> getParts(Object message);

    Object convert(Object node);

    Object fixUp(Object node);

    String fixUpAndSerialize(Object node, String namespace, String name);

    N[] nodeArray(int size);
}
