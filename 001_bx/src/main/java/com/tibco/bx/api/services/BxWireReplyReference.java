package com.tibco.bx.api.services;

/**
 * Represents a reference to a provider wait for reply.
 * 
 * Reply reference, a reply reference is created each time a remote endpoint
 * expects a reply, including asynchronous operations.
 * 
 * The creation and registration of a reply endpoint reference is
 * hidden from the program because it is done automatically in the runtime. 
 * This is true for all transports. But the method of referencing the
 * endpoint depends on the transport.
 */
public interface BxWireReplyReference extends BxReplyEndpointReference {

}
