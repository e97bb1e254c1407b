/*
 * Provides management operations over a process engine reached through one PmContext. These
 * operations list and describe process instances, suspend, resume or cancel them, start new
 * instances from a module's service operation or a named process, switch module starters on or
 * off, and list, restart or remove checkpoints. Instance lookups resolve a URI string through the
 * context's object finder, and every listing path builds its entries with
 * makeProcessInstanceStatus. The create methods turn string input into engine objects with the
 * process data environment's default serializer. When a caller asks for a result, they block on a
 * one-count CountDownLatch that a reply handler or lifecycle listener releases. The checkpoint
 * methods share getCheckpoints, which resolves the application and module scope before the
 * checkpoint service is called.
 */
package com.tibco.bx.management;

import com.tibco.bx.api.BxCustomizations;
import com.tibco.bx.api.BxModule;
import com.tibco.bx.api.management.BxCheckpointInfo;
import com.tibco.bx.api.management.BxManagementAide;
import com.tibco.bx.api.management.BxProcessInstanceInfo;
import com.tibco.bx.api.services.BxExtExecServiceAgent;
import com.tibco.bx.api.services.BxExtServiceAgent;
import com.tibco.bx.api.services.BxInterfaceProvider;
import com.tibco.bx.api.services.BxInvocationInfo;
import com.tibco.bx.api.services.BxMessageType;
import com.tibco.bx.api.services.BxReplyEndpointReference;
import com.tibco.bx.api.services.BxResponseListener;
import com.tibco.bx.api.services.BxServiceAgent;
import com.tibco.bx.bpel.BxMessageDefinition;
import com.tibco.bx.bpel.BxMessagePartDefinition;
import com.tibco.bx.bpel.converter.BxBpelHelpers;
import com.tibco.bx.core.BxMessageBundle;
import com.tibco.bx.core.BxProcessDefinitionImpl;
import com.tibco.bx.core.BxSystemHelper;
import com.tibco.bx.core.BxSystemImpl;
import com.tibco.bx.core.behaviors.BxAttributes;
import com.tibco.bx.core.behaviors.BxProcessTemplateInstance;
import com.tibco.bx.core.behaviors.BxVariableHelper;
import com.tibco.bx.core.behaviors.activity.BxActivityBaseBehavior;
import com.tibco.bx.core.behaviors.activity.BxOnReceiveEventBehavior;
import com.tibco.bx.core.behaviors.process.BxProcessBehavior;
import com.tibco.bx.core.behaviors.process.BxProcessHelpers;
import com.tibco.bx.core.faults.BxException;
import com.tibco.bx.core.service.BxApplicationAgentImpl;
import com.tibco.bx.core.service.MessageConverter;
import com.tibco.bx.monitor.EventMonitor;
import com.tibco.bx.monitor.ProcessEventListener;
import com.tibco.bx.plugin.ConfigurationDetails;
import com.tibco.bx.util.BxAttrHelper;
import com.tibco.bx.util.BxValidationHelper;
import com.tibco.bx.util.BxVersionHelper;
import com.tibco.bx.util.BxVersionSpec;
import com.tibco.expr.core.datatype.XmlDataType;
import com.tibco.pvm.api.PmApplication;
import com.tibco.pvm.api.PmExecMode;
import com.tibco.pvm.api.PmModule;
import com.tibco.pvm.api.PmProcess;
import com.tibco.pvm.api.PmProcessDefinition;
import com.tibco.pvm.api.PmProcessInstance;
import com.tibco.pvm.api.PmTask;
import com.tibco.pvm.api.event.PmLifeCycleEvent;
import com.tibco.pvm.api.exceptions.PmLifeCycleException;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.api.taskcls.PmTaskClass;
import com.tibco.pvm.api.util.PmLifeCycle;
import com.tibco.pvm.api.util.attr.PmAttrFilter;
import com.tibco.pvm.api.util.attr.PmAttribute;
import com.tibco.pvm.dataexch.bpel.PmxBpelDataEnv;
import com.tibco.pvm.dataexch.bpel.PmxBpelDataEnvManager;
import com.tibco.pvm.dataexch.xml.PmxSerializer;
import com.tibco.pvm.dataexch.xml.message.PmxWSDLMessage;
import com.tibco.pvm.dataexch.xml.message.PmxWSDLMessagePart;
import com.tibco.pvm.dataexch.xml.message.impl.PmxSimpleWSDLMessage;
import com.tibco.pvm.dataexch.xml.message.impl.PmxSimpleWSDLMessagePart;
import com.tibco.pvm.dataexch.xml.util.PmxTypeDesignator;
import com.tibco.pvm.dataexch.xml.util.PmxTypeDesignatorImpl;
import com.tibco.pvm.services.checkpoint.PmCheckpointMetadata;
import com.tibco.pvm.services.checkpoint.PmCheckpointService;
import com.tibco.pvm.services.checkpoint.PmCheckpointType;
import com.tibco.pvm.system.manager.PmModuleManager;
import com.tibco.pvm.system.manager.PmProcessInstanceManager;
import com.tibco.pvm.util.PmCodeTranslator;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import javax.wsdl.OperationType;
import javax.xml.namespace.QName;

/**
 * Holds no state besides the two constructor arguments, so any per-call state lives in locals, the
 * ReplyHandler or the anonymous listeners created inside the create methods.
 */
public class BxManagementAideImpl implements BxManagementAide {

    /**
     * Engine session context used by every method for system, module, instance and service
     * lookups.
     */
    private PmContext context;
    /**
     * Installed as the thread's context class loader inside the try blocks of the listing,
     * summary, status and lifecycle methods, and restored in their finally blocks; the create,
     * starter and checkpoint methods run with whatever loader the calling thread already has.
     */
    private ClassLoader contextClassLoader;

    /**
     * Stores both arguments as given, with no checks; a null context surfaces only when the first
     * method dereferences it.
     */
    public BxManagementAideImpl(PmContext context, ClassLoader contextClassLoader) {
        this.context = context;
        this.contextClassLoader = contextClassLoader;
    }

    @Override
    public List<BxProcessInstanceInfo> listProcessInstances(String appName,
                                                            String appVersion,
                                                            String moduleName,
                                                            String moduleVersion,
                                                            String processName)
    {
        List<BxProcessInstanceInfo> result = new ArrayList<BxProcessInstanceInfo>();
        // The caller's loader is saved first so the finally block can put it back even when a
        // lookup throws.
        ClassLoader startingClassLoader = Thread.currentThread().getContextClassLoader();
        Thread.currentThread().setContextClassLoader(contextClassLoader);
        try {

            // A null appVersion is passed straight through, so the system decides which version it
            // stands for.
            BxApplicationAgentImpl appAgent = BxSystemHelper.getSystem(context).getAppAgent(appName, appVersion);
            if (appAgent == null) {
                throw new IllegalArgumentException("Application " + appName + ", version " + appVersion);
            }

            // all module versions, not only the last one
            boolean onlyLastVersion = false;
            List<BxModule> allModules = BxSystemHelper.getSystem(context).getAllModules(onlyLastVersion);

            for (BxModule bModule : allModules) {

                // Fetched on each pass; it is only needed to list module versions or all modules
                // below.
                PmModuleManager moduleMgr = context.getSession().getModuleManager();
                // Application names compare case-insensitively, and a null appVersion accepts
                // every version, e.g. "MyApp" with null matches modules of "myapp" 1.0 and 2.0.
                if ((!appName.equalsIgnoreCase(bModule.getAppName())) ||
                    (appVersion != null && !appVersion.equalsIgnoreCase(bModule.getAppVersion()))) {
                    continue;
                }

                // Modules that have no executable PmModule cannot own instances, so they
                // contribute nothing.
                PmModule execModule = bModule.getPmModule();
                if (execModule == null) {
                    continue;
                }

                List<PmModule> modules;
                // Picks candidates: a non-empty name with a non-empty version uses a version spec
                // search, a name alone takes every version of that module, and an empty or null
                // name takes every module in the session. For example, "Orders" with "" yields all
                // versions of Orders.
                if (moduleName != null && moduleName.length() > 0) {
                    if (moduleVersion != null && moduleVersion.length() > 0) {
                        modules = context.getRtHelpers(PmExecMode.IN_MEMORY)
                                .getVersionHelper()
                                .findModules(context, moduleName, new BxVersionSpec(moduleVersion));
                    } else {
                        modules = moduleMgr.getModuleVersions(context, moduleName);
                    }
                } else {
                    modules = moduleMgr.getModules(context);
                }

                // Instances are read through the system's default execution mode, not the
                // in-memory mode used for the version search above.
                PmProcessInstanceManager instMgr =
                        context.getSession().getProcessInstanceManager(
                                BxSystemHelper.getSystem(context).getDefaultExecMode());

                for (PmModule module : modules) {
                    // With a process name, each candidate is asked for that one definition; a
                    // module without it is skipped silently rather than causing an error.
                    if (processName != null && processName.length() > 0) {
                        PmProcessDefinition procDef = module.getDefinition(context, processName);
                        if (procDef != null) {
                            // The last argument is the state filter; null here is the same value
                            // the state-aware overload passes for "all", a blank state or an
                            // unknown state.
                            List<PmProcessInstance> instances = instMgr.getProcessInstances(context,
                                                                                            execModule,
                                                                                            procDef,
                                                                                            null);
                            for(PmProcessInstance instance : instances) {
                                // makeProcessInstanceStatus returns null for instances it skips,
                                // so only non-null entries reach the result.
                                BxProcessInstanceInfo status = makeProcessInstanceStatus(module, instance);
                                if (status != null) {
                                    result.add(status);
                                }
                            }
                        }
                    }
                    else {
                        // Without a process name, every definition of the candidate module is
                        // scanned with the same instance query.
                        for (PmProcessDefinition procDef : module.getDefinitions(context)) {
                            List<PmProcessInstance> instances = instMgr.getProcessInstances(context,
                                                                                            execModule,
                                                                                            procDef,
                                                                                            null);
                            for(PmProcessInstance instance : instances) {
                                BxProcessInstanceInfo status = makeProcessInstanceStatus(module, instance);
                                if (status != null) {
                                    result.add(status);
                                }
                            }

                        }
                    }
                }
            }
            return result;
        } finally {
            Thread.currentThread().setContextClassLoader(startingClassLoader);
        }
    }

    @Override
    public List<BxProcessInstanceInfo> listProcessInstances(String appName,
                                                            String appVersion,
                                                            String moduleName,
                                                            String moduleVersion,
                                                            String processName,
                                                            String state)
    {
        List<BxProcessInstanceInfo> result = new ArrayList<BxProcessInstanceInfo>();
        ClassLoader startingClassLoader = Thread.currentThread().getContextClassLoader();
        // Stays null, so no state filter applies, for a null, blank or "all" state and for any
        // name not listed below, e.g. "COMPLETED".
        Short piState = null;
        if (state != null && !state.trim().isEmpty() && !state.equalsIgnoreCase("all")) {
            // Names compare case-insensitively: "suspending" becomes 310, "active" becomes 100.
            if (state.equalsIgnoreCase("SUSPENDED")) {
                piState = (short) 200;
            } else if (state.equalsIgnoreCase("SUSPENDING")) {
                piState = (short) 310;
            } else if (state.equalsIgnoreCase("RESUMING")) {
                piState = (short) 320;
            } else if (state.equalsIgnoreCase("ACTIVE")) {
                piState = (short) 100;
            } 
        }
        // Swapped only after the state string is parsed; the finally block below restores the
        // caller's loader.
        Thread.currentThread().setContextClassLoader(contextClassLoader);
        try {
            // The agent is looked up even for a wildcard name, but its absence only throws when
            // appName is a concrete name.
            BxApplicationAgentImpl appAgent = BxSystemHelper.getSystem(context).getAppAgent(appName, appVersion);
            if (appName != null && !appName.trim().equals("*") ) {
                if (appAgent == null) {
                    throw new IllegalArgumentException("Application " + appName + ", version " + appVersion);
                }
            }


            // all module versions, not only the last one
            boolean onlyLastVersion = false;
            List<BxModule> allModules = BxSystemHelper.getSystem(context).getAllModules(onlyLastVersion);

            for (BxModule bModule : allModules) {

                PmModuleManager moduleMgr = context.getSession().getModuleManager();
                // A module is kept when each of appName and appVersion is null, a trimmed "*", or
                // equal to the module's value ignoring case. For example, appName "*" with
                // appVersion "2.0" keeps only 2.0 modules of every application.
                if ((appName != null && !appName.trim().equals("*") && !appName.equalsIgnoreCase(bModule.getAppName())) ||
                    (appVersion != null && !appVersion.trim().equals("*") && !appVersion.equalsIgnoreCase(bModule.getAppVersion()))) {
                    continue;
                }

                PmModule execModule = bModule.getPmModule();
                if (execModule == null) {
                    continue;
                }

                List<PmModule> modules;
                if (moduleName != null && moduleName.length() > 0) {
                    if (moduleVersion != null && moduleVersion.length() > 0) {
                        modules = context.getRtHelpers(PmExecMode.IN_MEMORY)
                                .getVersionHelper()
                                .findModules(context, moduleName, new BxVersionSpec(moduleVersion));
                    } else {
                        modules = moduleMgr.getModuleVersions(context, moduleName);
                    }
                } else {
                    modules = moduleMgr.getModules(context);
                }

                PmProcessInstanceManager instMgr =
                        context.getSession().getProcessInstanceManager(
                                BxSystemHelper.getSystem(context).getDefaultExecMode());

                for (PmModule module : modules) {
                    if (processName != null && processName.length() > 0) {
                        PmProcessDefinition procDef = module.getDefinition(context, processName);
                        if (procDef != null) {
                            // piState is the parsed filter, or null for all states.
                            List<PmProcessInstance> instances = instMgr.getProcessInstances(context,
                                                                                            execModule,
                                                                                            procDef,
                                                                                            piState);
                            for(PmProcessInstance instance : instances) {
                                BxProcessInstanceInfo status = makeProcessInstanceStatus(module, instance);
                                if (status != null) {
                                    result.add(status);
                                }
                            }
                        }
                    }
                    else {
                        for (PmProcessDefinition procDef : module.getDefinitions(context)) {
                            List<PmProcessInstance> instances = instMgr.getProcessInstances(context,
                                                                                            execModule,
                                                                                            procDef,
                                                                                            piState);
                            for(PmProcessInstance instance : instances) {
                                BxProcessInstanceInfo status = makeProcessInstanceStatus(module, instance);
                                if (status != null) {
                                    result.add(status);
                                }
                            }

                        }
                    }
                }
            }
            return result;
        } finally {
            Thread.currentThread().setContextClassLoader(startingClassLoader);
        }
    }

    /**
     * Builds one info record, or returns null when the instance has no top inline process, or when
     * it is inline and has no parent. moduleName comes from the module the caller passes, while
     * ownerModuleName, appName and appVersion come from the service agent that owns the instance,
     * so the two can differ.
     */
    private BxProcessInstanceInfo makeProcessInstanceStatus(PmModule module, PmProcessInstance instance) {
        String moduleName = module.getName(context);
        String processName = instance.getPrototype(context).getName(context);

        // A null top inline process ends the work before any agent lookup happens.
        PmProcessInstance topInlineProcess = BxActivityBaseBehavior.getTopInlineProcess(context, instance);
        if (topInlineProcess == null) {
            return null;
        }

        String mainProcessName = topInlineProcess.getName(context);

        // The instance URI is the id the lookup methods of this class accept through findObject.
        String processId = instance.getId().getURI(context);
        // Converts the numeric lifecycle status into its text form through the context's code
        // translator.
        String processState = context.getCodeTranslator(PmCodeTranslator.Type.LIFECYCLE_STATUS)
                                  .fromCode(instance.getLifeCycleStatus(context));
        String version = BxVersionHelper.getVersion(context, module);
        // The default text stays when there is no start date and the status is anything but 50. A
        // present date is formatted as ISO 8601 text.
        String startTime = "No Date Found";
        Date startDate = instance.getStartDate(context);
        if (startDate != null) {
            startTime = BxAttrHelper.getDateAsISO8601String(startDate);
        } else {
            //Could not find start date, try to add alternate text
            int status = instance.getLifeCycleStatus(context);
            if (status == 50) {
                startTime = "Not Started";
            }
        }
        
        // The agent is resolved from the instance itself, and its template instance supplies the
        // unique id passed into the record below.
        BxExtServiceAgent agent = BxSystemHelper.getSystem(context)
                .getExtServiceManager()
                .getServiceAgent(instance);
        String ownerModuleName = agent.getName();
        String appName = agent.getAppName();
        String appVersion = agent.getAppVersion();
        BxProcessTemplateInstance ti = agent.getTemplateInstance(instance);
        // Read from an instance attribute and cast to Integer, so the attribute must hold an
        // Integer or null.
        Integer revisionId = (Integer) BxAttributes.TEMPLATE_REVISION_ID.getValue(context, instance);
        PmProcessInstance parent = instance.getParentProcess(context);
        // inline instances without a parent are skipped
        if (instance.isInline(context) && parent == null) {
            return null;
        }
        // Both parent fields stay null for a top-level instance.
        String parentProcessName = parent == null ? null : parent.getName(context);
        String parentProcessId = parent == null ? null : parent.getId().getURI(context);

        // Arguments are positional, so their order must follow the BxProcessInstanceInfo
        // constructor exactly.
        BxProcessInstanceInfo result = new BxProcessInstanceInfo(appName,
                                                                 appVersion,
                                                                 moduleName,
                                                                 processId,
                                                                 mainProcessName,
                                                                 processName,
                                                                 processState,
                                                                 revisionId,
                                                                 startTime,
                                                                 ti.getUniqueId(),
                                                                 version,
                                                                 ownerModuleName,
                                                                 parentProcessName,
                                                                 parentProcessId);
        return result;
    }

    @Override
    public String getProcessInstanceSummary(String processId) {
        String result = null;
        ClassLoader startingClassLoader = Thread.currentThread().getContextClassLoader();
        Thread.currentThread().setContextClassLoader(contextClassLoader);
        try {
            // Whatever findObject returns must be a process instance; any other object fails the
            // cast, and the generic catch reports that as IllegalStateException.
            PmProcessInstance instance = (PmProcessInstance) context.getObjectFinder().findObject(processId);
            if (instance == null) {
                throw new IllegalArgumentException(BxMessageBundle.QUERY_INVALID_PROCESS_ID.format(new Object[] { processId }));
            }
            // The header and the helper's summary are joined by the helper's line separator, e.g.
            // "Summary for <uri>" followed by the summary lines.
            result = "Summary for " + instance.getId().getURI(context) + BxProcessHelpers.lineSep;
            result += BxProcessHelpers.getProcessSummary(context, instance);
        } catch (StringIndexOutOfBoundsException e) {
            throw new IllegalArgumentException(BxMessageBundle.QUERY_INVALID_PROCESS_ID.format(new Object[] { processId }));
        } catch (NullPointerException exn) {
            if (processId == null) {
                throw new IllegalArgumentException(BxMessageBundle.QUERY_INVALID_PROCESS_ID.format(new Object[] { processId }));
            } else {
                throw new IllegalStateException(exn.getMessage());
            }
        } catch (IllegalArgumentException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new IllegalStateException(ex.getMessage());
        } finally {
            Thread.currentThread().setContextClassLoader(startingClassLoader);
        }
        return result;
    }

    @Override
    public BxProcessInstanceInfo getProcessInstanceStatus(String processId) {
        ClassLoader startingClassLoader = Thread.currentThread().getContextClassLoader();
        Thread.currentThread().setContextClassLoader(contextClassLoader);
        try {
            PmProcessInstance instance = (PmProcessInstance) context.getObjectFinder().findObject(processId);
            if (instance == null) {
                throw new IllegalArgumentException(BxMessageBundle.QUERY_INVALID_PROCESS_ID.format(new Object[] { processId }));
            }

            return makeProcessInstanceStatus(instance.getModule(context), instance);
        } catch (StringIndexOutOfBoundsException e) {
            throw new IllegalArgumentException(BxMessageBundle.QUERY_INVALID_PROCESS_ID.format(new Object[] { processId }));
        } catch (NullPointerException exn) {
            if (processId == null) {
                throw new IllegalArgumentException(BxMessageBundle.QUERY_INVALID_PROCESS_ID.format(new Object[] { processId }));
            } else {
                throw new IllegalStateException(exn.getMessage());
            }
        } catch (IllegalArgumentException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new IllegalStateException(ex.getMessage());
        } finally {
            Thread.currentThread().setContextClassLoader(startingClassLoader);
        }
    }

    @Override
    public void suspendProcessInstance(String processId) {
        ClassLoader startingClassLoader = Thread.currentThread().getContextClassLoader();
        Thread.currentThread().setContextClassLoader(contextClassLoader);
        try {
            PmProcessInstance instance = (PmProcessInstance) context.getObjectFinder().findObject(processId);
            if (instance == null) {
                throw new IllegalArgumentException(BxMessageBundle.QUERY_INVALID_PROCESS_ID.format(new Object[] { processId }));
            }
            try {
                // The status is read twice, once per comparison, so a change between the two reads
                // is possible.
                if (instance.getLifeCycleStatus(context) == 200 ||
                    instance.getLifeCycleStatus(context) == 310) {
                    return;
                }

                instance.scheduleLifeCycleAction(context,
                                                 PmLifeCycle.Action.SUSPEND,
                                                 null);
            } catch (PmLifeCycleException e) {
                // The rethrown lifecycle exception leaves the inner try and reaches the outer
                // catch clauses, which map it by its type like any other exception.
                throw e;
            }
        } catch (StringIndexOutOfBoundsException e) {
            throw new IllegalArgumentException(BxMessageBundle.QUERY_INVALID_PROCESS_ID.format(new Object[] { processId }));
        } catch (NullPointerException exn) {
            if (processId == null) {
                throw new IllegalArgumentException(BxMessageBundle.QUERY_INVALID_PROCESS_ID.format(new Object[] { processId }));
            } else {
                throw new IllegalStateException(exn.getMessage());
            }
        } catch (IllegalArgumentException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new IllegalStateException(ex.getMessage());
        } finally {
            Thread.currentThread().setContextClassLoader(startingClassLoader);
        }
    }

    @Override
    public void resumeProcessInstance(String processId) {
        ClassLoader startingClassLoader = Thread.currentThread().getContextClassLoader();
        Thread.currentThread().setContextClassLoader(contextClassLoader);
        try {
            PmProcessInstance instance = (PmProcessInstance) context.getObjectFinder().findObject(processId);
            if (instance == null) {
                throw new IllegalArgumentException(BxMessageBundle.QUERY_INVALID_PROCESS_ID.format(new Object[] { processId }));
            }
            try {
                instance.scheduleLifeCycleAction(context,
                                                 PmLifeCycle.Action.RESUME,
                                                 null);
            } catch (PmLifeCycleException e) {
                // Passes through to the outer catch clauses, as in suspendProcessInstance.
                throw e;
            }
        } catch (StringIndexOutOfBoundsException e) {
            throw new IllegalArgumentException(BxMessageBundle.QUERY_INVALID_PROCESS_ID.format(new Object[] { processId }));
        } catch (NullPointerException exn) {
            if (processId == null) {
                throw new IllegalArgumentException(BxMessageBundle.QUERY_INVALID_PROCESS_ID.format(new Object[] { processId }));
            } else {
                throw new IllegalStateException(exn.getMessage());
            }
        } catch (IllegalArgumentException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new IllegalStateException(ex.getMessage());
        } finally {
            Thread.currentThread().setContextClassLoader(startingClassLoader);
        }
    }

    @Override
    public void cancelProcessInstance(String processId) {
        ClassLoader startingClassLoader = Thread.currentThread().getContextClassLoader();
        Thread.currentThread().setContextClassLoader(contextClassLoader);
        try {
            PmProcessInstance instance = (PmProcessInstance) context.getObjectFinder().findObject(processId);
            if (instance == null) {
                throw new IllegalArgumentException(BxMessageBundle.QUERY_INVALID_PROCESS_ID.format(new Object[] { processId }));
            }
            try {
                if (instance.getLifeCycleStatus(context) == 600 ||
                    instance.getLifeCycleStatus(context) == 410) {
                    return;
                }

                // Returns once the action is scheduled; the method does not wait for the instance
                // to reach a cancelled status.
                instance.scheduleLifeCycleAction(context,
                                                 PmLifeCycle.Action.CANCEL,
                                                 null);
            } catch (PmLifeCycleException e) {
                throw e;
            }
        } catch (StringIndexOutOfBoundsException e) {
            throw new IllegalArgumentException(BxMessageBundle.QUERY_INVALID_PROCESS_ID.format(new Object[] { processId }));
        } catch (NullPointerException exn) {
            if (processId == null) {
                throw new IllegalArgumentException(BxMessageBundle.QUERY_INVALID_PROCESS_ID.format(new Object[] { processId }));
            } else {
                throw new IllegalStateException(exn.getMessage());
            }
        } catch (IllegalArgumentException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new IllegalStateException(ex.getMessage());
        } finally {
            Thread.currentThread().setContextClassLoader(startingClassLoader);
        }

    }

    @Override
    public String createProcessInstance(String appName, String appVersion, String moduleName,
            String moduleVersion, String serviceName, String operationName,
            String[] message, boolean listenForResponse) {

        // A null module leaves agent null, so an unknown module and a module without an agent
        // raise the same not-found error.
        PmModule module = BxSystemHelper.getSystem(context).getPmModule(appName, appVersion, moduleName, moduleVersion);
        BxServiceAgent agent = null;
        if (module != null) {
            agent = BxSystemHelper.getSystem(context).getServiceManager().getServiceAgent(module);
        }
        if (agent == null) {
            throw new IllegalArgumentException(BxMessageBundle.QUERY_MODULE_NOT_FOUND.format(new Object[] {
                    moduleName, moduleVersion, appName + ' ' + appVersion }));
        }
        if (agent instanceof BxExtExecServiceAgent) {
            // The service name selects an interface provider of the main process; a null provider
            // means the name is unknown.
            BxInterfaceProvider intf = ((BxExtExecServiceAgent) agent).getMainProcess().getInterfaceProvider(
                    serviceName);
            if (intf == null) {
                throw new IllegalArgumentException("Invalid service name " + serviceName);
            }
            try {
                // An unknown operation is detected through the NullPointerException this call
                // raises, and is reported as an invalid operation name.
                intf.getOperation(operationName);
            } catch (NullPointerException e) {
                throw new IllegalArgumentException("Invalid operation name " + operationName);
            }
            PmProcess process = ((BxExtExecServiceAgent) agent).getMainProcess().getProcess()
                    .getProcessDefinition();
            PmxBpelDataEnv dataEnv = PmxBpelDataEnvManager.getDataEnv(context, process);
            // The part definitions come from the message registry entry for the operation's input
            // message, so the strings must follow that message's part order.
            BxMessageDefinition messageDefinition = MessageConverter.getMessageRegistry(context, process)
                    .getMessageDefinition(intf.getOperation(operationName).getInputMessageName());

            List<BxMessagePartDefinition> messagePartDefinitions = messageDefinition.getParts();

            // For example, an input message with two parts and a three-element array throws
            // "expected 2"; an empty array is accepted only for a message with no parts.
            if (messagePartDefinitions.size() != message.length) {
                throw new IllegalArgumentException("Message part count is not valid, expected " + messagePartDefinitions.size());
            }
            Object[] msg = new Object[message.length];
            PmxSerializer ser = dataEnv.getDefaultSerializer();
            for (int i = 0; i < message.length; i++) {
                // An atomic part is built from the raw string under a QName holding the part name
                // and its type name. Any other part is parsed as XML, and its document element
                // becomes the value. An IOException while parsing becomes IllegalArgumentException
                // carrying the offending text.
                if (dataEnv.isAtomicType(messagePartDefinitions.get(i).getType().getName())) {
                    msg[i] = ser.createNode(new QName(messagePartDefinitions.get(i).getName()),
                            messagePartDefinitions.get(i).getType().getName(), message[i]);
                } else {
                    try {
                        msg[i] = ser.getDocumentElement(ser.deserializeNodeUntyped(message[i]));
                    } catch (IOException e) {
                        throw new IllegalArgumentException(message[i]);
                    }
                }
            }
            // The message type is derived from the serializer's type value, so the reply side sees
            // the same encoding as the parts.
            BxInvocationInfo info = new BxInvocationInfo(operationName,
                    BxMessageType.getBxMessageType(ser.getType().getValue()), appName, appVersion, moduleName,
                    moduleVersion);

            // The latch exists only when the caller waits; ReplyHandler checks for null before
            // counting down.
            CountDownLatch latch = null;
            if (listenForResponse) {
                latch = new CountDownLatch(1);
            }

            // The operation style becomes the handler's exchange pattern reported through getMep.
            ReplyHandler rp = new ReplyHandler(intf.getOperation(operationName).getStyle(), latch, operationName);
            intf.invoke(msg, rp, info);
            if (latch == null) {
                return "not waiting for response";
            } else {
                try {
                    // Blocks with no timeout until any one ReplyHandler callback counts the latch
                    // down: send, sendFault, onException or onCompletion.
                    latch.await();
                } catch (InterruptedException e) {

                }
            }
            // A reported exception takes precedence over any reply and is rethrown wrapped in
            // RuntimeException. Fault messages arrive through reply instead, so they are returned
            // as text like a normal reply.
            if (rp.exception != null) {
                throw new RuntimeException(rp.exception);
            }
            Object[] reply = rp.reply;
            String response = "";
            // A null reply, e.g. after onCompletion alone, yields the empty string.
            for (int i = 0; reply != null && i < reply.length; i++) {
                String r = ser.serializeNode(reply[i]);
                response += "Part " + i + ": " + r;
            }
            return response;
        }
        throw new IllegalStateException("Cannot create process instance from a non-executable module");
    }

    @Override
    public String createDirectSubprocess(String appName, String appVersion, String moduleName,
            String moduleVersion, String processName, String input, boolean outputRequired) {
        PmModule module = BxSystemHelper.getSystem(context).getPmModule(appName, appVersion, moduleName, moduleVersion);
        BxServiceAgent agent = null;
        if (module != null) {
            agent = BxSystemHelper.getSystem(context).getServiceManager().getServiceAgent(module);
        }
        if (agent == null) {
            throw new IllegalArgumentException(BxMessageBundle.QUERY_MODULE_NOT_FOUND.format(new Object[] {
            moduleName, moduleVersion, appName + ' ' + appVersion }));
        }
        PmProcessDefinition process = ((BxExtServiceAgent) agent).getSingleton(processName).getProcess()
                .getProcessDefinition();
        // The instance is created without being started, so input can be written into its root
        // task before START is scheduled.
        PmProcessInstance instance = BxBpelHelpers.createProcessInstance(context, process, null);
        if (input != null) {
            PmxBpelDataEnv dataEnv = PmxBpelDataEnvManager.getDataEnv(context, process);
            PmxSerializer ser = dataEnv.getDefaultSerializer();
            try {
                // Input is parsed as an XML document, and its document element becomes the value.
                // An IOException prints the trace and returns null before the instance is ever
                // started.
                Object inputObj = ser.getDocumentElement(ser.deserializeNode(input));
                PmTask targetRootTask = instance.getRootTask((context));
                // Only the first root task attribute carrying tag 8 receives the input; when none
                // carries it, the input is dropped silently.
                PmAttrFilter attrFilter = new BxAttrHelper.PmFilterAttrsByTags((short) 8);
                List<PmAttribute> attrs = targetRootTask.getAttributes(context, attrFilter);
                if (attrs != null && !attrs.isEmpty()) {
                    String inputVarName = attrs.get(0).getName();
                    BxVariableHelper.updateExternal(context, inputVarName, inputObj, targetRootTask);
                }
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }

        }
        if (outputRequired) {
            CountDownLatch latch = new CountDownLatch(1);
            final String[] outputWrapper = new String[1];
            // Events with code 32 read the first root task attribute carrying tag 2 and count down
            // in a finally block, so the waiter is released even if reading the output throws.
            // Codes 16 and 64 release the waiter with no output, and every other code is ignored.
            ProcessEventListener pvl = new ProcessEventListener() {
                @Override
                public void onEvent(PmProcessInstance instance, PmLifeCycleEvent event) {
                    int eventCode = event.getEventCode();
                    if (eventCode == 32) {
                        try {
                            PmAttrFilter attrFilter = new BxAttrHelper.PmFilterAttrsByTags((short) 2);
                            List<PmAttribute> attrs = instance.getRootTask(context).getAttributes(context,
                                    attrFilter);
                            if (!attrs.isEmpty()) {
                                PmTask targetRootTask = instance.getRootTask((context));
                                String output = BxVariableHelper.getSerializedValue(context,
                                        attrs.get(0).getName(), attrs.get(0), targetRootTask);
                                // The output is also printed to standard output before it is
                                // handed back through the array.
                                System.out.println(output);
                                // A one-element array lets the anonymous listener hand a value
                                // back to the enclosing method.
                                outputWrapper[0] = output;
                            }
                        }  finally {
                            latch.countDown();
                        }
                    }
                    else if (eventCode == 16
                            || eventCode == 64) {
                        latch.countDown();
                    }

                }
            };
            // The listener is registered before START is scheduled, so an instance that finishes
            // quickly still releases the latch.
            EventMonitor em = new EventMonitor(context);
            em.addListener(pvl);
            instance.scheduleLifeCycleAction(context, PmLifeCycle.Action.START, null);

            try{
                // Waits with no timeout; the listener is removed only when the wait ends normally,
                // not after an interrupt.
                latch.await();
                em.removeListener(pvl);
                em = null;
            } catch (InterruptedException e){
                e.printStackTrace();
            }
            // Null when the instance ended with code 16 or 64, or when no tag-2 attribute was
            // found.
            return outputWrapper[0];
        } else {
            instance.scheduleLifeCycleAction(context, PmLifeCycle.Action.START, null);
            return instance.getId().getURI(context);
        }
    }

    @Override
    public String createProcessInstanceWithEventSource(String appName, String appVersion, String moduleName,

    String moduleVersion, String processName, String input, boolean outputRequired) {
        PmModule module = BxSystemHelper.getSystem(context).getPmModule(appName, appVersion, moduleName,
                moduleVersion);
        BxServiceAgent agent = null;
        if (module != null) {
            agent = BxSystemHelper.getSystem(context).getServiceManager().getServiceAgent(module);
        }
        if (agent == null) {
            throw new IllegalArgumentException(BxMessageBundle.QUERY_MODULE_NOT_FOUND.format(new Object[] {
                    moduleName, moduleVersion, appName + ' ' + appVersion }));
        }
        PmProcessDefinition process = ((BxExtServiceAgent) agent).getSingleton(processName).getProcess()
                .getProcessDefinition();
        PmProcessInstance instance = BxBpelHelpers.createProcessInstance(context, process, null);
        // The module's own definition object for the name supplies the id used to look up its
        // event sources.
        BxProcessDefinitionImpl myInst = (BxProcessDefinitionImpl) agent.getModule().getProcessDefinition(processName);

        if (input != null) {
            PmxBpelDataEnv dataEnv = PmxBpelDataEnvManager.getDataEnv(context, process);
            PmxSerializer ser = dataEnv.getDefaultSerializer();
            try {
                Object inputObj = ser.getDocumentElement(ser.deserializeNode(input));

                PmTask targetRootTask = instance.getRootTask((context));

                PmxTypeDesignator typeDesignator = null;
                XmlDataType dataType = null;
                PmTask task = null;
                String name = null;

                // With several event sources, each loop pass overwrites task and name, so the
                // entry the map yields last is the one used; an empty map leaves both null.
                Map<PmTask, ConfigurationDetails> events = BxSystemHelper.getSystem(context)
                        .getEventSources(myInst.getId());
                for (Map.Entry<PmTask , ConfigurationDetails> info : events.entrySet()){
                    task = info.getKey();
                    name = (String) BxAttributes.VARIABLE_NAME.getValue(context, task);
                }
                // The type is read only when the variable name is known; otherwise typeDesignator
                // and dataType stay null.
                if (name != null) {
                    // For a multi-instance on-receive task with tag 2, the variable lives on the
                    // first child task, so the type is read from that child's attribute. Every
                    // other task is asked directly through the variable helper.
                    if (task.isBehaviorInstanceof(context, BxOnReceiveEventBehavior.class)
                            && task.getTag(context) == 2
                            && PmTaskClass.MULTI_INSTANCE.equals(task.getTaskClass())){
                        dataType = (XmlDataType) ((PmTask) task.getChildTasks(context, null).get(0))
                            .getAttribute(context, name).getDataType();
                    } else {
                        dataType = (XmlDataType) BxVariableHelper.getDataType(context, task, name);
                    }
                    typeDesignator = new PmxTypeDesignatorImpl(dataType.getName(), dataType.isElement());
                }

                //validate
                boolean validationSucceeded = true;
                BxSystemImpl bxSystem = BxSystemHelper.getSystem(context);
                // Validation runs only if the system enables it for this agent and task. A failure
                // stores the exception on the instance's START_EXCEPTION attribute, logs a
                // warning, and leaves the message null instead of aborting.
                if (bxSystem.isValidationEnabled((BxExtServiceAgent) agent, task, false)) {
                    try {
                        inputObj = BxValidationHelper.validate(context, targetRootTask, dataEnv, inputObj,
                                dataType, BxCustomizations.ExceptionType.OUTPUT);
                    } catch (Exception ex) {
                        validationSucceeded = false;
                        BxAttributes.START_EXCEPTION.setValue(context, instance, ex);
                        bxSystem.getLog().warn(BxMessageBundle.ACTION_FAILED_TO_COMPLETE,
                                new Object[] {"validate incoming message"}, null, ex);
                    }
                }
                // The single part is wrapped in a fixed message name, and the part itself is
                // always named "part".
                QName messageQName = new QName("com.tibco.bx", "wrapper");
                PmxWSDLMessage pvmMessage = null;
                if (validationSucceeded) {
                    PmxWSDLMessagePart msgPart = new PmxSimpleWSDLMessagePart(context, task, typeDesignator, "part",
                            inputObj, null);
                    pvmMessage = new PmxSimpleWSDLMessage(messageQName, Arrays.asList(msgPart));
                }

                // Called whether or not validation passed, so after a failure the instance
                // receives a null message while START_EXCEPTION holds the cause.
                BxProcessBehavior.processInputMessage(context, instance, task, pvmMessage, null, true, true);
            } catch (IOException e) {
                // An IOException while parsing prints the trace and returns null before the
                // instance is started.
                e.printStackTrace();
                return null;
            }

        }

        if (outputRequired) {
            CountDownLatch latch = new CountDownLatch(1);
            final String[] outputWrapper = new String[1];
            // Same event handling as in createDirectSubprocess: code 32 captures output, codes 16
            // and 64 only release the latch.
            ProcessEventListener pvl = new ProcessEventListener() {
                @Override
                public void onEvent(PmProcessInstance instance, PmLifeCycleEvent event) {
                    int eventCode = event.getEventCode();
                    if (eventCode == 32) {
                        try {
                            PmAttrFilter attrFilter = new BxAttrHelper.PmFilterAttrsByTags(
                                    (short) 2);
                            List<PmAttribute> attrs = instance.getRootTask(context).getAttributes(context,
                                    attrFilter);
                            if (!attrs.isEmpty()) {
                                PmTask targetRootTask = instance.getRootTask((context));
                                String output = BxVariableHelper.getSerializedValue(context,
                                        attrs.get(0).getName(), attrs.get(0), targetRootTask);
                                System.out.println(output);
                                outputWrapper[0] = output;
                            }
                        } finally {
                            latch.countDown();
                        }
                    } else if (eventCode == 16
                            || eventCode == 64) {
                        latch.countDown();

                    }
                }
            };
            // As above, the listener is registered before START so early events are not missed.
            EventMonitor em = new EventMonitor(context);
            em.addListener(pvl);

            instance.scheduleLifeCycleAction(context, PmLifeCycle.Action.START, null);

            try {
                latch.await();
                em.removeListener(pvl);
                em = null;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // Null when no output attribute was captured or the wait was interrupted.
            return outputWrapper[0];

        } else {
            instance.scheduleLifeCycleAction(context, PmLifeCycle.Action.START, null);

            // Without waiting, the caller gets only the URI of the instance just scheduled to
            // start.
            return instance.getId().getURI(context);

        }

    }

    /**
     * Collects the outcome of one service invocation for createProcessInstance. Every callback
     * stores its data and then counts the latch down. Since the latch starts at one, the first
     * callback releases the waiter and later countdowns have no further effect. Being a non-static
     * inner class, each handler also holds a reference to the enclosing aide.
     */
    private class ReplyHandler implements BxReplyEndpointReference , Serializable {

        private static final long serialVersionUID = 1L;
        /**
         * Set only through setMessageType; the constructor leaves it null.
         */
        private BxMessageType messageType;
        private final String operationName;

        /**
         * Operation style passed in at creation and reported back through getMep.
         */
        private OperationType opType;
        private CountDownLatch latch;
        /**
         * Written on the callback side and read after latch.await() returns. CountDownLatch
         * guarantees that writes made before countDown are visible to the thread that returns from
         * await.
         */
        Exception exception = null;
        /**
         * Holds the most recent send or sendFault payload, so a fault reply overwrites an earlier
         * normal one.
         */
        Object[] reply;


        public ReplyHandler(OperationType opType, CountDownLatch latch, String operationName) {
            super();
            this.opType = opType;
            this.latch = latch;
            this.operationName = operationName;

        }

        @Override
        public <T> void send(T[] msg, BxInvocationInfo invokeInfo) throws Exception {
            // Delegates with a null listener, so both send variants record the reply the same way.
            send (msg, null, invokeInfo);
        }

        @Override
        public <T> void send(T[] msg, BxResponseListener listener, BxInvocationInfo invokeInfo)
        throws Exception {
            // The listener argument is not used; only the message is kept.
            reply = msg;
            if (latch != null) {
                try {
                    latch.countDown();
                } catch (Exception ex) {

                }
            }

        }



        @Override
        public <T> void sendFault(QName faultName, T[] msg, BxInvocationInfo invokeInfo)
                throws Exception {
            // A fault is stored in the same field as a normal reply, and its name is not kept, so
            // the caller cannot tell the two apart.
            reply = msg;
            if (latch != null) {
                try {
                    latch.countDown();
                } catch (Exception ex) {

                }
            }
        }

        @Override
        public void onException(String message, Throwable exception) {
            // Keeps the message and cause together in one Exception for createProcessInstance to
            // wrap and rethrow.
            this.exception = new Exception(message, exception);
            if (latch != null) {
                try {
                    latch.countDown();
                } catch (Exception ex) {

                }
            }

        }

        @Override
        public void onCompletion() {
            // Releases the waiter without touching reply, so a completion with no prior send
            // returns an empty response.
            if (latch != null) {
                try {
                    latch.countDown();
                } catch (Exception ex) {

                }
            }

        }

        @Override
        public BxMessageType getMessageType() {
            return messageType;
        }

        @Override
        public void setMessageType(BxMessageType messageType) {
            this.messageType = messageType;
        }

        @Override
        public String getOperationName() {
            return operationName;
        }

        @Override
        public OperationType getMep() {
            return opType;
        }

    }

    @Override
    public void startStarters(String appName, String appVersion, String moduleName, String moduleVersion) {

        if (appName != null) {
            BxApplicationAgentImpl appAgent = BxSystemHelper.getSystem(context).getAppAgent(appName, appVersion);
            if (appAgent == null) {
                String appInfo = "Application " + appName;
                if (appVersion != null) {
                    appInfo += ", version " + appVersion;
                }
                throw new IllegalArgumentException(appInfo);
            }
            // moduleVersion only switches to per-module mode; it is not compared, so all agents
            // with a matching main process name are started.
            boolean hasModuleNames = moduleName != null || moduleVersion != null;
            if (hasModuleNames) {
                for (BxExtExecServiceAgent agent : appAgent.getModuleAgents()) {
                    if (moduleName.equals(agent.getMainProcess().getName())) {
                        agent.startStarters();
                    }
                }
            } else {
                appAgent.startStarters();
            }
        }
    }

    @Override
    public void stopStarters(String appName, String appVersion, String moduleName, String moduleVersion) {
        if (appName != null) {
            BxApplicationAgentImpl appAgent = BxSystemHelper.getSystem(context).getAppAgent(appName, appVersion);
            if (appAgent == null) {
                String appInfo = "Application " + appName;
                if (appVersion != null) {
                    appInfo += ", version " + appVersion;
                }
                throw new IllegalArgumentException(appInfo);
            }
            boolean hasModuleNames = moduleName != null || moduleVersion != null;
            if (hasModuleNames) {
                for (BxExtExecServiceAgent agent : appAgent.getModuleAgents()) {
                    if (moduleName.equals(agent.getMainProcess().getName())) {
                        agent.stopStarters();
                    }
                }
            } else {
                appAgent.stopStarters();
            }
        }
    }

    /**
     * Resolves the scope for the checkpoint queries. A null appName leaves both application and
     * module null, which scopes the query to everything. With an application, a module is matched
     * by agent name and, if given, by version, and the first match wins. An unmatched module
     * throws IllegalArgumentException naming the module and the application's resolved name and
     * version. MANUAL lists active manual checkpoints, and any other type lists retained
     * checkpoints with no type filter.
     */
    private List<PmCheckpointMetadata> getCheckpoints(CheckpointType type, String appName, String appVersion,
            String moduleName, String moduleVersion) {
        if (type == null) {
            throw new IllegalArgumentException("Checkpoint type has to be specified");
        }

        PmApplication app = null;
        PmModule module = null;

        if (appName != null) {
            BxApplicationAgentImpl appAgent = BxSystemHelper.getSystem(context).getAppAgent(appName, appVersion);
            if (appAgent == null) {
                String appInfo = "Application " + appName;
                if (appVersion != null) {
                    appInfo += ", version " + appVersion;
                }
                throw new IllegalArgumentException(appInfo);
            }
            app = appAgent.getApplication();
            if (moduleName != null) {
                BxExtExecServiceAgent targetAgent = null;
                for (BxExtExecServiceAgent agent : appAgent.getModuleAgents()) {
                    // Matches on the agent's own name, unlike the starter methods, which compare
                    // the main process name.
                    if (agent.getName().equals(moduleName)) {
                        if (moduleVersion == null || agent.getVersion().equals(moduleVersion)) {
                            targetAgent = agent;
                            break;
                        }
                    }
                }
                if (targetAgent == null) {
                    String moduleInfo = "Module " + moduleName;
                    if (moduleVersion != null) {
                        moduleInfo += ", version " + moduleVersion;
                    }
                    throw new IllegalArgumentException(moduleInfo + " was not found in application " + appAgent.getName() + ", version " + appAgent.getVersion());
                }
                module = targetAgent.getModule().getPmModule();
            }
        }

        // Fetched by service name and interface; the public callers check that it exists before
        // reaching here.
        PmCheckpointService checkpointService = (PmCheckpointService) context.getService("Checkpoint",
                PmCheckpointService.class);
        List<PmCheckpointMetadata> checkpoints;
        if (type.equals(CheckpointType.MANUAL)) {
            checkpoints = checkpointService.listActiveCheckpoints(context, PmCheckpointType.MANUAL, app, module);
        } else {
            checkpoints = checkpointService.listRetainedCheckpoints(context, null, app, module);
        }
        return checkpoints;
    }

    /**
     * Converts each checkpoint's process URI, owner module, definition and duplicate key into an
     * info object. A null input yields an immutable empty list.
     */
    private List<BxCheckpointInfo> createCheckpoints(List<PmCheckpointMetadata> pmCheckpoints) {
        List<BxCheckpointInfo> checkpointInfo;
        if (pmCheckpoints != null) {
            checkpointInfo = new ArrayList<BxCheckpointInfo>(pmCheckpoints.size());
            for (PmCheckpointMetadata checkpoint : pmCheckpoints) {
                checkpointInfo.add(new BxCheckpointInfoImpl(context, checkpoint.getProcessURI(), checkpoint.getOwnerModule(),
                        checkpoint.getProcessDefinition(), checkpoint.getDupKey()));
            }
        } else {
            checkpointInfo = Collections.emptyList();
        }
        return checkpointInfo;
    }

    @Override
    public List<BxCheckpointInfo> listCheckpoints(CheckpointType type, String appName, String appVersion,
                                                  String moduleName, String moduleVersion) {
        if (context.getService("Checkpoint", PmCheckpointService.class) == null) {
            throw new BxException(BxMessageBundle.ACTION_FAILED_TO_COMPLETE, new Object[] { "Checkpoint service not found" }, null, null);
        }
        List<PmCheckpointMetadata> checkpoints = getCheckpoints(type, appName, appVersion, moduleName, moduleVersion);
        return createCheckpoints(checkpoints);
    }

    @Override
    public List<String> restartCheckpoints(CheckpointType type, String appName, String appVersion,
                                           String moduleName, String moduleVersion) {
        if (context.getService("Checkpoint", PmCheckpointService.class) == null) {
            throw new BxException(BxMessageBundle.ACTION_FAILED_TO_COMPLETE, new Object[] { "Checkpoint service not found" }, null, null);
        }
        List<PmCheckpointMetadata> checkpoints = getCheckpoints(type, appName, appVersion, moduleName, moduleVersion);
        PmCheckpointService checkpointService = (PmCheckpointService) context.getService("Checkpoint",
                PmCheckpointService.class);
        // Sized to the number of checkpoints found, which is the most that can succeed.
        List<String> result = new ArrayList<String>(checkpoints.size());
        for (PmCheckpointMetadata checkpoint : checkpoints) {
            try {
                checkpointService.restartCheckpoint(context, checkpoint.getProcessURI());
                result.add(checkpoint.getProcessURI());
            } catch (Exception e) {
                BxSystemHelper.getSystem(context).getLog()
                    .error(BxMessageBundle.ACTION_FAILED_TO_COMPLETE, new Object[] { "restart checkpoint" }, null, e);
            }
        }
        return result;
    }

    @Override
    public List<String> restartCheckpoints(String... processURI) {
        if (context.getService("Checkpoint", PmCheckpointService.class) == null) {
            throw new BxException(BxMessageBundle.ACTION_FAILED_TO_COMPLETE, new Object[] { "Checkpoint service not found" }, null, null);
        }
        PmCheckpointService checkpointService = (PmCheckpointService) context.getService("Checkpoint",
                PmCheckpointService.class);
        List<String> result = new ArrayList<String>();
        for (String instanceId : processURI) {
            try {
                checkpointService.restartCheckpoint(context, instanceId);
                result.add(instanceId);
            } catch (Exception e) {
                BxSystemHelper.getSystem(context).getLog()
                    .error(BxMessageBundle.ACTION_FAILED_TO_COMPLETE, new Object[] { "restart checkpoint" }, null, e);
            }
        }
        return result;
    }

    @Override
    public List<String> removeCheckpoints(CheckpointType type, String appName, String appVersion, String moduleName,
                                          String moduleVersion) {
        if (context.getService("Checkpoint", PmCheckpointService.class) == null) {
            throw new BxException(BxMessageBundle.ACTION_FAILED_TO_COMPLETE, new Object[] { "Checkpoint service not found" }, null, null);
        }
        List<PmCheckpointMetadata> checkpoints = getCheckpoints(type, appName, appVersion, moduleName, moduleVersion);
        PmCheckpointService checkpointService = (PmCheckpointService) context.getService("Checkpoint",
                PmCheckpointService.class);
        List<String> result = new ArrayList<String>(checkpoints.size());
        for (PmCheckpointMetadata checkpoint : checkpoints) {
            try {
                checkpointService.removeCheckpoint(context, checkpoint.getProcessURI());
                result.add(checkpoint.getProcessURI());
            } catch (Exception e) {
                BxSystemHelper.getSystem(context).getLog()
                    .error(BxMessageBundle.ACTION_FAILED_TO_COMPLETE, new Object[] { "restart checkpoint" }, null, e);
            }
        }
        return result;
    }

    @Override
    public List<String> removeCheckpoints(String... processURI) throws IllegalStateException {
        if (context.getService("Checkpoint", PmCheckpointService.class) == null) {
            throw new BxException(BxMessageBundle.ACTION_FAILED_TO_COMPLETE, new Object[] { "Checkpoint service not found" }, null, null);
        }
        PmCheckpointService checkpointService = (PmCheckpointService) context.getService("Checkpoint",
                PmCheckpointService.class);
        List<String> result = new ArrayList<String>();
        for (String instanceId : processURI) {
            try {
                checkpointService.removeCheckpoint(context, instanceId);
                result.add(instanceId);
            } catch (Exception e) {
                BxSystemHelper.getSystem(context).getLog()
                    .error(BxMessageBundle.ACTION_FAILED_TO_COMPLETE, new Object[] { "restart checkpoint" }, null, e);
            }
        }
        return result;
    }

    @Override
    public String getProcessWorkerThreadDump() {
        // Asks the local engine's diagnostics for the worker thread dump of the system's default
        // execution mode.
        return context.getLocalEngine().getDiagnostics().getProcessWorkerThreadDump(BxSystemHelper.getSystem(context).getDefaultExecMode(), false);
    }

}
