package com.tibco.bx.api.services;

import com.tibco.pvm.api.PmWorkUnit;

/**
 * The bx reference provider manager
 */
public interface BxReferenceProviderManager {
	/**
	 * register bx component process reference
	 * @param componentId
	 * @param referenceName
	 * @param epr
	 */
	public void registerReference(String componentId, String referenceName, BxEndpointReference epr);
	
	/**
	 * get bx component process reference
	 * @param workUnit
	 * @param referenceName
	 * @return
	 */
	public BxEndpointReference getReference(PmWorkUnit workUnit, String referenceName);
	
	/**
	 * remove bx component registered process reference
	 * @param componentId
	 */
	public void removeReferences(String componentId);
}
