// Stand-in for the host's expression engine (com.tibco.expr.core.datatype): the XML schema built-in types, and LIST, the compound type of repeated values.
package com.tibco.expr.core.datatype;

import javax.xml.XMLConstants;
import javax.xml.namespace.QName;

public final class XmlDataTypes {
    public static final XmlDataType STRING = of("string");
    public static final XmlDataType BOOLEAN = of("boolean");
    public static final XmlDataType INT = of("int");
    public static final XmlDataType INTEGER = of("integer");
    public static final XmlDataType UNSIGNED_INT = of("unsignedInt");
    public static final XmlDataType LONG = of("long");
    public static final XmlDataType FLOAT = of("float");
    public static final XmlDataType DOUBLE = of("double");
    public static final XmlDataType DATE = of("date");
    public static final XmlDataType TIME = of("time");
    public static final XmlDataType DATE_TIME = of("dateTime");
    public static final XmlDataType DURATION = of("duration");
    public static final XmlDataType LIST = new XmlDataTypeImpl(new QName(XMLConstants.W3C_XML_SCHEMA_NS_URI, "list"), false, true);

    private XmlDataTypes() {
    }

    private static XmlDataType of(String name) {
        return new XmlDataTypeImpl(new QName(XMLConstants.W3C_XML_SCHEMA_NS_URI, name), false, false);
    }
}
