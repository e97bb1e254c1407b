package com.tibco.bx.bw.container.api;

import com.tibco.bw.core.runtime.api.Endpoint;
import com.tibco.bw.core.runtime.api.ReferenceEndpoint;
import com.tibco.bw.core.runtime.api.ServiceEndpoint;
import com.tibco.bx.api.BxExtModuleContext;
import com.tibco.bx.api.BxServiceRegistry;
import com.tibco.bx.api.BxSystem;
import com.tibco.bx.api.services.BxEndpointReference;
import com.tibco.bx.api.services.BxExtExecServiceAgent;
import com.tibco.bx.api.services.BxProviderEndpointAttr;
import com.tibco.bx.api.services.BxReplyEndpointReference;
import com.tibco.bx.api.services.BxWireEndpointReference;
import com.tibco.bx.bw.container.impl.BxEndpointFactoryImpl;
import com.tibco.bx.bw.container.impl.BxServiceRegistryImpl;
import com.tibco.bx.core.service.BxReferenceConfig;

import java.net.UnknownServiceException;

import org.genxdm.wsdl.components.Interface;
import org.slf4j.Logger;

/**
 * Factory to create various references and proxies.
 */
public abstract class BxEndpointFactory {

	/**
	 * Create BxServiceRegistry
	 * 
	 * @param log
	 *      The SLF4J logger.
	 * 
	 * @return service registry instance
	 */
	public static BxServiceRegistry createServiceRegistry(Logger log) {
		// Each call builds a new registry, so callers that need one shared registry must keep the
		// returned instance.
		return new BxServiceRegistryImpl(log);
	}

	/**
	 * Create an instance of a BxEndpointFactory for the given registry.
	 */
	public static BxEndpointFactory createEndpointFactory(BxServiceRegistry registry) {
		// The implementation casts the registry to BxServiceRegistryImpl, so any other registry
		// implementation fails here with ClassCastException.
		return new BxEndpointFactoryImpl(registry);
	}

	/**
	 * Creates a BxServiceEndpoint from the given service stack. The msgDataModel
	 * is used to decide which data model will be used (if application supports
	 * more than one data model)
	 * 
	 * @throws UnknownServiceException if no interface provider exists for the service
	 */
	public abstract ServiceEndpoint createServiceEndpoint(BxSystem bxSystem, BxExtExecServiceAgent agent, String serviceName,
	        Endpoint.MessageDataModel msgDataModel) throws UnknownServiceException;

	/**
	 * Creates from the given endpoint a BxEndpointReference for the given
	 * Interface. The Interface, generally a service partner link type declared in
	 * the WSDL, may declare one or more operations. To access such operations,
	 * the corresponding <code>send</code> method of the BxEndpointReference
	 * should be invoked.
	 */
	public abstract BxEndpointReference createReference(ReferenceEndpoint endpoint, Interface intf);

	/**
	 * Dynamic configs resolve their target on every call. Static ones resolve it now and fail if
	 * no matching private service is registered.
	 */
	public abstract BxWireEndpointReference createReference(BxExtModuleContext moduleContext, BxReferenceConfig referenceConfig,
	        String instanceId);

	/**
	 * Rebuilds a reply reference from a provider endpoint attribute. It may return null when no
	 * response context can be found.
	 */
	public abstract BxReplyEndpointReference createProviderEndpointReference(BxSystem bxSystem,
	        BxProviderEndpointAttr providerEndpointAttr);

	/**
	 * Inverse of createProviderEndpointReference: the returned attribute can be passed back there
	 * to get a reply reference.
	 */
	public abstract BxProviderEndpointAttr serializeProviderEndpointReference(BxReplyEndpointReference replyRef,
	        Integer engineID);
}
