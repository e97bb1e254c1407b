/*
 * Connects one module version to the process engine. The constructor either reloads a module that
 * is already installed (initServices) or installs it for the first time (deploy), and then caches
 * the module for the context. deploy runs under the group lock with the module's class loader. It
 * creates the module, adds the processes, creates the interface providers and deploys, running
 * each stage in its own transaction unless the caller already has one, and it cleans up if a stage
 * fails. init restarts the module and registers the reference endpoints, which undeploy, destroy
 * and prepareToUndeploy later tear down. addInterfaceProvider wires providers into the dispatcher,
 * and onDispatch hands incoming messages to that dispatcher.
 */
package com.tibco.bx.core.service;

import com.tibco.amf.sca.model.componenttype.Reference;
import com.tibco.amf.sca.model.componenttype.Service;
import com.tibco.amf.sca.model.extensionpoints.Wsdl11Interface;
import com.tibco.bx.amx.model.service.BxServiceImplementation;
import com.tibco.bx.api.BxModule;
import com.tibco.bx.api.BxModuleContext;
import com.tibco.bx.api.BxProcessDefinition;
import com.tibco.bx.api.BxReferenceProviderFactory;
import com.tibco.bx.api.debug.BxDebugger;
import com.tibco.bx.api.monitor.BxAuditHelper;
import com.tibco.bx.api.services.BxEndpointReference;
import com.tibco.bx.api.services.BxInterfaceProvider;
import com.tibco.bx.api.services.BxInvocationInfo;
import com.tibco.bx.api.services.BxReplyEndpointReference;
import com.tibco.bx.api.services.BxServiceAgent;
import com.tibco.bx.bpel.converter.BxBpelHelpers;
import com.tibco.bx.core.BxMessageBundle;
import com.tibco.bx.core.BxModuleImpl;
import com.tibco.bx.core.BxSystemHelper;
import com.tibco.bx.core.BxSystemImpl;
import com.tibco.bx.core.behaviors.BxAttributes;
import com.tibco.bx.core.faults.BxException;
import com.tibco.bx.model.service.Interface;
import com.tibco.pvm.api.PmGroup;
import com.tibco.pvm.api.PmModule;
import com.tibco.pvm.api.PmProcessInstance;
import com.tibco.pvm.api.PmTask;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.api.transaction.exceptions.PmTransactionException;
import com.tibco.pvm.bpel.util.PmBpelUtilServiceManager;
import com.tibco.pvm.dataexch.bpel.PmxBpelDataEnv;
import com.tibco.pvm.dataexch.bpel.PmxBpelDataEnvManager;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.wsdl.PortType;
import javax.xml.namespace.QName;

/**
 * Implementation of the Service Agent interface. This class provides bridge
 * between the Application Instance and implementation model of the Service.
 */
public class BxServiceAgentImpl implements BxServiceAgent {

    /**
     * Engine system, obtained from the context in the constructor. All module lookups,
     * transactions, logging and service registration go through it.
     */
    private BxSystemImpl system;

    /**
     * Dispatcher created with this agent. onDispatch, getProcessNames and addInterfaceProvider all
     * go through it.
     */
    private BxDispatcherImpl dispatcher;

    private BxModuleContext moduleContext;

    /**
     * Stays null until deploy, initServices or init resolves it. After that it is the module that
     * every later call works on.
     */
    private BxModuleImpl module;
    
    private PmContext context;
    
    private BxServiceImplementation implementation;

    private String moduleName;

    private String moduleVersion;

    /**
     * Created lazily by addInterfaceProvider. Keys are the string form of the port type QName, for
     * example "{urn:ns}Orders".
     */
    private Map<String, BxInterfaceProvider> interfaceProviders;
    
    /**
     * Set to true only by init and reset by destroy. undeploy calls destroy only while this is
     * true.
     */
    private boolean initialized = false;

    public BxServiceAgentImpl(PmContext context,
            BxServiceImplementation implementation,
            BxModuleContext moduleContext, String moduleName,
            String moduleVersion, boolean isDeployed) {
        // Every field is assigned before deploy or initServices runs, because both read the module
        // context, the names and the implementation.
        this.context = context;
        this.system = BxSystemHelper.getSystem(context);
        this.moduleName = moduleName;
        this.moduleContext = moduleContext;
        this.moduleVersion = moduleVersion;
        this.dispatcher = new BxDispatcherImpl(this, this.context);
        this.implementation = implementation;
        // An installed module is only looked up and given its attributes and interface providers.
        // Otherwise the whole installation runs, and it throws if a module with the same name and
        // version belongs to another application or bundle.
        if (isDeployed) {
            initServices();
        } else {
            // The first time deploy. Not for JVM restart.
            deploy();
        }
        // Caches whatever module deploy or initServices resolved, keyed by this context.
        system.getProcessDefinitionCache().put(context, module);

    }

    /**
     * @see com.tibco.bx.api.services.BxServiceAgent#getName()
     */
    public String getName() {
        return moduleName;
    }

    /**
     * @see com.tibco.bx.api.services.BxServiceAgent#getVersion()
     */
    public String getVersion() {
        return moduleVersion;
    }

    /**
     * @param interfaceProvider
     *            the interface provider to add
     */
    public void addInterfaceProvider(BxInterfaceProvider interfaceProvider) {
        // The map is built on the first provider, so it is null until then.
        if (interfaceProviders == null) {
            interfaceProviders = new HashMap<String, BxInterfaceProvider>();
        }

        // A second provider with the same port type QName replaces the first one in the map.
        interfaceProviders.put(interfaceProvider.getPortTypeQName().toString(),
                interfaceProvider);
        // When there is no implementation, the provider is only stored and the dispatcher is not
        // told about it.
        if(implementation!=null){
        // Only the first service-model interface whose port type QName matches is handed to the
        // dispatcher, because of the break.
        for (Interface intface : implementation.getServiceModel().getInterfaces()) {
            if (interfaceProvider.getPortTypeQName().equals(intface.getPortType().getQName())) {
                dispatcher.addInterface(interfaceProvider, intface);
                break;
            }
        }
        }
    }
    
    public BxInterfaceProvider getInterfaceProvider(String portType) {
        // The key must be in QName.toString() form, the same form used by addInterfaceProvider.
        return interfaceProviders.get(portType);
    }

    /**
     * @see com.tibco.bx.api.services.BxServiceAgent#onDispatch
     */
    public <T> PmProcessInstance onDispatch(String fullServiceName,
            String operationName, QName messageName, T[] message,
            BxReplyEndpointReference replyHandler, BxInvocationInfo invokeInfo) {

        // Pure delegation. Routing to processes and operation providers is done by the dispatcher.
        return dispatcher.onDispatch(fullServiceName, operationName,
                messageName, message, replyHandler, invokeInfo);
    }

    /**
     * @see com.tibco.bx.api.services.BxServiceAgent#init(com.tibco.bx.api.BxReferenceProviderFactory)
     */
    public BxModule init(BxReferenceProviderFactory referenceProviderFactory) {

        // Resolves the module by application name only when no earlier step set it. It fails with
        // INIT_MODULE_FAILED if the module is not installed.
        if (module == null) {
            module = system.getModule(
                    moduleContext.getAppContext().getName(), null, moduleName,
                    moduleVersion);
            if (module == null) {
                throw new BxException(BxMessageBundle.INIT_MODULE_FAILED,
                        new Object[] { moduleName, moduleVersion, getAppName() },
                        new Exception("Module has never been installed!"), null);
            }
        }
        // The module is restarted on every init, whether it was just resolved or already held.
        module.restart();

        // References are skipped only when both engine.test.mode and skipSOAPReferenceBinding are
        // "true". If either property is unset or has another value, registration runs.
        if (!"true".equals(System.getProperty("engine.test.mode")) || !"true".equals(System.getProperty("skipSOAPReferenceBinding"))) {
            
            // Init References.
            for (Reference ref : implementation
                    .getServiceType().getReferences()) {
                // Each SCA reference's WSDL port type and name produce an endpoint reference,
                // which is registered under the module id and the reference name.
                BxEndpointReference endpointReference = referenceProviderFactory
                    .createEndpointReference(
                        ((Wsdl11Interface) ref.getInterface()).getPortType(),
                        ref.getName());
                system.getServiceManager().registerReference(module.getId(),
                        ref.getName(), endpointReference);
            }
        }
        // Marks the agent so that a later undeploy removes these references through destroy.
        initialized = true;

        return module;
    }

    /**
     * Package-private installation routine. It returns the new module, or the existing one when
     * the same module is already defined for this application and bundle.
     */
    BxModule deploy() {
        // Saves the caller's context class loader so that the finally block can put it back.
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        Thread.currentThread().setContextClassLoader(getClass().getClassLoader());

        // The group lock is held for the whole installation and released only in the finally
        // block, including after the early return for a duplicate.
        context.getGroup().acquireLock(context);
        try {
            // Process files and classes are then resolved through the module's own class loader.
            Thread.currentThread().setContextClassLoader(getModuleClassLoader());

            // Records whether no module was held before the lookup. If none was held, the
            // duplicate path still has to initialize services.
            boolean initServices = module == null;
            // The lookup passes no application name, so it finds this name and version no matter
            // which application installed it.
            module = system.getModule(null, null, moduleName, moduleVersion);
            // An existing module is an error when its recorded application differs, or when both
            // bundle names are known and differ. Otherwise it is reused with a warning.
            if (module != null) {
                // Already defined.
                if ((BxAttributes.APP_NAME.isDefined(context, module
                        .getPmModule()))
                        && !(BxAttributes.APP_NAME.getValue(context, module
                                .getPmModule())
                                .equals(moduleContext.getAppContext().getName()))) {
                    throw new BxException(
                            BxMessageBundle.CREATE_MODULE_DUPLICATE,
                            new Object[] { moduleName, moduleVersion,
                                    getAppName() }, new Exception("Old application: "
                                    + BxAttributes.APP_NAME.getValue(context,
                                            module.getPmModule())
                                    + ", new application: "
                                    + moduleContext.getAppContext().getName()),
                            null);
                } else if (BxAttributes.BUNDLE_NAME.isDefined(context, module.getPmModule())
                        && moduleContext.getBundle() != null
                        && !(BxAttributes.BUNDLE_NAME.getValue(context, module.getPmModule()).equals(moduleContext.getBundle().getSymbolicName()))) {
                    throw new BxException(
                            BxMessageBundle.CREATE_MODULE_DUPLICATE,
                            new Object[] { moduleName, moduleVersion,
                                    getAppName() }, new Exception("Old bundle: "
                                    + BxAttributes.BUNDLE_NAME.getValue(context, module.getPmModule())
                                    + ", new bundle: "
                                    + moduleContext.getBundle().getSymbolicName()),
                            null);
                } else {
                    // Just ignore.
                    system.getLog()
                            .warn(BxMessageBundle.CREATE_MODULE_DUPLICATE,
                                    new Object[] { moduleName, moduleVersion,
                                            getAppName() }, null, null);
                    if (initServices) {
                        initServices();
                    }
                    return module;
                }
            }
            // Looks at other modules with this name. A module owned by a different application
            // only causes a warning when the system allows the same module in different
            // applications, and otherwise aborts. Modules with no APP_NAME are ignored.
            List<PmModule> deployedModules = system.getDeployedModules(moduleName);
            if (deployedModules != null) {
                for (PmModule deployedModule : deployedModules) {
                    if ((BxAttributes.APP_NAME.isDefined(context, deployedModule))
                            && !getAppName().equals(BxAttributes.APP_NAME.getStringValue(context, deployedModule))) {
                        // existing deployment of the same module in a different application.
                        if (system.isSameModulesInDiffAppsEnabled()) {
                            system.getLog().warn(BxMessageBundle.MODULE_ALREADY_EXISTS,
                                new Object[]{deployedModule.getId().getURI(context),
                                moduleName, BxAttributes.APP_NAME.getValue(context, deployedModule) }, null, null);
                        } else {
                            throw new BxException(
                                    BxMessageBundle.MODULE_ALREADY_EXISTS,
                                    new Object[]{deployedModule.getId().getURI(context),
                                    moduleName, BxAttributes.APP_NAME.getValue(context, deployedModule) }, null, null);
                        }
                    }
                }
            }
            // If the caller already has a transaction, every stage below joins it and never
            // commits or rolls back. Otherwise each stage starts and ends its own transaction.
            boolean isTransactionInProgress = system.isTransactionInProgress();
            URL scriptDescriptorURL = null;
            try {
                // The application name is held statically while the module is built and is cleared
                // in the finally block.
                BxSystemImpl.setAppName(moduleContext.getAppContext().getName());
                if (!isTransactionInProgress) {
                    system.startTransaction();
                }
                // Delete the existing services of the module.
                system.deleteServices(moduleName, moduleContext.getAppContext().getName(), null);
                // Creates the persistent module version and wraps it. From here on the module
                // field points to the new module.
                PmModule pmModule = BxBpelHelpers.createModuleVersion(context, moduleContext
                                .getAppContext().getName(), null, moduleName, moduleVersion);
                module = new BxModuleImpl(context, pmModule);
                String scriptDescriptorFileName = null;
                if (moduleContext != null) {
                    // A scriptDescriptor property on the module context takes precedence. Any
                    // failure to read it is swallowed, and the name then falls back to the service
                    // model.
                    try {
                        scriptDescriptorFileName = moduleContext
                                .getProperty(String.class, "scriptDescriptor");
                    } catch (Exception e) {
                        // ignored
                    }
                }
                if (scriptDescriptorFileName == null) {
                    scriptDescriptorFileName = implementation
                            .getServiceModel().getScriptDescriptorFileName();
                }
                // An empty name counts as no descriptor. addPvmGenerator is still called, with a
                // null URL.
                if (scriptDescriptorFileName != null && scriptDescriptorFileName.length() > 0) {
                    scriptDescriptorURL = getProcessURL(scriptDescriptorFileName);
                    BxAttributes.SCRIPT_DESCRIPTOR_URL.define(context, module.getPmModule(), scriptDescriptorURL);
                }
                module.addPvmGenerator(scriptDescriptorURL, null);
                if (!isTransactionInProgress) {
                    system.commitTransaction();
                }
            } catch (Throwable ex) {
                // Rolls back only a transaction this method started.
                if (!isTransactionInProgress) {
                    try {
                        system.rollbackTransaction();
                    } catch (PmTransactionException e2) {
                    }
                }
                try {
                    // Removes the data environment and the module created in this stage, and drops
                    // the descriptor parsed under the URL. Cleanup errors are only printed, so the
                    // original failure is the one rethrown.
                    if (module != null) {
                        PmxBpelDataEnvManager.removeDataEnv(context, module.getPmModule());
                        context.getSession().getModuleManager().deleteModule(context, module.getPmModule());
                    }
                    if (scriptDescriptorURL != null) {
                        system.getParsedDescriptors().remove(scriptDescriptorURL);
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }
                throw ex;
            }
            // Each process is added in its own transaction. An in-memory BPEL model is used when
            // present, and otherwise the process file is loaded through getProcessURL.
            for (com.tibco.bx.core.model.Process procImpl : implementation.getServiceModel().getProcesses()) {
                try {
                    if (!isTransactionInProgress) {
                        system.startTransaction();
                    }
                    if (procImpl.getProcessModel() != null) {
                        module.addProcess((org.eclipse.bpel.model.Process) procImpl.getProcessModel());
                    } else {
                        String fileName = procImpl.getProcessFileName();
                        URL url = getProcessURL(fileName);
                        module.addProcess(url);
                    }
                    if (!isTransactionInProgress) {
                        system.commitTransaction();
                    }
                } catch (Throwable ex) {
                    if (!isTransactionInProgress) {
                        try {
                            system.rollbackTransaction();
                        } catch (PmTransactionException e2) {
                        }
                    }
                    try {
                        // A failed process undeploys the whole module, which also discards
                        // processes added earlier. Undeploy errors are ignored so the original
                        // failure propagates.
                        BxBpelHelpers.undeployModule(context, module.getPmModule(), false);
                    } catch (Throwable t) {
                    }
                    throw ex;
                }
            }
            // Final stage: it records the bundle name, creates an interface provider for each SCA
            // service, deploys the module, fires the deploy audit callback and registers the
            // templates with the debugger.
            try {
                if (!isTransactionInProgress) {
                    system.startTransaction();
                }

                if (moduleContext.getBundle() != null) {
                    BxAttributes.BUNDLE_NAME.define(context, module.getPmModule(),
                            moduleContext.getBundle().getSymbolicName());
                }

                for (Service s : implementation.getServiceType()
                        .getServices()) {
                    PortType portType = ((Wsdl11Interface) s.getInterface())
                            .getPortType();
                    // A service with no WSDL port type aborts the stage. Interface providers
                    // already created by this loop are not rolled back by this code.
                    if (portType == null) {
                        throw new RuntimeException(
                                BxMessageBundle.MISSING_PORTTYPE_DESCRIPTOR_ERROR
                                        .format(new Object[] { s.getName() }));
                    }
                    system.createInterfaceProvider(s.getName(), portType, this);
                }

                // Deploy the module.
                module.deploy();
                system.getAuditHelper().doModuleCallback(module.getPmModule(), BxAuditHelper.ComponentEventType.DEPLOY);

                BxDebugger debugger = system.getDebugger();
                if (debugger != null) {
                    // Debugger registration happens only when a debugger is configured, and then
                    // covers every process definition of the module.
                    for (BxProcessDefinition proc : module.getAllProcessDefinitions()) {
                        debugger.registerProcessTemplate(proc);
                    }
                }

                if (!isTransactionInProgress) {
                    system.commitTransaction();
                }
            } catch (Throwable ex) {
                if (!isTransactionInProgress) {
                    try {
                        system.rollbackTransaction();
                    } catch (PmTransactionException e2) {
                    }
                }
                try {
                    // On failure the references are dropped through destroy and then the module is
                    // undeployed. Errors in both are ignored.
                    destroy();
                } catch (Throwable t) {
                }
                try {
                    BxBpelHelpers.undeployModule(context, module.getPmModule(), false);
                } catch (Throwable t) {
                }
                throw ex;
            }
        } catch (Throwable ex) {
            // Every failure in deploy, including the duplicate checks, is logged at debug level
            // and rethrown wrapped as CREATE_MODULE_FAILED.
            system.getLog().debug(
                    BxMessageBundle.CREATE_MODULE_FAILED,
                    new Object[] { moduleName, moduleVersion,
                            moduleContext.getAppContext().getName() }, null,
                    ex);
            throw new BxException(BxMessageBundle.CREATE_MODULE_FAILED,
                    new Object[] { moduleName, moduleVersion,
                            moduleContext.getAppContext().getName() }, ex, null);
        } finally {
            // Resets the loader to this class's own loader before releasing the lock, and only
            // then restores the caller's loader. A failure to release the lock is ignored.
            Thread.currentThread().setContextClassLoader(getClass().getClassLoader());
            try {
                context.getGroup().releaseLock(context);
            } catch (Exception t) {
            }
            BxSystemImpl.setAppName(null);
            Thread.currentThread().setContextClassLoader(cl);
        }
        return module;
    }

    /**
     * Prepares an already installed module. The module is found by this application's name first
     * and then by any application. It fails with QUERY_MODULE_NOT_FOUND if neither lookup finds
     * it.
     */
    private void initServices() {

        if (module == null) {
            module = system.getModule(
                    moduleContext.getAppContext().getName(), null, moduleName,
                    moduleVersion);
            if (module == null) {
                module = system.getModule(null, null, moduleName, moduleVersion);
                if (module == null) {
                    throw new BxException(BxMessageBundle.QUERY_MODULE_NOT_FOUND,
                            new Object[] { moduleName, moduleVersion,
                                    moduleContext.getAppContext().getName() },
                            new Exception("Module has never been installed!"), null);
                }
            }
        }

        // The lock is taken only when the caller does not already hold it. This lets initServices
        // run either inside deploy, where the lock is held, or directly from the constructor.
        boolean haveLock = context.getGroup().haveLock(context);
        // Fills in APP_NAME on a module that does not have it yet, using this application's name.
        if (!(BxAttributes.APP_NAME.isDefined(context, module.getPmModule()))) {
            if (!haveLock) {
                context.getGroup().acquireLock(context);
            }
            try {
                PmBpelUtilServiceManager.getUtilService(context)     
                        .defineModuleAttribute(context, module.getPmModule(),
                                BxAttributes.APP_NAME.getName(), moduleContext.getAppContext().getName());
            } finally {
                if (!haveLock) {
                    context.getGroup().releaseLock(context);
                }
            }
        }
        // Fills in BUNDLE_NAME only when it is missing and the module context has a bundle.
        if (!(BxAttributes.BUNDLE_NAME.isDefined(context, module.getPmModule())) && moduleContext.getBundle() != null) {
            if (!haveLock) {
                context.getGroup().acquireLock(context);
            }
            try {
                PmBpelUtilServiceManager.getUtilService(context)
                        .defineModuleAttribute(context, module.getPmModule(),
                                BxAttributes.BUNDLE_NAME.getName(), moduleContext.getBundle().getSymbolicName());
            } finally {
                if (!haveLock) {
                    context.getGroup().releaseLock(context);
                }
            }
        }

        // A new data environment is created for the module on every call and is locked when the
        // module is already deployed.
        PmxBpelDataEnv dataEnv = PmxBpelDataEnvManager
                .newModuleDataEnv(context, module.getPmModule(), null, null, true);
        if (module.isDeployed()) {
            dataEnv.lock();
        }

        // Creates an interface provider for each SCA service, as deploy does. A missing port type
        // fails with the same error.
        if (implementation != null) {
            for (Service s : implementation.getServiceType().getServices()) {
                PortType portType = ((Wsdl11Interface) s.getInterface())
                        .getPortType();
                if (portType == null) {
                    throw new RuntimeException(
                            BxMessageBundle.MISSING_PORTTYPE_DESCRIPTOR_ERROR
                                    .format(new Object[] { s.getName() }));
                }
                system.createInterfaceProvider(s.getName(), portType, this);
            }
        }
    }

    /**
     * Order: drop the references (only if init ran), let each provider release its module
     * resources, remove this agent from the service manager, commit, and only then undeploy the
     * module outside the transaction.
     */
    public void undeploy() {

        context.getGroup().acquireLock(context);
        try {
            // The transaction starts unconditionally, unlike in deploy, which joins a transaction
            // the caller already has.
            system.startTransaction();
            if (initialized) {
                destroy();
            }
            // release module resources held by all interface providers.
            if (interfaceProviders != null) {
                for (BxInterfaceProvider intfProvider : interfaceProviders
                        .values()) {
                    intfProvider.releaseModuleResources(this);
                }
            }
            system.getServiceManager().deleteServiceAgent(this);

            system.commitTransaction();
            
            BxBpelHelpers.undeployModule(context, module.getPmModule(), false);
        } catch (Throwable e) {
            // Rolls back only if a transaction is still open. A failure after the commit, in
            // undeployModule, leaves nothing to roll back.
            if (system.isTransactionInProgress()) {
                try {
                    system.rollbackTransaction();
                } catch (PmTransactionException t) {
                }
            }
            // Every failure is rethrown as UNDEPLOY_MODULE_FAILED, with the original exception as
            // its cause.
            throw new BxException(BxMessageBundle.UNDEPLOY_MODULE_FAILED,
                    new Object[] { moduleName, moduleVersion, getAppName() }, e, null);
        } finally {
            try {
                context.getGroup().releaseLock(context);
            } catch (Exception t) {
            }
        }
    }

    /**
     * Removes the references registered for the module and marks the agent
     * as not initialized.
     */
    public void destroy() {
        // When no module was resolved, only the flag is reset.
        if (module != null) {
            system.getServiceManager().removeReferences(module.getId());
        }
        initialized = false;
    }

    /**
     * Removes this module version from all registered interface providers.
     */
    public void removeInterfaceProviders() {
        if (interfaceProviders != null) {
            for (BxInterfaceProvider intfProvider : interfaceProviders.values()) {
                intfProvider.removeModuleVersion(this);
            }
        }
    }

    protected URL getProcessURL(String fileName) {
        URL url = null;
        // A "file:" name is parsed directly as a URL, and a malformed one becomes a
        // RuntimeException. Any other name is a resource path looked up in the bundle, or in the
        // module class loader when there is no bundle. Both lookups can return null when the
        // resource is missing.
        if (fileName.startsWith("file:")) {
            try {
                url = new URL(fileName);
            } catch (MalformedURLException e) {
                throw new RuntimeException(e);
            }
        } else {
            if (moduleContext.getBundle() != null) {
                url = moduleContext.getBundle().getResource(fileName);
            } else {
                url = moduleContext.getClassLoader().getResource(fileName);
            }
        }
        return url;
    }

    public BxModule getModule() {
        return module;
    }

    public BxModuleContext getModuleContext() {
        return moduleContext;
    }

    public BxDispatcherImpl getDispatcher() {
        return dispatcher;
    }

    public void setModuleContext(BxModuleContext context) {
        this.moduleContext = context;
    }
    
    public long getPartnerOpId(PmTask task) {
        
        // The task's OPERATION and PORT_TYPE attributes select the provider. The provider then
        // maps the operation name to its id.
        String operation = (String) BxAttributes.OPERATION.getValue(context, task);
        QName porttype = (QName) BxAttributes.PORT_TYPE.getValue(context, task);
        
        BxInterfaceProvider intf = interfaceProviders.get(porttype.toString());
        if (intf != null) {
            return intf.getOperationId(operation);
        }
        
        // Reached when no provider is registered for the task's port type.
        throw new BxException( BxMessageBundle.MISSING_INTERFACE_PROVIDER , new String[] { porttype.toString() }, null, null ); 
    }

    public Set<String> getProcessNames(String serviceName, String operationName) {
        // Asks the dispatcher for the providers of this service and operation and collects their
        // process definition names. The set keeps one entry when several providers share a
        // process.
        List<OperationProvider> operationProviders = getDispatcher().getOperationProviders(serviceName, operationName);
        
        Set<String> processNames = new HashSet<String>();
        for (OperationProvider opProvider : operationProviders) {
            processNames.add(opProvider.getProcessDefinition().getName(
                    context));
        }
        return processNames;
    }

    public String getAppName() {
        return moduleContext.getAppContext().getName();
    }
    
    public boolean isInititalized() {
        return initialized;
    }

    @Override
    public ClassLoader getModuleClassLoader() {
        return moduleContext.getClassLoader();
    }
    
    @Override
    public void prepareToUndeploy() {
        // Trait 2 means preparation is already done, so readiness is signalled at once and timers
        // are not cancelled again.
        boolean prepared = BxAttributes.getModuleTrait(context, module.getPmModule(), 2);
        if (prepared) {
            // no double cleanup
            moduleContext.readyToUndeploy();
            return;
        }

        // trait 1 marks that the timer starters were already cancelled.
        if (BxAttributes.getModuleTrait(context, module.getPmModule(), 1)) {
            // Timers are already cancelled, so readiness is signalled only once the helper reports
            // the module ready for undeploy.
            if (BxBpelHelpers.isReadyForUndeploy(context, module.getPmModule())) {
                moduleContext.readyToUndeploy();
            }
            return;
        }

        // this is to cancel all the active timer starters on the module. 
        BxAttributes.setModuleTrait(context, module.getPmModule(), 1, true);
        BxBpelHelpers.cancelTimerStarters(context, module.getPmModule());

        if (BxBpelHelpers.isReadyForUndeploy(context, module.getPmModule())) {
            moduleContext.readyToUndeploy();
        }
    }
    
    @Override
    public void setReady() {
        // Single engine scenario: No need to send the msg, just set ready.
        moduleContext.readyToUndeploy();
        
        // Distributed scenario. Inform other engines that this module's assets are ready for undeploy
        if (context.getGroup().getType().equals(PmGroup.Type.DISTRIBUTED)
            && system.activeEngineCount() > 1) {
            if (system.getLog().isDebugEnabled()) {
                system.getLog().debug("Sending readyToUndeploy message to other "
                        + "engines in the group for module: " + moduleName + " - " + moduleVersion);
            }
            // The notification identifies the module by its id under "moduleURI". It is sent only
            // in a distributed group with more than one active engine.
            Map<String,String> data = new HashMap<String,String>();
            data.put("moduleURI", module.getId());
            context.getGroup().sendNotification(context, 10000, data);
        }        
    }
}
