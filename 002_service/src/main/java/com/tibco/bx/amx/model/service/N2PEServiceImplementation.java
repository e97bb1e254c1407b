/*
 * A marker subtype that adds no members to the service implementation type.
 */
package com.tibco.bx.amx.model.service;

public interface N2PEServiceImplementation extends BxServiceImplementation
{
}
