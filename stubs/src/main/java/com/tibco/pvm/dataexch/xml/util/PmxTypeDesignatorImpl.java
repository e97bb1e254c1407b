// Stand-in for the host PVM's XML data exchange (com.tibco.pvm.dataexch.xml.util): keeps the QName of a schema type or element.
package com.tibco.pvm.dataexch.xml.util;

import java.io.Serializable;
import javax.xml.namespace.QName;

public class PmxTypeDesignatorImpl implements PmxTypeDesignator, Serializable {
    private static final long serialVersionUID = 1L;
    private final QName name;
    private final boolean element;

    public PmxTypeDesignatorImpl(QName name, boolean element) {
        this.name = name;
        this.element = element;
    }

    public QName getName() {
        return name;
    }

    public boolean isElement() {
        return element;
    }

    public String toString() {
        return (element ? "element " : "type ") + name;
    }
}
