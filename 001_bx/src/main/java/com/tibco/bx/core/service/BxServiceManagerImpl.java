/*
 * Keeps an in-memory registry of service agents keyed by module id, and creates, reuses, finds,
 * counts and removes them. createServiceAgent first tries to reuse a registered agent and
 * otherwise builds and registers a new one. Lookups resolve a module through the system helper, or
 * scan the registry's agents by name, version and application name. The inherited context is used
 * by every lookup.
 */
package com.tibco.bx.core.service;

import com.tibco.bx.amx.model.service.BxServiceImplementation;
import com.tibco.bx.api.BxModule;
import com.tibco.bx.api.BxModuleContext;
import com.tibco.bx.api.services.BxEndpointReference;
import com.tibco.bx.api.services.BxServiceAgent;
import com.tibco.bx.api.services.BxServiceManager;
import com.tibco.bx.core.BxSystemHelper;
import com.tibco.pvm.api.PmModule;
import com.tibco.pvm.api.PmTask;
import com.tibco.pvm.api.PmWorkUnit;
import com.tibco.pvm.api.session.PmContext;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BxServiceManagerImpl extends BxReferenceProviderManagerImpl implements BxServiceManager {

	/**
	 * Keyed by each agent's getModule().getId(); a second agent with the same id replaces the
	 * first, and the concurrent map lets lookups run while agents are added or removed.
	 */
	private Map<String,BxServiceAgent> services = new ConcurrentHashMap<String,BxServiceAgent>();
	
	public BxServiceManagerImpl(PmContext context) {
		super(context);
	}
	
	public BxServiceAgent createServiceAgent(BxServiceImplementation impl,BxModuleContext ctx, String partnerName,String version,boolean isJSA) {
		BxServiceAgent result = null;
		// Only non-JSA agents are reused: a registered agent for the same application, partner and
		// version gets the new module context and is deployed again. A JSA request always builds a
		// fresh agent.
		if (!isJSA) {
			result = getServiceAgent(ctx.getAppContext().getName(),null, partnerName, version);
			if (result != null) {
				((BxServiceAgentImpl)result).setModuleContext(ctx);
				((BxServiceAgentImpl)result).deploy();
				return result;
			}
		}
		result = new BxServiceAgentImpl(context,impl,ctx,partnerName,version,isJSA);
		return registerServiceAgent(result);
	}
	
	public BxServiceAgent registerServiceAgent(BxServiceAgent service) {
		services.put(service.getModule().getId(), service);
		return service;
	}

	public void deleteServiceAgent(BxServiceAgent manager) {
		if (manager != null) {
			services.remove(manager.getModule().getId());
		}
	}
	
	/**
	 * When the system resolves the module, the answer comes only from the map by that module's id,
	 * with null if it is not registered. The name, version and application scan runs only when the
	 * module is unknown, and appVersion plays no part in that scan.
	 */
	public BxServiceAgent getServiceAgent(String appName, String appVersion, String module,String version) {
		BxModule mod = BxSystemHelper.getSystem(context).getModule(appName, appVersion, module, version);
		if (mod != null) {
			return services.get(mod.getId());
		}
		for (BxServiceAgent svc : services.values()) {
			if (	svc.getName().equals(module) &&
					svc.getVersion().equals(version) &&	
					svc.getAppName().equals(appName))
				return svc;
		}
		return null;
	}

	public BxServiceAgent getServiceAgent(PmModule module) {
		// The key is the module id's URI, so it must match the ids used when the agents were
		// registered.
		return services.get(module.getId().getURI(context));
	}
	
	public int getServiceAgentsCount(String partnerName) {
		int count = 0;
		for (BxServiceAgent agent : services.values()) {
			if (agent.getName().equals(partnerName))
				count++;
		}
		return count;
	}
	
	public void cleanupServiceAgents(boolean closeClientHandles) {

    }
	
	public BxEndpointReference getReference(PmWorkUnit wu, String endpointName) {
		// Resolves the work unit's module URI through its prototype and delegates to the inherited
		// lookup by URI.
		return getReference(wu.getPrototype(context).getModule(context).getId().getURI(context), endpointName);
	}

	public long getPartnerOpId(PmTask task) {
		// Expects an agent to be registered for the task's module, because getServiceAgent returns
		// null when none is found.
		return getServiceAgent(task.getPrototype(context).getModule(context)).getPartnerOpId(task);
	}
}
