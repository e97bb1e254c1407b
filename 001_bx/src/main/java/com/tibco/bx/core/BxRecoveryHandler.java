/*
 * Moves orphaned non-scalable resources onto active engines when recovery runs, and restarts
 * resources once they are allocated. onRecovery builds a map from each active engine id to its
 * count of non-scalable resources. It then assigns each orphan with no dependency of its own to
 * the engine named by its owner's "execEngine" property, or else to the least-loaded engine.
 * Orphans that have dependents are moved afterwards, together with those dependents, onto one
 * least-loaded engine. The map is updated after every move, so later choices see the new load. The
 * allocation callbacks route each resource to its owning service agent's recover method.
 */
package com.tibco.bx.core;

import com.tibco.bx.BxLogger;
import com.tibco.bx.api.services.BxExtServiceAgent;
import com.tibco.bx.core.service.BxExtExecServiceAgentImpl;
import com.tibco.pvm.api.PmModule;
import com.tibco.pvm.api.engine.PmEngine;
import com.tibco.pvm.api.resource.PmResource;
import com.tibco.pvm.api.resource.PmResourceFilter;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.system.manager.PmResourceManager;
import com.tibco.pvm.system.recovery.PmRecoveryContext;
import com.tibco.pvm.system.recovery.PmRecoveryHandler;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings("unchecked")
public class BxRecoveryHandler implements PmRecoveryHandler {

	private PmContext m_context;

	public static final int NON_SCALABLE_RESOURCE  = 0; 
	public static final int REPLY_RESOURCE         = 1; 
	public static final int REPLY_LISTENER_RESOURCE= 2; 
	
	public BxRecoveryHandler(PmContext context) {
		m_context = context;
	}

	//
	// PmRecoveryHandler methods
	//
	
	@Override
	public void onRecovery(PmRecoveryContext context) {
		BxLogger l = BxSystemHelper.getSystem(m_context).getLog();
		PmResourceManager resMgr = m_context.getSession().getResourceManager();
		
		PmResourceFilter nonScalableFilter = new PmResourceFilter.Builder().
			byType(NON_SCALABLE_RESOURCE).
			build();

		// Only orphans of type NON_SCALABLE_RESOURCE are considered, and the same filter is used
		// for the per-engine counts, so the load figures and the candidates measure the same kind
		// of resource.
		List<PmResource> resources = resMgr.getOrphanedResources(m_context, nonScalableFilter);
		if(resources != null && !resources.isEmpty())     // NOPMD
			l.debug("BxRecoveryHandler - orphaned resource count: " + resources.size());
		else
			l.debug("BxRecoveryHandler - no orphaned");
		Map<PmResource, Set<PmResource>> depRes = null;				
		
		if (resources != null && !resources.isEmpty()) {   // NOPMD
			depRes = new HashMap<PmResource, Set<PmResource>>();			

			Map<Integer, Integer> resourceMap = new HashMap<Integer, Integer>();
			// Only active engines are keys here, and getNewEngine with a null id can only return a
			// key of this map, so fallback targets are always active engines.
			for (PmEngine e : context.getActiveEngines()) {
				l.debug("BxRecoveryHandler - active engine: " + e.getId());
				resourceMap.put(e.getId(), resMgr.getResources(m_context, e, nonScalableFilter).size());
			}
			
			for (PmResource r : resources) {
				// Orphans that themselves depend on another resource are skipped here; they move
				// only as dependents of a parent in the second loop.
				if(r.getDependency(m_context) == null) {
					// check to see if the resource has any dependents
					PmResourceFilter filter = new PmResourceFilter.Builder()
					.byDependency(r).
					build();
					List<PmResource> dep = resMgr.getResources(m_context, r.getEngine(m_context), filter);
					// A resource with no dependents can move alone; otherwise it is deferred so
					// that it and its dependents land on the same engine.
					if (dep == null || dep.isEmpty()) { // NOPMD reallocate
						// go ahead and reallocate
						String id = null;
						@SuppressWarnings("rawtypes")
						BxExtServiceAgent agent = 
							(BxExtServiceAgent)BxSystemHelper.getSystem(m_context).getExtServiceManager().
								getServiceAgent(r.getOwner(m_context));
						if (agent != null) {
							id = agent.getModuleContext().getProperty(String.class, "execEngine");
						}
						Integer reEngine = BxRecoveryHandler.getNewEngine(m_context, id, resourceMap);
						// A preferred engine that exists but is not in the active map is rejected,
						// and the choice falls back to the least-loaded active engine.
						if (!resourceMap.containsKey(reEngine))
							reEngine = BxRecoveryHandler.getNewEngine(m_context, null, resourceMap);
						if (l.isDebugEnabled())
							l.debug("BxRecoveryHandler - Reallocating resource " + r.getName(m_context) + " to engine " + reEngine);
						context.reallocateResource(r, m_context.getEngine(reEngine));
						// The count is bumped right away, so the next orphan sees this engine as
						// busier, e.g. {1:2, 2:3} becomes {1:3, 2:3}.
						resourceMap.put(reEngine, resourceMap.get(reEngine) + 1);
					} else {
						if (l.isDebugEnabled()) {
							l.debug("Resources dependent on " + r.getName(m_context) + ": ");
							for ( PmResource resource : dep) {
								l.debug(resource.getName(m_context));
							}
						}
						if (!depRes.containsKey(r)) {
							depRes.put(r, new HashSet<PmResource>());
						}
						depRes.get(r).addAll(dep);
					}
				}
			}

			// A group is charged as one plus its dependents. For example, with {1:3, 2:5} and a
			// parent with 2 dependents, all three go to engine 1, which becomes 6.
			for (Map.Entry<PmResource, Set<PmResource>> e : depRes.entrySet()) {
				// go ahead and reallocate
				Integer reEngine = BxRecoveryHandler.getNewEngine(m_context, null, resourceMap);
				if (l.isDebugEnabled())
					l.debug("BxRecoveryHandler - Reallocating resource " + e.getKey().getName(m_context) + " to engine " + reEngine);
				context.reallocateResource(e.getKey(), m_context.getEngine(reEngine));
				for (PmResource r : e.getValue()) {
					if (l.isDebugEnabled())
						l.debug("BxRecoveryHandler - Reallocating resource " + r.getName(m_context) + " to engine " + reEngine);
					context.reallocateResource(r, m_context.getEngine(reEngine));
				}
				resourceMap.put(reEngine, resourceMap.get(reEngine) + e.getValue().size() + 1);
			}
			
		}
		
	}

	/**
	 * Returns the id of the engine named by id if it exists, whether or not it is in the map.
	 * Otherwise it returns the key with the smallest count; with ties the first one in HashMap
	 * iteration order wins, because the comparison is strict. An empty map yields null.
	 */
	public static Integer getNewEngine(PmContext context, String id, Map<Integer, Integer> resourceMap1) {
        if (id != null) {
            PmEngine engine = context.getEngine(id);
            if (engine != null) {
                return engine.getId();
            }
        }
        
        Map<Integer, Integer> resourceMap = resourceMap1;
        // With no map supplied, the counts are rebuilt from all group members rather than only
        // active engines.
        if (resourceMap == null) {
            resourceMap = new HashMap<Integer, Integer>();
        
            PmResourceFilter nonScalableFilter = new PmResourceFilter.Builder().
                byType(NON_SCALABLE_RESOURCE).
                build();
            
            for (PmEngine e : context.getGroup().getMembers(context)) {
                resourceMap.put(e.getId(), context.getSession().getResourceManager()
                        .getResources(context, e, nonScalableFilter)
                        .size());
            }
        }
        int min = -1;
        Integer newEngine = null;
        for (Map.Entry<Integer, Integer> e: resourceMap.entrySet()) {
            if (min == -1 || e.getValue() < min) {
                min = e.getValue();
                newEngine = e.getKey();
            }
        }
	    
	    return newEngine;
	}
	
	@Override
	public void onResourceAllocated(PmContext context, PmResource resource, boolean hasCheckpoints) {
		// When checkpoints exist, starting waits for onCheckpointsAllocated, so the resource is
		// not recovered before its checkpoints are in place.
		if (!hasCheckpoints) {
			start(resource);
		}
	}

	@Override
	public void onCheckpointsAllocated(PmContext context, PmResource consumer) {
		start(consumer);
	}

	@SuppressWarnings("rawtypes")
	private void start(PmResource resource) {
		PmModule owner = resource.getOwner( m_context );
		if (owner != null) {
			BxExtServiceAgent agent = 
					(BxExtServiceAgent)BxSystemHelper.getSystem(m_context).getServiceManager().getServiceAgent(owner);
			if (agent != null) {
				if (agent.isExecutable())
					((BxExtExecServiceAgentImpl) agent).recover(resource);
				else
				{
					// The singleton name is the part after the first dot, e.g. "mod.svc.x" gives
					// "svc.x"; with no dot, indexOf returns -1 and the whole name is kept.
					String name = resource.getName(m_context).substring(resource.getName(m_context).indexOf('.')+1);
					agent.getSingleton(name).recover(resource);
				}
			}
		}
	}
}
