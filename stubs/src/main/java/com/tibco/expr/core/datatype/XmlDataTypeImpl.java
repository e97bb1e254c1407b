// Stand-in for the host's expression engine (com.tibco.expr.core.datatype): an XML schema type or element, by its QName.
package com.tibco.expr.core.datatype;

import com.tibco.expr.core.util.type.TypeNameImpl;
import javax.xml.namespace.QName;

public class XmlDataTypeImpl extends DataTypeImpl implements XmlDataType {
    private static final long serialVersionUID = 1L;
    private final boolean element;

    public XmlDataTypeImpl(QName name, boolean element, boolean compound) {
        super(new TypeNameImpl<String>(name.getNamespaceURI(), name.getLocalPart()), compound,
                (element ? "element " : "type ") + name);
        this.element = element;
    }

    public QName getName() {
        return new QName((String) getTypeName().getSpace(), getTypeName().getLocalName());
    }

    public boolean isElement() {
        return element;
    }
}
