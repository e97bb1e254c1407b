/*
 * Keeps one process template instance per process definition, identified by module id plus
 * definition name, and keeps its event sources running on just one engine. createResource runs
 * only in a distributed group, only for definitions marked non-scalable, and only when no event
 * source creates instances. It reuses or creates a singleton resource, which is placed on the
 * engine of a referenced singleton's root resource or on the engine picked from the execEngine
 * property. init, changeEventSourcesState and destroy share one lock and the
 * isInitialized/isStarted flags, so repeated calls start, stop or tear down the sources only once.
 * State changes are ignored on engines other than the resource's engine, and recover moves the
 * sources to a reallocated resource.
 */
package com.tibco.bx.core.behaviors;

import com.tibco.bx.api.BxProcessDefinition;
import com.tibco.bx.api.BxProcessInfo;
import com.tibco.bx.api.services.BxExtExecServiceAgent;
import com.tibco.bx.api.services.BxExtExecServiceAgent.StarterState;
import com.tibco.bx.api.services.BxExtInterfaceProvider;
import com.tibco.bx.api.services.BxExtServiceAgent;
import com.tibco.bx.core.BxMessageBundle;
import com.tibco.bx.core.BxRecoveryHandler;
import com.tibco.bx.core.behaviors.activity.BxEventSourceContextImpl;
import com.tibco.bx.core.faults.BxException;
import com.tibco.bx.core.service.BxExtServiceAgentImpl;
import com.tibco.bx.core.service.BxReferenceConfig;
import com.tibco.bx.plugin.EventSourceContext;
import com.tibco.neo.exception.ContainingException;
import com.tibco.pvm.api.PmGroup;
import com.tibco.pvm.api.engine.PmEngine;
import com.tibco.pvm.api.resource.PmResource;
import com.tibco.pvm.api.resource.PmResourceSpec;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.system.manager.PmResourceManager;

import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public class BxProcessTemplateSingleton extends BxProcessTemplateInstance {

    private PmResource nonScalableResource;
    private final ReentrantLock lock = new ReentrantLock();
    private boolean isInitialized = false;
    private boolean isStarted = false;

    public BxProcessTemplateSingleton(PmContext ctx, BxExtServiceAgent svcAgent, BxProcessDefinition aDefinition) {
        super(ctx, svcAgent, aDefinition, null);
        references = ((BxExtServiceAgentImpl)svcAgent).getReferences(aDefinition.getName());
        // The id doubles as the resource name searched for in createResource; for example, module
        // id "m1" and definition "Order" give "m1.Order".
        uniqueId = svcAgent.getModule().getId() + '.' + aDefinition.getName();
        createEventSourcesAndActivities();
        addInterfaceProviders(svcAgent.getServices(aDefinition.getName()));
        addWaitNotifyProviders();
        system.getLog().info(BxMessageBundle.SINGLETON_CREATED, new Object[] { uniqueId,
            svcAgent.getAppName() + ' ' + svcAgent.getAppVersion(),
            svcAgent.getName(), svcAgent.getVersion(), aDefinition.getName()
        }, null, null);
    }

    @Override
    protected String generateFullServiceName(String svcName) {
        // Service names are qualified by the definition name, so "submit" in definition "Order"
        // becomes "Order/submit".
        return definition.getName() + '/' + svcName;
    }

    public void createResource() {
        // The resource is created only when all three hold: no event source creates instances, the
        // group is DISTRIBUTED, and the definition's NON_SCALABLE attribute is true; otherwise
        // nonScalableResource stays null and state changes are accepted on every engine.
        if (!hasEventSourceStarter() &&
            system.getContext().getGroup().getType().equals(PmGroup.Type.DISTRIBUTED) &&
            BxAttributes.NON_SCALABLE.getBooleanValue(context, definition.getProcessDefinition())) {
            PmResourceManager resourceManager = context.getSession().getResourceManager();
            try {
                PmResource resource;
                // A resource already registered under uniqueId, whether by an earlier call or by
                // another engine, is reused (the first match is taken), so a second one is not
                // created.
                List<PmResource> resources = resourceManager.getResources(context, uniqueId);
                if (resources != null && !resources.isEmpty()) {
                    resource = resources.get(0);
                } else {
                    BxProcessTemplateSingleton ti = null;
                    PmResource dependency = null;
                    PmEngine engine = context.getLocalEngine();
                    // Only static references are examined; each one must resolve to process info,
                    // a service agent and a singleton, or a BxException aborts the creation.
                    if (references != null) {
                        for (BxReferenceConfig rc : references) {
                            if (!rc.isDynamic()) {
                                BxExtServiceAgent svcAgent;
                                BxProcessInfo procInfo = agent.getModuleContext().getProcessTemplateInfo(rc.getProcessName());
                                if (procInfo == null) {
                                    throw new BxException(BxMessageBundle.CREATE_TEMPLATE_INSTANCE_FAILED,
                                        new Object[] { agent.getName(), agent.getVersion(),
                                            agent.getAppName() + ' ' + agent.getAppVersion(), getName() },
                                        new Exception("getProcessTemplateInfo: process " +
                                            rc.getProcessName() + " could not be resolved"), null);
                                }
                                // A referenced process in the same app and module, with matching
                                // versions, is served by this agent; any other is looked up
                                // through the external service manager.
                                if (procInfo.getAppName().equals(agent.getAppName()) &&
                                    procInfo.getAppVersion().equals(agent.getAppVersion()) &&
                                    procInfo.getModuleName().equals(agent.getName()) &&
                                    procInfo.getModuleVersion().equals(agent.getVersion())) {
                                    svcAgent = agent;
                                } else {
                                    svcAgent = system.getExtServiceManager().getServiceAgent(procInfo.getAppName(),
                                        procInfo.getAppVersion(), procInfo.getModuleName(), procInfo.getModuleVersion());
                                    if (svcAgent == null) {
                                        throw new BxException(BxMessageBundle.QUERY_MODULE_NOT_FOUND, new Object[] { procInfo.getModuleName(),
                                                procInfo.getModuleVersion(), procInfo.getAppName() + ' ' + procInfo.getAppVersion() }, null, null);
                                    }
                                }
                                ti = svcAgent.getSingleton(rc.getProcessName());
                                if (ti == null) {
                                    throw new BxException(BxMessageBundle.SINGLETON_NOT_FOUND, new Object[] {
                                        svcAgent.getName(), svcAgent.getVersion(), svcAgent.getAppName() + ' ' + svcAgent.getAppVersion(), rc.getProcessName() }, null, null);
                                }
                                dependency = ti.getNonScalableResource();
                                if (dependency != null) {
                                    // The dependency chain is followed to its root, so every
                                    // singleton in a chain ends up on the root's engine.
                                    while (dependency.getDependency(context) != null) {
                                        dependency = dependency.getDependency(context);
                                    }
                                    // The first referenced singleton that already holds a resource
                                    // decides placement; later references are not consulted.
                                    break;
                                }
                            }
                        }
                    }

                    PmResourceSpec.Builder resourceSpecBuilder = new PmResourceSpec.Builder(0, uniqueId, agent.getModule().getPmModule());

                    if (dependency != null) { // put in the same engine where the referenced singleton resides
                        resourceSpecBuilder.setDependency(dependency);
                        engine = dependency.getEngine(context);
                    } else { // put in the engine as specified by the execEngine property
                        String execEngine = agent.getModuleContext().getProperty(String.class, "execEngine");
                        Integer targetEngineId = BxRecoveryHandler.getNewEngine(context, execEngine, null);
                        engine = context.getEngine(targetEngineId.intValue());
                    }
                    resourceSpecBuilder.setSingleton(true, false);
                    if (system.getLog().isDebugEnabled()) {
                        if (dependency != null) {
                            system.getLog().debug("Creating non-scalable resource " + uniqueId +
                                " dependent on " + dependency.getName(context) + " on engine " + engine.getId());
                        } else {
                            system.getLog().debug("Creating non-scalable resource " + uniqueId + " on engine " + engine.getId());
                        }
                    }
                    resource = resourceManager.newResource(context, engine, resourceSpecBuilder.build());
                }
                // The field is assigned only after the resource was found or created successfully.
                nonScalableResource = resource;
            } catch (Exception ex) {
                // On failure, a resource held by this instance is deleted only if it lives on the
                // local engine. Checked exceptions are wrapped in RuntimeException so callers need
                // not declare them.
                if (nonScalableResource != null && nonScalableResource.getEngine(context).equals(context.getLocalEngine())) {
                    resourceManager.deleteResource(context, nonScalableResource);
                }
                throw (ex instanceof RuntimeException ? (RuntimeException) ex : new RuntimeException(ex));
            }
        }
    }

    /**
     * Returns true as soon as one event source creates instances; a null map gives false.
     */
    public boolean hasEventSourceStarter() {
        boolean ret = false;
        if (eventSources != null) {
            for (EventSourceContext eventSource : eventSources.values()) {
                if (eventSource.isCreateInstance()) {
                    ret = true;
                    break;
                }
            }
        }
        return ret;
    }

    /**
     * Only instance-creating event sources get the new owner agent; the cast requires them to be
     * BxEventSourceContextImpl.
     */
    public void setExecModuleForStarters(BxExtExecServiceAgent execAgent) {
        if (eventSources == null) return;

        for (EventSourceContext eventSource : eventSources.values()) {
            if (eventSource.isCreateInstance()) {
                ((BxEventSourceContextImpl)eventSource).setOwnerAgent(execAgent);
            }
        }
    }

    @Override
    public boolean isSingleton() {
        return true;
    }

    @Override
    public String getOwnerModuleId() {
        return agent.getModule().getId();
    }

    @Override
    public void init() {
        // The lock is reentrant, which lets init call changeEventSourcesState below while still
        // holding it.
        lock.lock();
        try {
            if (!isInitialized) {
                super.init();
                isInitialized = true;
                // Templates without an instance-creating starter start their sources immediately
                // at init; templates with starters leave that to a later state change.
                if (!hasEventSourceStarter()) {
                    try {
                        changeEventSourcesState(StarterState.STARTED, false, false, false);
                    } catch (Exception ex) {
                        throw (ex instanceof RuntimeException ? (RuntimeException) ex : new RuntimeException(ex));
                    }
                }
            }
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void changeEventSourcesState(StarterState newState, boolean flowControl, boolean starters, boolean nonStarters) throws Exception {
        lock.lock();
        try {
            // ignore state change requests outside the non-scalable master resource engine
            if (nonScalableResource == null || nonScalableResource.getEngine(context).equals(context.getLocalEngine())) {
                // STOPPED acts only when started and STARTED only when stopped, so repeated
                // requests do nothing; CANNOT_START is always passed on and leaves isStarted as it
                // was. For STARTED the flag is set after the superclass call, so a failed start
                // can be retried, whereas for STOPPED it is cleared before the call.
                switch (newState) {
                    case STOPPED:
                        if (isStarted) {
                            isStarted = false;
                            super.changeEventSourcesState(newState, flowControl, starters, nonStarters);
                        }
                        break;
                    case CANNOT_START:
                        super.changeEventSourcesState(newState, flowControl, starters, nonStarters);
                        break;
                    case STARTED:
                        if (!isStarted) {
                            super.changeEventSourcesState(newState, flowControl, starters, nonStarters);
                            isStarted = true;
                        }
                        break;
                }
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Acts when the given resource differs from the current one or the current one is not on the
     * local engine. A null current resource takes the first branch, so its engine is never read.
     * Start failures are logged rather than thrown.
     */
    public void recover(PmResource resource) {
        if (!resource.equals(nonScalableResource) ||
            !nonScalableResource.getEngine(context).equals(context.getLocalEngine())) {
            try {
                nonScalableResource = resource;
                changeEventSourcesState(StarterState.STARTED, false, false, false);
            } catch (Exception ex) {
                system.getLog().error(BxMessageBundle.ACTION_FAILED_TO_COMPLETE,
                    new Object[] { "reallocate resource " + resource.getName(context) }, null, ex);
            }
        }
    }

    @Override
    public void destroy() throws ContainingException {
        lock.lock();
        try {
            if (isInitialized) {
                // Only an initialized instance is torn down; the flag is cleared in finally, so
                // even after a failing destroy a later init runs super.init again.
                super.destroy();
            }
        } finally {
            isInitialized = false;
            lock.unlock();
        }
    }

    @Override
    public void releaseTemplateInstanceResources() {
        // The resource is deleted on every call while the field is set, because the field is not
        // cleared; the debug line appears only when deleteResource reports true.
        unRegisterInterfaceProviders();
        super.releaseTemplateInstanceResources();
        if (nonScalableResource != null) {
            if (context.getSession().getResourceManager().deleteResource(context, nonScalableResource)) {
                if (system.getLog().isDebugEnabled()) system.getLog().debug("Removing non-scalable resource " + nonScalableResource.getName(context));
            }
        }
    }

    @Override
    public Object getProperty(String attrName, Integer revisionId, Integer propertyVersion) {
        // A property the agent holds for this revision wins; otherwise the module context is asked
        // for it, scoped to the definition name and propertyVersion.
        return agent.hasProperty(attrName, revisionId) ?
            agent.getProperty(attrName, revisionId) :
            agent.getModuleContext().getProperty(Object.class, attrName, definition.getName(), propertyVersion);
    }

    @Override
    public BxExtInterfaceProvider getInterfaceProvider(String interfaceName) {
        // "eventSource" is answered by the agent's shared provider and is never looked up in the
        // local provider map.
        return interfaceName.equals("eventSource") ?
            agent.getEventSourceProvider() : interfaceProviders.get(interfaceName);
    }

    public boolean isInitialized() {
        return isInitialized;
    }

    public boolean isStarted() {
        return isStarted;
    }

    public PmResource getNonScalableResource() {
        return nonScalableResource;
    }
}
