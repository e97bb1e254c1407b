package com.tibco.bx.api;

import com.tibco.bx.api.services.BxEndpointReference;

import org.eclipse.wst.wsdl.PortType;

/** The BxReferenceProviderFactory provides a factory to be
 * used for creating dynamically configured endpoint references.
 *
 */
public interface BxReferenceProviderFactory {

	/** Returns a BxEndpointReference initialized from its parameters 
	 * @param pt
	 * @param bindingName
	 */
	public BxEndpointReference createEndpointReference(PortType pt, String bindingName);

}
