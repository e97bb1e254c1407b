package com.tibco.bx.core.service;

import com.tibco.bx.api.services.BxEndpointReference;
import com.tibco.bx.api.services.BxReferenceProviderManager;
import com.tibco.pvm.api.PmWorkUnit;
import com.tibco.pvm.api.session.PmContext;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the endpoint references registered per module URI and reference name.
 * Subclasses resolve the reference for a work unit.
 * To register a reference, use the registerReference() method.
 */
public abstract class BxReferenceProviderManagerImpl implements BxReferenceProviderManager {

	protected PmContext context;
	
	/**
	 * The outer map is keyed by module URI, the inner maps by reference name. Only the outer map
	 * is a ConcurrentHashMap; the per-module maps are plain HashMaps.
	 */
	private Map<String, Map<String, BxEndpointReference>> referenceProviders = new ConcurrentHashMap<String, Map<String, BxEndpointReference>>();
	
	public BxReferenceProviderManagerImpl(PmContext context) {
		this.context = context;
	}

	
	@Override
	public void registerReference(String moduleURI, String name, BxEndpointReference provider) {
		// Registering the same name twice for a module replaces the earlier provider.
		Map<String, BxEndpointReference> map = referenceProviders.get(moduleURI);
		if (map == null) {
			map = new HashMap<String, BxEndpointReference>();
			referenceProviders.put(moduleURI, map);
		}
		map.put(name, provider);
	}


	/**
	 * @return the endpoint reference for the named reference of the work unit.
	 */
	@Override
	abstract public BxEndpointReference getReference(PmWorkUnit workUnit, String refName);
	
	
	/**
	 * @return the endpoint reference registered for this module and reference name.
	 */
	protected BxEndpointReference getReference(String moduleURI, String refName) {
		// Null when the module has no registrations or the name is unknown in it.
		if (referenceProviders.get(moduleURI) != null)
			return referenceProviders.get(moduleURI).get(refName);
		else
			return null;
	}
	

	@Override
	public void removeReferences(String moduleURI) {
		// Drops every reference of the module at once.
		referenceProviders.remove(moduleURI);
	}

}
