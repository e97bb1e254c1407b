package com.tibco.bx.api.services;

/**
 * A wire call that points to bx component endpoint located in the directory
 */
public interface BxWireEndpointReference extends BxEndpointReference {
	/**
	 * boolean if this is an inline wire reference
	 * @return true if inline, otherwise asynchronous
	 */
	public boolean isInline();

	/**
	 * Returns the endpoint reference as text rather than a typed object.
	 */
	public String getEPR();
}
