/*
 * Collects property definitions keyed by name and a list of alias definitions, then links them.
 * setPropertyAliases has to run after all adds so each definition gets its aliases and each
 * matching alias gets its definition. getPropertyAliasDefinition picks the alias for a property by
 * message type, falling back to element name.
 */
package com.tibco.bx.bpel;

import com.tibco.pvm.dataexch.bpel.property.PmxBpelPropertyAliasDefinition;
import com.tibco.pvm.dataexch.bpel.property.PmxBpelPropertyDefinition;
import com.tibco.pvm.dataexch.bpel.property.PmxBpelPropertyRegistry;
import com.tibco.pvm.dataexch.xml.util.PmxTypeDesignator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

public class BxPropertyRegistry implements PmxBpelPropertyRegistry, Serializable {
	private static final long serialVersionUID = 3177581206367734282L;
	
	Map<QName, BxPropertyDefinition> propertyDefinitions;
    List<BxPropertyAliasDefinition> propertyAliasDefinitions = new ArrayList<BxPropertyAliasDefinition>();

    public BxPropertyRegistry() {
        this.propertyDefinitions = new HashMap<QName, BxPropertyDefinition>();
        this.propertyAliasDefinitions = new ArrayList<BxPropertyAliasDefinition>();
    }

    public void addPropertyDefinition(QName name, PmxTypeDesignator typeDesignator) {
        // Replaces any earlier definition with the same name.
        propertyDefinitions.put(name, new BxPropertyDefinition(name, typeDesignator));
    }

    public void addPropertyAliasDefinition(BxPropertyAliasDefinition propertyAlias) {
        propertyAliasDefinitions.add(propertyAlias);
    }

    public void setPropertyAliases() {
    	for (BxPropertyDefinition propertyDefinition : propertyDefinitions.values()) {
    		List<PmxBpelPropertyAliasDefinition> aliases = getMatchingAliasDefinitions(propertyDefinition.getName());
    		propertyDefinition.setAliases(aliases);
        	// Back-links each matching alias; an alias whose property name has no definition is
        	// left without one.
        	for (PmxBpelPropertyAliasDefinition alias : aliases) {
        		((BxPropertyAliasDefinition)alias).setPropertyDefinition(propertyDefinition);
    		}
    	}
    }

    /**
     * Linear scan keeping the order aliases were added; returns an empty list when no alias names
     * the property.
     */
    private List<PmxBpelPropertyAliasDefinition> getMatchingAliasDefinitions(QName propertyName) {
    	List<PmxBpelPropertyAliasDefinition> aliasDefinitions = new ArrayList<PmxBpelPropertyAliasDefinition>();
    	for (BxPropertyAliasDefinition alias : propertyAliasDefinitions) {
    		if (propertyName.equals(alias.getPropertyName())) {
    			aliasDefinitions.add(alias);
    		}
    	}
    	return aliasDefinitions;
    }
    
    /**
     * A message-type match returns at once, while an element match is only remembered and the last
     * one seen wins. Example: aliases A (element e) then B (message m) for property p; the query
     * (p, m, e) returns B and (p, x, e) returns A. propertyName and messageType must be non-null
     * because equals is called on them; elementName may be null.
     */
    public PmxBpelPropertyAliasDefinition getPropertyAliasDefinition(QName propertyName, QName messageType, QName elementName) {
    	BxPropertyAliasDefinition match = null;
    	for (BxPropertyAliasDefinition alias : propertyAliasDefinitions) {
    		if (propertyName.equals(alias.getPropertyName())) {
    			if (messageType.equals(alias.getMessageType())) {
    				return alias;
    			} else if (elementName != null && elementName.equals(alias.getElement())) {
    				match = alias;
    			}
    		}
    	}
    	return match;
    }

    public PmxBpelPropertyDefinition getPropertyDefinition(QName name) {
        return propertyDefinitions.get(name);
    }

}
