/*
 * Pairs a message part name with the type designator that describes its content; it is stored
 * inside a serializable BxMessageDefinition.
 */
package com.tibco.bx.bpel;

import com.tibco.pvm.dataexch.xml.util.PmxTypeDesignator;

import java.io.Serializable;

public class BxMessagePartDefinition implements Serializable {
	private static final long serialVersionUID = -2257034361861830613L;
	
	String name;
    PmxTypeDesignator type;
    
    public BxMessagePartDefinition(String name, PmxTypeDesignator type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
    	return name;
    }

    public PmxTypeDesignator getType() {
    	return type;
    }
}
