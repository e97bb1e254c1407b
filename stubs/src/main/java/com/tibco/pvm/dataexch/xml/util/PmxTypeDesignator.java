// Stand-in for the host PVM's XML data exchange (com.tibco.pvm.dataexch.xml.util): designates a schema type or element by its QName.
package com.tibco.pvm.dataexch.xml.util;

import javax.xml.namespace.QName;

public interface PmxTypeDesignator {
    QName getName();

    boolean isElement();
}
