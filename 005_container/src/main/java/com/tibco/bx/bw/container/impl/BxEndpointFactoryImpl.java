/*
 * Builds the container's endpoints, references and reply references on top of a shared service
 * registry. Static wire references resolve a private service endpoint from a computed EPR when
 * they are created, while dynamic ones look up their target on each call. Reply references are
 * turned into BxProviderEndpointAttr by serializeProviderEndpointReference and rebuilt by
 * createProviderEndpointReference. Between those two calls, service response handlers are parked
 * in a key-indexed map, while wire replies carry their response context as Java-serialized bytes
 * instead.
 */
package com.tibco.bx.bw.container.impl;

import com.tibco.bw.core.runtime.api.Endpoint;
import com.tibco.bw.core.runtime.api.ReferenceEndpoint;
import com.tibco.bw.core.runtime.api.ResponseContext;
import com.tibco.bx.api.BxExtModuleContext;
import com.tibco.bx.api.BxProcessInfo;
import com.tibco.bx.api.BxServiceRegistry;
import com.tibco.bx.api.BxSystem;
import com.tibco.bx.api.services.BxEndpointReference;
import com.tibco.bx.api.services.BxExtExecServiceAgent;
import com.tibco.bx.api.services.BxExtInterfaceProvider;
import com.tibco.bx.api.services.BxMessageType;
import com.tibco.bx.api.services.BxProviderEndpointAttr;
import com.tibco.bx.api.services.BxReplyEndpointReference;
import com.tibco.bx.api.services.BxWireEndpointReference;
import com.tibco.bx.bw.container.api.BxEndpointFactory;
import com.tibco.bx.bw.container.api.BxReferenceEndpoint;
import com.tibco.bx.bw.container.api.BxServiceEndpoint;
import com.tibco.bx.core.BxObjectInputStream;
import com.tibco.bx.core.behaviors.activity.BxReceiveBaseBehavior;
import com.tibco.bx.core.service.BxReferenceConfig;
import com.tibco.pvm.api.session.PmContext;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.net.UnknownServiceException;
import java.util.HashMap;
import java.util.Map;

import javax.xml.namespace.QName;

import org.genxdm.wsdl.components.Interface;
import org.osoa.sca.ServiceUnavailableException;

/**
 * Factory to create various references and proxies.
 */
public class BxEndpointFactoryImpl extends BxEndpointFactory {

	/**
	 * Registry of all services available.
	 */
	private BxServiceRegistryImpl registry;

	/**
	 * Response contexts of service response handlers, keyed by handler key. An entry is added when
	 * a handler is serialized and removed when it is rebuilt, except on a receive thread.
	 */
	private Map<String, ResponseContext> serviceEndpointResponseContextMap;

	public BxEndpointFactoryImpl(BxServiceRegistry registry) {
		super();

		// The registry is held as the concrete implementation, so any other BxServiceRegistry
		// implementation fails here with ClassCastException.
		this.registry = (BxServiceRegistryImpl) registry;
		serviceEndpointResponseContextMap = new HashMap<String, ResponseContext>();
	}

	/**
	 * Creates a BxServiceEndpoint from the given service stack. The msgDataModel
	 * is used to decide which data model will be used (if application supports
	 * more than one data model)
	 * 
	 * @return BxServiceEndpoint
	 * @throws UnknownServiceException if no interface provider exists for the service
	 */
	@Override
	public BxServiceEndpoint createServiceEndpoint(BxSystem bxSystem, BxExtExecServiceAgent agent, String serviceName,
	        Endpoint.MessageDataModel msgDataModel) throws UnknownServiceException {

		BxExtInterfaceProvider interfaceProvider = bxSystem.getExtInterfaceProvider(serviceName, agent);
		// A missing interface provider for this name under this agent is reported as
		// UnknownServiceException carrying the service name.
		if (interfaceProvider == null) {
			throw new UnknownServiceException(serviceName);
		}

		// Process info is read live from the agent, so the app and module names and versions
		// follow the agent.
		return new BxServiceEndpointImpl(interfaceProvider, new BxProcessInfoImpl(agent), msgDataModel);
	}

	/**
	 * Creates from the given endpoint a BxEndpointReference for the given
	 * Interface. The Interface, generally a service partner link type declared in
	 * the WSDL, may declare one or more operations. To access such operations,
	 * the corresponding <code>send</code> method of the BxEndpointReference
	 * should be invoked.
	 */
	@Override
	public BxEndpointReference createReference(ReferenceEndpoint endpoint, Interface intf) {
		return new BxReferenceRequestHandler(endpoint, intf);
	}

	@Override
	public BxWireEndpointReference createReference(BxExtModuleContext moduleContext, BxReferenceConfig referenceConfig,
	        String instanceId) {

		BxReferenceEndpoint reference;

		// Dynamic references are not bound now: the partner link name becomes the endpoint name,
		// and the target is resolved per message from the registry.
		if (referenceConfig.isDynamic()) {

			reference = new BxDynamicReferenceEndpoint(registry, referenceConfig.getPartnerLink());
		}
		else // static reference.
		{
			String EPR;
			// Without an instance id, the EPR is derived from the process template's app and
			// module coordinates plus the process and service names. With one, it is built from
			// the application context's name and version, with no module parts and the instance id
			// in the process-name slot.
			if (instanceId == null) {

				BxProcessInfo processInfo = moduleContext.getProcessTemplateInfo(referenceConfig.getProcessName());

				EPR = BxServiceRegistryImpl.createPrivateEPR(processInfo.getAppName(), processInfo.getAppVersion(),
				        processInfo.getModuleName(), processInfo.getModuleVersion(), referenceConfig.getProcessName(),
				        referenceConfig.getServiceName());

			}
			else {

				EPR = BxServiceRegistryImpl.createPrivateEPR(moduleContext.getAppContext().getName(),
				        moduleContext.getAppContext().getVersion(), null, null, instanceId, referenceConfig.getServiceName());

			}

			// The lookup happens only once, here, so the service must already be registered; a
			// missing endpoint is reported as ServiceUnavailableException with the service name.
			BxServiceEndpointImpl service = registry.getPrivateServiceEndpoint(EPR);

			if (service == null) {
				throw new ServiceUnavailableException(referenceConfig.getServiceName());
			}

			// Building the reference also calls init on the service endpoint.
			reference = new BxReferenceEndpointImpl(referenceConfig.getPartnerLink(), service);
		}

		// The config's inline flag is passed through unchanged to the wire reference.
		return new BxWireEndpointReferenceImpl(reference, referenceConfig.isInline());
	}

	/**
	 * Adapts the exec service agent to BxProcessInfo: the module name and version are the agent's
	 * own name and version, and no process name is known.
	 */
	static class BxProcessInfoImpl implements BxProcessInfo {

		private BxExtExecServiceAgent agent;

		public BxProcessInfoImpl(BxExtExecServiceAgent agent) {
			this.agent = agent;
		}

		@Override
		public String getAppName() {
			return agent.getAppName();
		}

		@Override
		public String getAppVersion() {
			return agent.getAppVersion();
		}

		@Override
		public String getModuleName() {
			return agent.getName();
		}

		@Override
		public String getModuleVersion() {
			return agent.getVersion();
		}

		public String getProcessName() {
			return null;
		}
	}

	/**
	 * Creates a response handler if the response context is valid. Returns
	 * <code>null</code> if no response context is available.
	 * 
	 * @see com.tibco.bx.bw.container.api.BxEndpointFactory#createProviderEndpointReference(com.tibco.bx.api.BxSystem,
	 *      com.tibco.bx.api.services.BxProviderEndpointAttr)
	 */
	@Override
	public BxReplyEndpointReference createProviderEndpointReference(BxSystem bxSystem,
	        BxProviderEndpointAttr providerEndpointAttr) {
		// A live reply reference inside the attribute wins. It is returned as is, and any context
		// parked under its key is dropped so the map does not keep it.
		if (providerEndpointAttr.getReplyRef() != null) {
			serviceEndpointResponseContextMap.remove(providerEndpointAttr.getKey());
			return providerEndpointAttr.getReplyRef();

		}

		// No key means the attribute came from a wire reply, so the response context is rebuilt
		// from the serialized request-context bytes.
		if (providerEndpointAttr.getKey() == null) {
			BxPrivateResponseContext ctxt = deserializeResponseContext(bxSystem.getContext(),
			        providerEndpointAttr.getRequestContext());
			if (ctxt == null) {
				return null;
			}

			BxWireReplyReferenceImpl reply = new BxWireReplyReferenceImpl(ctxt);
			return reply;
		}

		// on a receive thread the response context stays in the map so it can be reused.
		ResponseContext ctxt = null;
		// The flag may be unset, and null counts as not on a receive thread. In that case the
		// entry is removed, so a second rebuild with the same key yields null.
		Boolean attr = (Boolean) BxReceiveBaseBehavior.isReceiveThread.get();
		if (attr == null || !attr) {
			ctxt = serviceEndpointResponseContextMap.remove(providerEndpointAttr.getKey());
		}
		else {
			ctxt = serviceEndpointResponseContextMap.get(providerEndpointAttr.getKey());
		}

		// An unknown or already consumed key yields null rather than an exception.
		if (ctxt == null) {
			return null;
		}

		// The local part of the operation QName and the stored byte become the handler's operation
		// name and BxMessageType, mirroring what serializeProviderEndpointReference wrote.
		BxServiceResponseHandler reply = new BxServiceResponseHandler(providerEndpointAttr.getOperationName().getLocalPart(),
		        providerEndpointAttr.getOperationType(), ctxt, providerEndpointAttr.getKey(),
		        BxMessageType.getBxMessageType(Byte.valueOf(providerEndpointAttr.getMessageType())));
		return reply;
	}

	/**
	 * Extracts the BxProviderEndpointAttr out of the BxReplyEndpointReference. 
	 * 
	 * @see com.tibco.bx.bw.container.api.BxEndpointFactory#serializeProviderEndpointReference(com.tibco.bx.api.services.BxReplyEndpointReference,
	 *      Integer)
	 */
	@Override
	public BxProviderEndpointAttr serializeProviderEndpointReference(BxReplyEndpointReference replyRef, Integer engineID) {
		// Service handlers keep their context in memory: the context is stored under the handler
		// key, and the attribute carries that key and the engine id but no bytes.
		if (replyRef instanceof BxServiceResponseHandler) {

			BxServiceResponseHandler responseHandler = (BxServiceResponseHandler) replyRef;
			serviceEndpointResponseContextMap.put(responseHandler.getKey(), responseHandler.getResponseContext());
			return new BxProviderEndpointAttr(responseHandler.getMep(), null,
			        new QName(responseHandler.getOperationName()), responseHandler.getKey(),
			        responseHandler.getMessageType().getValue(), engineID, replyRef);
		}
		else if (replyRef instanceof BxWireReplyReferenceImpl) {

			// We serialize the response context
			BxWireReplyReferenceImpl responseHandler = (BxWireReplyReferenceImpl) replyRef;

			// Wire replies carry no key and engine id -1. Their response context travels as
			// serialized bytes, so the operation and listener it holds must be serializable.
			byte[] serialized = getResponseContextAsBytes(responseHandler.getResponseContext());
			return new BxProviderEndpointAttr(responseHandler.getMep(), serialized,
			        new QName(responseHandler.getOperationName()), null, responseHandler.getMessageType().getValue(), -1, replyRef);
		}
		else {
			// Any other reply reference type is rejected, with its class named in the message.
			throw new IllegalArgumentException(replyRef.getClass().getName()
			        + " is not a supported implementation of BxReplyEndpointReference");
		}

	}

	/**
	 * Responsible for serializing the ResponseContext
	 */
	private static byte[] getResponseContextAsBytes(BxPrivateResponseContext responseContext) {
		// Any failure while writing is rethrown as an unchecked exception. Close failures are
		// swallowed so they cannot mask the result or the original error.
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ObjectOutput out = null;
		try {
			out = new ObjectOutputStream(bos);
			out.writeObject(responseContext);
			return bos.toByteArray();
		}
		catch (Exception e) {

			throw new RuntimeException("serialization failed", e);
		}
		finally {
			try {
				if (out != null) {
					out.close();
				}
			}
			catch (IOException ex) {
				// ignore close exception
			}
			try {
				bos.close();
			}
			catch (IOException ex) {
				// ignore close exception
			}
		}

	}

	/**
	 * Responsible for de-serializing the response context
	 */
	private static BxPrivateResponseContext deserializeResponseContext(PmContext context, byte[] bytes) {
		// Reads through a BxObjectInputStream bound to the engine context and this class's class
		// loader. Any read or cast failure becomes a RuntimeException, and close failures are
		// swallowed.
		ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
		ObjectInput in = null;

		try {

			in = new BxObjectInputStream(context, BxEndpointFactoryImpl.class.getClassLoader(), bis);
			return (BxPrivateResponseContext) in.readObject();
		}
		catch (Exception e) {
			throw new RuntimeException("deserialization failed", e);
		}
		finally {
			try {
				bis.close();
			}
			catch (IOException ex) {
				// ignore close exception
			}

			try {
				if (in != null) {
					in.close();
				}
			}
			catch (IOException ex) {
				// ignore close exception
			}
		}

	}
}
