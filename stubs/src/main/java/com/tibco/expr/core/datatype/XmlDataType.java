// Stand-in for the host's expression engine (com.tibco.expr.core.datatype): an XML schema type or element.
package com.tibco.expr.core.datatype;

import javax.xml.namespace.QName;

public interface XmlDataType extends DataType {
    QName getName();

    boolean isElement();
}
