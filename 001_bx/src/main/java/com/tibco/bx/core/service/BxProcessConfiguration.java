/*
 * Holds one process configuration: its name, process name, properties with their aliases, the
 * configured references, and a map from partner link to reference alias. The maps and set are
 * stored as given and can be replaced through setters. The lookup helpers treat a null collection
 * as empty.
 */
package com.tibco.bx.core.service;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Configuration of a process.
 */
public class BxProcessConfiguration {
	private final String name;
	private final String processName;

	// Initialized properties
	private Map<String, Object> properties;

	// Aliases for the properties
	private Map<String, String> propertyAliases;

	// Configured references
	private Set<BxReferenceConfig> references;

	// partnerLink to alias for the references
	private Map<String, String> referenceAliases;
	
	
	/**
	 * The collections are kept by reference, so later changes the caller makes to them are visible
	 * here.
	 */
	public BxProcessConfiguration(String name,
			String processName,
			Map<String, Object> properties,
			Map<String, String> propertyAliases,
			Set<BxReferenceConfig> references,
			Map<String, String> referenceAliases)
	{
		this.name = name;
		this.processName = processName;
		this.properties = properties;
		this.propertyAliases = propertyAliases;
		this.references = references;
		this.referenceAliases = referenceAliases;
	}

	public String getProcessName() {
		return processName;
	}

	public String getName() {
		return name;
	}

	public Map<String, Object> getProperties() {
		return properties;
	}

	public Map<String, String> getPropertyAliases() {
		return propertyAliases;
	}

	public Set<BxReferenceConfig> getReferences() {
		return references;
	}
	
	/**
	 * Scans the references one by one for a matching partner link; each reference's partner link
	 * must not be null, or the equals call fails.
	 */
	public boolean hasReference(String name) {
		if (references == null)
			return false;
		Iterator iterator = references.iterator();
		BxReferenceConfig ref;
		while (iterator.hasNext()) {
			ref = (BxReferenceConfig)iterator.next();
			if (ref.getPartnerLink().equals(name))
				return true;
		}
		return false;
	}
	
	/**
	 * Returns null both when there is no alias map and when the name has no entry;
	 * hasReferenceAlias tells these cases apart from a key mapped to null.
	 */
	public String getReferenceAlias(String name) {
		if (referenceAliases != null)
			return referenceAliases.get(name);
		return null;
	}
	
	public boolean hasReferenceAlias(String name) {
		if (referenceAliases != null)
			return referenceAliases.containsKey(name);
		return false;
	}

	public void setProperties(Map<String, Object> props) {
		properties = props;
	}

	/**
	 * Replaces the whole property alias map rather than merging into it.
	 */
	public void setPropertieAliases(Map<String, String> propAliases) {
		propertyAliases = propAliases;
	}

	public void setReferences(Set<BxReferenceConfig> refs) {
		references = refs;
	}

	public void setReferenceAliases(Map<String, String> refAliases) {
		referenceAliases = refAliases;
	}
	
}
