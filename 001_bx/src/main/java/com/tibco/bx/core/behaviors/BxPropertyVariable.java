/*
 * Holds one property variable's name, resolved value and type QName, all set in the constructor
 * with no setters; BxPropertyVariablesUtil creates and stores these.
 */
package com.tibco.bx.core.behaviors;

import javax.xml.namespace.QName;

public class BxPropertyVariable {

    String name;
    Object value;
    QName qName;
    
    public BxPropertyVariable(String name, Object value, QName qName) {
        this.name = name;
        this.value = value;
        this.qName = qName;
    }
    
    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }
    
    public QName getqName() {
        return qName;
    }

    @Override
    public String toString() {
        return "BxPropertyVariable [var=" + name + ", value=" + value + ", qName=" + qName + "]";
    }
    

}
