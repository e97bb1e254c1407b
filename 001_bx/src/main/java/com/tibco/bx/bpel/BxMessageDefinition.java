/*
 * Holds a message QName and its ordered list of part definitions; BxMessageRegistry keys it by
 * that name. The list is kept as passed, not copied.
 */
package com.tibco.bx.bpel;

import java.io.Serializable;
import java.util.List;

import javax.xml.namespace.QName;

public class BxMessageDefinition implements Serializable {
	private static final long serialVersionUID = 4957031428022089852L;
    
    QName name;
    List<BxMessagePartDefinition> parts;

    public BxMessageDefinition(QName name, List<BxMessagePartDefinition> parts) {
        this.name = name;
        this.parts = parts;
    }

    public QName getName() {
    	return name;
    }

    public List<BxMessagePartDefinition> getParts() {
    	return parts;
    }

}
