/*
 * Names a BPEL property with its type designator and holds the aliases that
 * BxPropertyRegistry.setPropertyAliases assigns to it.
 */
package com.tibco.bx.bpel;

import com.tibco.pvm.dataexch.bpel.property.PmxBpelPropertyAliasDefinition;
import com.tibco.pvm.dataexch.bpel.property.PmxBpelPropertyDefinition;
import com.tibco.pvm.dataexch.xml.util.PmxTypeDesignator;

import java.io.Serializable;

import javax.xml.namespace.QName;

public class BxPropertyDefinition implements PmxBpelPropertyDefinition, Serializable {
	private static final long serialVersionUID = 630063446187501503L;
	QName name;
    PmxTypeDesignator typeDesignator;
    /**
     * Null until the registry's setPropertyAliases runs; afterwards a list, which is empty when no
     * alias names this property.
     */
    Iterable<PmxBpelPropertyAliasDefinition> aliases;
    
    public BxPropertyDefinition(QName name, PmxTypeDesignator typeDesignator) {
        this.name = name;
        this.typeDesignator = typeDesignator;
    }

    public QName getName() {
        return name;
    }
    public Iterable<PmxBpelPropertyAliasDefinition> getAliases() {
        return aliases;
    }

    @Override
    public PmxTypeDesignator getTypeDesignator() {
        return typeDesignator;
    }

    public void setAliases(Iterable<PmxBpelPropertyAliasDefinition> aliases) {
        this.aliases = aliases;
    }
}
