/*
 * Keeps a registry of extension service agents keyed by module id and uses it to resolve agents,
 * endpoint references and partner operation ids. The two create methods register new agents, and
 * the lookup methods read them back by module URI or by application and module names and versions.
 * cleanupServiceAgents runs at system shutdown in two passes: it first stops active executable
 * modules, then stops singletons for the non-executable ones. When it stops gracefully, it waits
 * for their process instances to reach a final state before stopping them.
 */
package com.tibco.bx.core.service;

import com.tibco.bx.api.BxExtModuleContext;
import com.tibco.bx.api.services.BxEndpointReference;
import com.tibco.bx.api.services.BxExtExecServiceAgent;
import com.tibco.bx.api.services.BxExtServiceAgent;
import com.tibco.bx.api.services.BxExtServiceManager;
import com.tibco.bx.api.services.BxServiceAgent;
import com.tibco.bx.core.BxSystemHelper;
import com.tibco.bx.core.behaviors.BxAttributes;
import com.tibco.neo.exception.ContainingException;
import com.tibco.pvm.api.PmModule;
import com.tibco.pvm.api.PmProcessInstance;
import com.tibco.pvm.api.PmTask;
import com.tibco.pvm.api.PmWorkUnit;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.services.checkpoint.PmCheckpointService;
import com.tibco.pvm.system.manager.PmProcessInstanceManager;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Reference lookups that are not wired go through getReference(uri, key), which comes from the
 * superclass.
 */
public class BxExtServiceManagerImpl  extends BxReferenceProviderManagerImpl implements BxExtServiceManager {

  /**
   * A ConcurrentHashMap lets the cleanup loops iterate over values while other threads register or
   * delete agents, without a ConcurrentModificationException.
   */
  private Map<String, BxExtServiceAgent> extServices = new ConcurrentHashMap<String, BxExtServiceAgent>();

  public BxExtServiceManagerImpl(PmContext context) {
    super(context);
  }

  public BxExtServiceAgent createExtServiceAgent(String moduleName, String moduleVersion, Collection<org.eclipse.bpel.model.Process> processes, BxExtModuleContext moduleContext) {
    // A second agent whose module id matches an existing one replaces it in the map.
    BxExtServiceAgent service = new BxExtServiceAgentImpl(moduleName, moduleVersion, processes, moduleContext, context);
    extServices.put(service.getModule().getId(), service);
    return service;
  }

  public BxExtExecServiceAgent createExtExecServiceAgent(String moduleName, String moduleVersion, BxExtModuleContext moduleContext) {
    BxExtExecServiceAgent service = new BxExtExecServiceAgentImpl(moduleName, moduleVersion, moduleContext, context);
    extServices.put(service.getModule().getId(), service);
    return service;
  }

  @Override
  public BxExtServiceAgent getServiceAgent(PmWorkUnit workUnit) {
    // The key is the URI of the work unit's owner module, so a work unit in a nested module still
    // resolves to its owner's agent.
    return extServices.get(workUnit.getOwnerModule(context).getId().getURI(context));
  }

  @Override
  public BxExtServiceAgent getServiceAgent(String appName, String appVersion, String moduleName, String version) {
    // If the system knows the module, only its URI is tried, and the scan below is skipped even
    // when that lookup returns null.
    PmModule module = BxSystemHelper.getSystem(context).getPmModule(appName, appVersion, moduleName, version);
    if (module != null) {
      return extServices.get(module.getId().getURI(context));
    }
    // This linear scan is the fallback when no PmModule matches, and it compares all four fields
    // by equals.
    for (BxExtServiceAgent agent : extServices.values()) {
      if (agent.getAppName().equals(appName) && agent.getAppVersion().equals(appVersion) && agent.getName().equals(moduleName) && agent.getVersion().equals(version))
        return agent;
    }
    return null;
  }

  @Override
  public BxExtServiceAgent getServiceAgent(PmModule module) {
    if (module == null)
      return null;

    // A null module is answered with null above instead of throwing on getId().
    return extServices.get(module.getId().getURI(context));
  }

  @Override
  public void deleteServiceAgent(BxServiceAgent agent) {
    if (agent != null)
      extServices.remove(agent.getModule().getId());
  }

  @Override
  public void cleanupServiceAgents(boolean gracefully) {
    // First pass: only executable agents in the ACTIVE state are stopped here, and the
    // non-executable agents are left for the second loop.
    for (BxExtServiceAgent agent : extServices.values()) {
      if (agent.isExecutable()) {
        BxExtExecServiceAgentImpl sa = (BxExtExecServiceAgentImpl) agent;
        if (sa.getState().equals(BxExtExecServiceAgent.ModuleState.ACTIVE)) {
          if (gracefully) {
            try {
              // Starters are stopped first, so that new instances stop arriving while the existing
              // ones drain.
              sa.stopStarters();
            } catch (Exception e) {
              BxSystemHelper.getSystem(context).getLog().warn("Error stopping starters for module " +
                  agent.getName() + '.' + agent.getVersion() + ", application " +
                  agent.getAppName() + '.' + agent.getAppVersion() + " during the system shutdown", null,
                  null,
                  e);
            }

            //We need to stop the non-starters only when all stations are in final state.
            // In this logic we consider that we are cleared to stop only those stations which were present
            //when we started the stopping.
            PmProcessInstanceManager instMgr = context.getSession().getProcessInstanceManager(BxSystemHelper.getSystem(context).getDefaultExecMode());

            // The null filter argument is passed through as given, and the result only reports
            // whether the module's instances are all final.
            boolean finished = instMgr.allInstancesInFinalState(context, sa.getModule().getPmModule(), null);

            if (!finished) {
              PmCheckpointService checkpointService = (PmCheckpointService) context.getService("Checkpoint",
                  PmCheckpointService.class);

              // With no checkpoint service, this polls every 100 ms until every instance is final,
              // and interruptions are ignored.
              if (checkpointService == null) {
                while (!finished) {
                  try {
                    Thread.sleep(100);
                  } catch (InterruptedException e) {}

                  finished = instMgr.allInstancesInFinalState(context, sa.getModule().getPmModule(), null);
                }
              }
              else {
                //Oops, we have to deal with the checkpoints
                List<PmProcessInstance> instances = instMgr.getProcessInstances(context, sa.getModule().getPmModule(), sa.getMainProcess().getProcess().getProcessDefinition(), null);
                // Each pass removes instances that are finished or checkpointed and stops at the
                // first one that is neither. For example, with A finished, B running and C
                // checkpointed, it removes A and breaks at B. After a sleep it rescans only B and
                // C.
                Iterator<PmProcessInstance> iterator = instances.iterator();
                while (!finished) {
                  // The flag is assumed true until a live, uncheckpointed instance is found.
                  finished = true;
                  while (iterator.hasNext()) {
                    PmProcessInstance instance = iterator.next();
                    if (!instance.isFinished(context) && !checkpointService.hasBeenCheckpointed(instance)) {
                      finished = false;
                      break;
                    }
                    else {
                      iterator.remove();
                    }
                  }

                  if (!finished) {
                    try {
                      Thread.sleep(100);
                    } catch (InterruptedException e) {}
                    // The iterator is rebuilt because the previous one broke off midway or was
                    // used up.
                    iterator = instances.iterator();
                  }
                }
              }

            }

            try {
              // Non-starters are stopped only after the wait above, so running instances keep
              // their services until they finish or are checkpointed.
              sa.stopNonStarters();
            } catch (ContainingException e) {
              BxSystemHelper.getSystem(context).getLog().warn("Error stopping module " +
                  sa.getName() + '.' + sa.getVersion() + ", application " +
                  sa.getAppName() + '.' + sa.getAppVersion() + " during the system shutdown", null,
                  null,
                  e);
            }

            // The module is marked not ready only after a graceful stop; the non-graceful branch
            // below just calls stop().
            BxSystemHelper.getSystem(context).setModuleReady(sa.getModule(), false);
          }
          else {
            try {
              // A non-graceful stop calls stop() at once, without waiting for instances.
              sa.stop();
            } catch (Exception e) {
              BxSystemHelper.getSystem(context).getLog().warn("Error stopping module " +
                  sa.getName() + '.' + sa.getVersion() + ", application " +
                  sa.getAppName() + '.' + sa.getAppVersion() + " during the system shutdown", null,
                  null,
                  e);
            }
          }
        }

      }
    }

    // Second pass: this covers the non-executable agents, which all reach stopSingletons, but they
    // wait for their instances only when the stop is graceful.
    for (BxExtServiceAgent agent : extServices.values()) {
      if (!agent.isExecutable()) {
        if (gracefully) {
          //Get the same thing here for singletons also...
          PmProcessInstanceManager instMgr = context.getSession().getProcessInstanceManager(BxSystemHelper.getSystem(context).getDefaultExecMode());

          boolean finished = instMgr.allInstancesInFinalState(context, agent.getModule().getPmModule(), null);

          if (!finished) {
            PmCheckpointService checkpointService = (PmCheckpointService) context.getService("Checkpoint",
                PmCheckpointService.class);

            if (checkpointService == null) {
              while (!finished) {
                try {
                  Thread.sleep(100);
                } catch (InterruptedException e) {}

                finished = instMgr.allInstancesInFinalState(context, agent.getModule().getPmModule(), null);
              }
            }
            else {
              //Oops, we have to deal with the checkpoints
              List<PmProcessInstance> instances = instMgr.getProcessInstances(context, agent.getModule().getPmModule(), null, null);
              // This is the same drain loop as the executable pass, except the instance query
              // above passes null where that pass gives the main process definition.
              Iterator<PmProcessInstance> iterator = instances.iterator();
              while (!finished) {
                finished = true;
                while (iterator.hasNext()) {
                  PmProcessInstance instance = iterator.next();
                  if (!instance.isFinished(context) && !checkpointService.hasBeenCheckpointed(instance)) {
                    finished = false;
                    break;
                  }
                  else {
                    iterator.remove();
                  }
                }

                if (!finished) {
                  try {
                    Thread.sleep(100);
                  } catch (InterruptedException e) {}
                  iterator = instances.iterator();
                }
              }
            }

          }
        }
        try {
          ((BxExtServiceAgentImpl) agent).stopSingletons();
        } catch (Exception e) {
          BxSystemHelper.getSystem(context).getLog().warn("Error stopping singletons for module " +
              agent.getName() + '.' + agent.getVersion() + ", application " +
              agent.getAppName() + '.' + agent.getAppVersion() + " during the system shutdown", null,
              null,
              e);
        }
      }
    }
  }

  @Override
  public BxEndpointReference getReference(PmWorkUnit wu, String name) {
    BxEndpointReference ref;

    // Wired work units resolve the name through their agent's template instance, and skip the
    // lookups by module URI.
    if (BxAttributes.BW_WIRE.getBooleanValue(context, wu)) {
      ref = getServiceAgent(wu).getTemplateInstance(wu).getReference(name);
    }
    else {
      // First this tries a key scoped to the process, such as "svc:Order" for name "svc" in
      // process Order, under the work unit's own module.
      ref = getReference(wu.getModule(context).getId().getURI(context), name + ':' + wu.getProcess(context).getName(context));

      if (ref == null) {
        // It falls back to the plain name under the owner module.
        ref = getReference(wu.getOwnerModule(context).getId().getURI(context), name);
      }
    }

    return ref;
  }

  @Override
  public long getPartnerOpId(PmTask task) {
    // This assumes an agent is registered for the task's owner module and delegates the id lookup
    // to it.
    return extServices.get(task.getOwnerModule(context).getId().getURI(context)).getPartnerOpId(task);
  }
}
