/*
 * Deploys one module's BPEL processes into the process engine reached through PmContext, then acts
 * as that module's runtime agent. The constructor stores the context, wraps the module class
 * loader, builds a BxDispatcherImpl and calls deploy(). deploy() either generates a new engine
 * module or restores the configuration of an existing one, sets up shared variables, the namespace
 * registry and singleton templates, and commits or rolls back. Later calls (init, start, pause,
 * resume, stop, undeploy) act on those singletons and on the module's ready flag. Dispatch calls
 * are forwarded to the dispatcher, and property updates are kept as numbered revisions.
 */
package com.tibco.bx.core.service;

import com.tibco.bx.BxLogger;
import com.tibco.bx.BxLoggerImpl;
import com.tibco.bx.api.BxExtModuleContext;
import com.tibco.bx.api.BxModule;
import com.tibco.bx.api.BxProcessDefinition;
import com.tibco.bx.api.debug.BxDebugger;
import com.tibco.bx.api.monitor.BxAuditHelper;
import com.tibco.bx.api.services.BxDispatcher;
import com.tibco.bx.api.services.BxExtExecServiceAgent;
import com.tibco.bx.api.services.BxExtInterfaceProvider;
import com.tibco.bx.api.services.BxExtServiceAgent;
import com.tibco.bx.api.services.BxInvocationInfo;
import com.tibco.bx.api.services.BxReplyEndpointReference;
import com.tibco.bx.bpel.converter.BxBpelHelpers;
import com.tibco.bx.bpel.converter.BxPvmGenerator;
import com.tibco.bx.bpel.converter.BxXmlDataTypeHelper;
import com.tibco.bx.core.BxMessageBundle;
import com.tibco.bx.core.BxModuleImpl;
import com.tibco.bx.core.BxSystemHelper;
import com.tibco.bx.core.BxSystemImpl;
import com.tibco.bx.core.behaviors.BxAttributes;
import com.tibco.bx.core.behaviors.BxProcessTemplateInstance;
import com.tibco.bx.core.behaviors.BxProcessTemplateSingleton;
import com.tibco.bx.core.behaviors.activity.BxOnReceiveEventBehavior;
import com.tibco.bx.core.behaviors.activity.BxReceiveEventBehavior;
import com.tibco.bx.core.faults.BxException;
import com.tibco.bx.plugin.ActivityFault;
import com.tibco.bx.plugin.EventContext;
import com.tibco.bx.util.BxVersionHelper;
import com.tibco.expr.core.datatype.XmlDataType;
import com.tibco.neo.exception.ContainingException;
import com.tibco.neo.exception.ContainingRuntimeException;
import com.tibco.pvm.api.PmApplication;
import com.tibco.pvm.api.PmModule;
import com.tibco.pvm.api.PmProcessDefinition;
import com.tibco.pvm.api.PmProcessInstance;
import com.tibco.pvm.api.PmTask;
import com.tibco.pvm.api.PmWorkUnit;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.api.transaction.exceptions.PmTransactionException;
import com.tibco.pvm.api.util.PmLifeCycle;
import com.tibco.pvm.api.util.PmPriority;
import com.tibco.pvm.bpel.msg.PmBpelMsgService;
import com.tibco.pvm.bpel.msg.PmBpelMsgServiceManager;
import com.tibco.pvm.dataexch.bpel.PmxBpelDataEnv;
import com.tibco.pvm.dataexch.bpel.PmxBpelDataEnvManager;
import com.tibco.pvm.dataexch.xml.PmxDataMessageTypes;
import com.tibco.pvm.dataexch.xml.message.PmxWSDLMessage;
import com.tibco.pvm.services.paging.PmPagingStrategy;
import com.tibco.pvm.system.manager.PmApplicationManager;
import com.tibco.pvm.system.manager.PmProcessInstanceManager;
import com.tibco.pvm.system.util.PmStorageModel;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

import javax.xml.namespace.QName;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.eclipse.bpel.model.util.BPELUtils;
import org.osgi.framework.Bundle;

/**
 * The implementation for each deployed module in this BW run-time
 * 
 *
 */
public class BxExtServiceAgentImpl implements BxExtServiceAgent {

	/**
	 * Filled from the generator's services near the end of deploy(); until then getServices
	 * returns null.
	 */
	private BxServiceConfigs serviceConfigs;
	/**
	 * Process name to reference configs; addReferences replaces a process's whole set rather than
	 * merging into it.
	 */
	private Map<String, Set<BxReferenceConfig>> references = new HashMap<String, Set<BxReferenceConfig>>();
	
	/**
	 * Process name to its configurations; getSubProcesses collects the process names held in the
	 * inner values.
	 */
	private Map<String, Map<String, BxProcessConfiguration>> properties = new HashMap<String, Map<String, BxProcessConfiguration>>();
	/**
	 * BPEL models handed to the constructor; deploy() reads them once and then drops the
	 * reference.
	 */
	private Collection<org.eclipse.bpel.model.Process> processes;
	/**
	 * Assigned only in setupSharedVars when a persistent shared variable is declared; the
	 * persistent shared-variable accessors and the application lock methods go through it.
	 */
	private PmApplication application;
    /**
     * Serializes deploy() and undeploy() on this agent; each takes it before the context group
     * lock and releases it last.
     */
    private final ReentrantLock lock = new ReentrantLock();
    /**
     * Keyed by process definition name; filled once by createSingletons and read by getSingleton
     * and the lifecycle methods.
     */
    private final Map<String, BxProcessTemplateSingleton> singletons = new HashMap<String, BxProcessTemplateSingleton>();
    /**
     * In-memory shared variable values; because a ConcurrentHashMap rejects null values,
     * setSharedVariable removes the key instead of storing null.
     */
    private Map<String, Object> sharedVariables = new ConcurrentHashMap<String, Object>();
    /**
     * Holds only initial values of inline shared variables, read back through
     * getInlineSharedVariableInitialValue.
     */
    private Map<String, Object> inlineSharedVariables = new HashMap<String, Object>();
    /**
     * Returned as is by getLocks; nothing in this class writes to it.
     */
    private Map<String, ArrayList<String>> locks = new HashMap<String, ArrayList<String>>();
    /**
     * Process definition URI to per-process lock map; getSequenceLocks creates an inner map on
     * first request.
     */
    private Map<String, Map<String, LinkedHashSet<String>>> sequenceLocks = new ConcurrentHashMap<String, Map<String, LinkedHashSet<String>>>();
    
    

    protected BxSystemImpl system;
    protected BxDispatcherImpl dispatcher;
    protected BxExtModuleContext moduleContext;
    protected ClassLoader moduleClassLoader;
    protected BxModuleImpl module;
    protected PmContext context;
    protected String moduleName;
    protected String moduleVersion;
    protected String moduleURI;
    protected BxApplicationAgentImpl appAgent;
    protected BxExtInterfaceProvider eventSourceProvider;

    /**
     * The list index is the revision id; a retired revision's slot is set to null rather than
     * removed, so later ids keep their positions.
     */
    protected List<Map<String, Object>> revisions = new ArrayList<Map<String, Object>>();
    /**
     * Revision id to a count that update() checks; only a revision whose count is 0 is retired
     * when the next one arrives.
     */
    protected Map<Integer, Integer> revisionsProcessCount = new ConcurrentHashMap<Integer, Integer>();
    
    /**
     * Null until start() computes it; once set, it overrides each instance's INITIAL_PRIORITY in
     * startProcessInstance.
     */
    private Short priority;
    
    protected BxLogger log;

    
    /**
     * These parts join into the bundle resource path .settings/org.eclipse.pde.core.prefs, and the
     * key names the property holding the namespace registry JSON.
     */
    protected static String PATH_SEPARATOR = "/";
	protected static String SETTINGS_FOLDER_PATH = ".settings";
	protected static String PDE_CORE_PLUGIN_PREFS_ID = "org.eclipse.pde.core.prefs";
	protected static String NAMESPACE_REGISTRY_REFERENCE_KEY = "bw.namespaceRegistry";
	protected static String NAMESPACE_ATTR = "namespace";
	protected static String PREFIX_ATTR = "prefix";
    
    /**
     * Creates the agent and deploys the module.
     * 
     * @param moduleName
     * @param moduleVersion
     * @param processes
     * @param moduleContext
     * @param context
     */
	public BxExtServiceAgentImpl(String moduleName,
							        String moduleVersion, 
							    	Collection<org.eclipse.bpel.model.Process> processes,
							    	BxExtModuleContext moduleContext,
							    	PmContext context) {
		// Every field that deploy() uses is set before it runs at the end of the constructor.
		this.context = context;
		
		this.moduleName = moduleName;
		this.moduleVersion = moduleVersion;
		
        this.moduleContext = moduleContext;
        // The wrapper tries the module's loader first and then this class's own loader; see
        // ExtendedClassLoader.
        this.moduleClassLoader = new ExtendedClassLoader(moduleContext.getClassLoader());
		this.dispatcher = new BxDispatcherImpl(this, context);
		this.processes = processes;
		
		this.system = BxSystemHelper.getSystem(context);
		log = new BxLoggerImpl(BxSystemImpl.class,getAppName());
		
		// Deployment runs inside construction, so a failure reaches the caller as a BxException
		// thrown by the constructor.
		deploy();
	}
	
	
	
	/**
	 * Reads the registry JSON from the bundle's prefs file and registers prefix-to-namespace pairs
	 * on the module data environment. The two are paired by position: the i-th "prefix" value
	 * found anywhere in the tree maps to the i-th "namespace" value. For example,
	 * [{"prefix":"p","namespace":"urn:x"}] registers p to urn:x. Read and parse errors are printed
	 * and swallowed, so deployment goes on without the registry. module must already be set,
	 * because its PmModule selects the data environment.
	 */
	protected void doModuleNamespaceRegistry(BxExtModuleContext moduleContext){
		//check the module context for preference file.
		//get the stream
		//read out the properties
		//check namespace registry key
		//get the value of the symbol
		//jsonify it.
		//set the namespace registry into the module data env.
		String contentString = null;

		String path = new StringBuilder(SETTINGS_FOLDER_PATH)
		.append(PATH_SEPARATOR).append(PDE_CORE_PLUGIN_PREFS_ID).toString();
		
		Map<String, String> moduleNamespaces = null;
		
		Bundle bundle =moduleContext.getBundle();
		if(bundle != null){
			// getResource returns null when the prefs file is absent, and in that case nothing is
			// registered.
			URL url = bundle.getResource(path);
			if(url != null){
				InputStream inputStream = null;
				try{
					inputStream = url.openConnection().getInputStream();
					if(inputStream != null){
						Properties prop = new Properties();
						prop.load(inputStream);
						// The prefs file is in the standard key=value Properties format, and the
						// value under this key is a JSON document.
						contentString = prop.getProperty(NAMESPACE_REGISTRY_REFERENCE_KEY);
					}
				}
				catch(IOException e){
					e.printStackTrace();
				}
				finally{
					// The stream is closed in finally so that it is released even when load fails.
					if(inputStream != null)
					{
						try {
							inputStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				
			}
		}

		// A missing or empty value skips parsing and leaves the data environment untouched.
		if(contentString != null && !contentString.isEmpty()){
			ObjectMapper objMapper = null;
			JsonNode jsNode = null;
			try {
				objMapper = new ObjectMapper();
				jsNode = objMapper.readValue(contentString, JsonNode.class);
				String registryString = jsNode.toString();
				
				//read out into string of arrays
				List<JsonNode> namespaces = jsNode.findValues(NAMESPACE_ATTR);
				List<JsonNode> prefixes = jsNode.findValues(PREFIX_ATTR);
				
				if(prefixes != null && namespaces != null)
				{
					moduleNamespaces = new HashMap<String, String>(prefixes.size());
					for(int i = 0; i < prefixes.size(); i++)
					{
						// A repeated prefix keeps the namespace paired with its last occurrence.
						moduleNamespaces.put(prefixes.get(i).getTextValue(), namespaces.get(i).getTextValue());
					}
				}
				// The registry is applied at module level, so it is shared by all of the module's
				// process definitions.
				PmxBpelDataEnv env = PmxBpelDataEnvManager.getModuleDataEnv(context, module.getPmModule());
				if(env != null)
				{
					env.registerPrefixes(moduleNamespaces);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public void addProcessConfigurations(String processName, Map<String, BxProcessConfiguration> processConfigurations) {
		this.properties.put(processName, processConfigurations);
	}
	
	protected Map<String, BxProcessConfiguration> getProcessConfigurations(String processName) {
		return this.properties.get(processName);
	}

    /**
     * @see com.tibco.bx.api.services.BxExtServiceAgent#getSubProcesses()
     */
	public Set<String> getSubProcesses() {
		// Returns null, not an empty set, when no configurations were added; otherwise duplicate
		// process names collapse into one entry.
		Set<String> subProcesses = null;
		if (this.properties.size()>0) {
			subProcesses = new HashSet<String>();
			for (Map<String, BxProcessConfiguration> processConfigs: this.properties.values()) {
				for (BxProcessConfiguration processConfig: processConfigs.values()) {
					subProcesses.add(processConfig.getProcessName());
				}
			}
			return subProcesses;
		}
		return subProcesses;
	}

	/**
     * @see com.tibco.bx.api.services.BxExtServiceAgent#getTemplateInstance(com.tibco.pvm.api.PmWorkUnit)
     */
    public BxProcessTemplateInstance getTemplateInstance(PmWorkUnit wu) {
        // Works on the prototype of the work unit and asks the service manager for the agent that
        // owns the prototype's module, which may be another module's agent. It then looks up that
        // agent's singleton by process name. Throws SINGLETON_NOT_FOUND with module, version,
        // application and process when the process has no singleton.
        PmWorkUnit proto = wu.getPrototype(context);
        BxExtServiceAgent agent = (BxExtServiceAgent) system.getServiceManager()
            .getServiceAgent(proto.getModule(context));
        BxProcessTemplateInstance ti = agent.getSingleton(proto.getProcess(context).getName(context));
        if (ti == null) {
            throw new BxException(BxMessageBundle.SINGLETON_NOT_FOUND,
                new Object[] {
                    proto.getModule(context).getName(context),
                    BxVersionHelper.getVersion(context, proto.getModule(context)),
                    agent.getAppName() + ' ' + agent.getAppVersion(),
                    proto.getProcess(context).getName(context)
                }, null, null);
        }
        return ti;
    }

    protected BxModule deploy() {
        // Lock order: local lock, then the context class loader swap, then the group lock. The
        // finally block undoes them in reverse.
        lock.lock();
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        // Class lookups made during deployment now go through the module's loader first.
        Thread.currentThread().setContextClassLoader(moduleClassLoader);
        // Starts as true so that a failure before the module lookup makes the catch block skip
        // undeploying a module it never created.
        boolean restart = true;
        context.getGroup().acquireLock(context);
        try {
            // Set statically for this deployment only and cleared to null in finally.
            BxSystemImpl.setAppName(moduleContext.getAppContext().getName());
            // If the module already exists, re-use it and don't try to generate
            system.startTransaction();
            // Library applications get no application agent, so appAgent stays null and the later
            // steps that need it are skipped.
            if (!moduleContext.getAppContext().isLibrary()) {
                appAgent = (BxApplicationAgentImpl) system.addAppAgent(moduleContext.getAppContext());
            }
            PmModule pmModule = system.getPmModule(
                moduleContext.getAppContext().getName(),
                moduleContext.getAppContext().getVersion(),
                moduleName,
                moduleVersion);
            // True when the engine already holds this application and module version. The
            // processes are then not added again; only their configuration is restored into the
            // generator.
            restart = pmModule != null;
            if (!restart) {
                pmModule = BxBpelHelpers.createModuleVersion(
                    context,
                    moduleContext.getAppContext().getName(),
                    moduleContext.getAppContext().getVersion(),
                    moduleName,
                    moduleVersion);
                // The library flag is recorded only on a newly created module, since a restarted
                // one already carries it.
                BxAttributes.IS_LIBRARY.define(
                    context,
                    pmModule,
                    moduleContext.getAppContext().isLibrary());
            }

            module = new BxModuleImpl(context, pmModule);
            moduleURI = module.getId();
            BxPvmGenerator gen = module.addPvmGenerator(null, this);
            Exception exp = null;
            // When showAllErrors is set, every process failure is logged and the first one is
            // rethrown after the loop. Otherwise the first failure aborts the loop at once.
            for (org.eclipse.bpel.model.Process proc: processes) {
                if (!restart) {
                    try {
                        module.addProcess(proc);
                    } catch (Exception e) {
                        if (exp == null) {
                            exp = e;
                        }
                        if (BxProcessTemplateInstance.showAllErrors) {
                            StringBuffer sb = new StringBuffer();
                            BxProcessTemplateInstance.appendCause(sb, e, 0);
                            log.error(sb.toString(), null, null, null);
                        } else {
                            throw e;
                        }
                    }
                } else {
                    gen.restoreProcessConfig(proc, BPELUtils.getNamespaceMap(proc));
                }
            }
            if (exp != null) {
                throw exp;
            }
            // Read only after every process has been added or restored, so the generator holds all
            // of their services.
            serviceConfigs = gen.getServices();
            // Shared variables and the namespace registry both need the module data environment,
            // and singletons are built after them from the module's definitions.
            setupSharedVars(moduleContext.getSharedVariables(),
                            moduleContext.getInlineSharedVariables(),
                            restart);
            doModuleNamespaceRegistry(moduleContext);
            createSingletons();
            // On restart the generator is dropped and every existing data environment, per process
            // and per module, is locked. A new module is deployed instead and reported to the
            // audit helper as DEPLOY.
            if (restart) {
                module.removePvmGenerator();
                for (PmProcessDefinition process: module.getPmModule().getDefinitions(context)) {
                    if (PmxBpelDataEnvManager.getDataEnv(context, process) != null) {
                        PmxBpelDataEnvManager.getDataEnv(context, process).lock();
                    }
                }
                PmxBpelDataEnvManager.getModuleDataEnv(context, module.getPmModule()).lock();
            } else {
            	module.deploy();
                system.getAuditHelper().doModuleCallback(module.getPmModule(), BxAuditHelper.ComponentEventType.DEPLOY);
            }
            if (appAgent != null) {
                // Engine-local settings record the application name (only when an application
                // agent exists) and the module version.
                module.getPmModule().getLocalSettings(context).setSetting("$PVM_APPLICATION_NAME", appAgent.getApplication().getName(context));
            }
            module.getPmModule().getLocalSettings(context).setSetting("$PVM_VERSION", module.getVersion());
            // The BPEL models are no longer needed once the module holds its definitions.
            processes = null;
            BxDebugger debugger = system.getDebugger();
            // Each process definition is registered with the debugger only when one is attached.
            if (debugger != null) {
                for (BxProcessDefinition proc: module.getAllProcessDefinitions()) {
                    debugger.registerProcessTemplate(proc);
                }
            }
            if (appAgent != null) {
                appAgent.addNonExecModule(this);
            }
            system.commitTransaction();
            
        } catch (Throwable ex) {
            try {
                system.rollbackTransaction();
            } catch (Exception e) {
                // ignore
            }
            if (!restart && module != null) {
                try {
                    module.undeploy();
                } catch (Throwable e1) {
                    // ignore
                }
                if (appAgent != null) {
                    try {
                        appAgent.cleanup();
                    } catch (Throwable e1) {
                        // ignore
                    }
                }
            }
            throw new BxException(BxMessageBundle.CREATE_MODULE_FAILED,
                new Object[] {
                    moduleName,
                    moduleVersion,
                    moduleContext.getAppContext().getName() + ' ' +
                        moduleContext.getAppContext().getVersion()
                },
                ex, null);
        } finally {
            // A failure to release the group lock is ignored so that the app name, class loader
            // and local lock are still restored.
            try {
                context.getGroup().releaseLock(context);
            } catch (Exception e2) {
                // ignore
            }
            BxSystemImpl.setAppName(null);
            Thread.currentThread().setContextClassLoader(cl);
            lock.unlock();
        }
        return module;
    }

    
	/**
	 * Initializes all singleton instances.
	 */
	public synchronized void init() {
	    // Initializes every singleton under the module class loader. On any failure all singletons
	    // are destroyed without uninstalling and INIT_MODULE_FAILED is thrown, with the original
	    // error as cause.
	    ClassLoader cl = Thread.currentThread().getContextClassLoader();
	    Thread.currentThread().setContextClassLoader(moduleClassLoader);
	    try {
            for (BxProcessTemplateInstance singleton : singletons.values()) {
                singleton.init();
            }
	    } catch (Throwable ex) {
	        try {
	            destroySingletons(false);
	        } catch (Throwable e1) {
                // ignore
	        }
	        throw new BxException(BxMessageBundle.INIT_MODULE_FAILED,
	            new Object[] { moduleName, moduleVersion, getAppName() + ' ' + getAppVersion() },
	            ex, null);
        } finally {
	        Thread.currentThread().setContextClassLoader(cl);
	    }
	}

    /**
     * Stops all event sources in all singletons
     */
    public void stopSingletons() {
        // Every singleton is tried even after a failure. The first ContainingException becomes the
        // collector and absorbs the children of later ones, while other exceptions are added as
        // single children.
        ContainingException exception = null;
        for (BxProcessTemplateInstance singleton : singletons.values()) {
            try {
                // Moves event sources to STOPPED; the three false flags are passed to the
                // singleton as is.
                singleton.changeEventSourcesState(BxExtExecServiceAgent.StarterState.STOPPED, false, false, false);
            } catch (ContainingException ex) {
                if (exception == null) {
                    exception = ex;
                } else {
                    exception.addChildren(ex.getChildren());
                }
            } catch (Exception e) {
                if (exception == null) {
                    exception = new ContainingException();
                }
                exception.addChild(e);
            }
        }
        // The collected failures are raised only after the loop, wrapped as STOP_MODULE_FAILED.
        if (exception != null) {
            throw new BxException(BxMessageBundle.STOP_MODULE_FAILED,
                new Object[] { moduleName, moduleVersion, getAppName() + ' ' + getAppVersion() },
                exception, null);
        }
    }

    /**
     * Destroys all singleton instances. Throws a ContainingException if unable to destroy singleton instances
     */
    public void destroySingletons(boolean uninstall) throws ContainingException {
        // Per singleton, event sources are stopped if started and the singleton destroyed if
        // initialized. With uninstall, its template resources are also released and the removal
        // logged. Failures are aggregated as in stopSingletons.
        ContainingException exception = null;
    	for (BxProcessTemplateSingleton singleton : singletons.values()) {
    	    try {
    	        if (singleton.isStarted()) {
    	            singleton.changeEventSourcesState(BxExtExecServiceAgent.StarterState.STOPPED, false, false, false);
    	        }
    	        if (singleton.isInitialized()) {
                    singleton.destroy();
    	        }
    	        if (uninstall) {
    	            singleton.releaseTemplateInstanceResources();
    	            singletons.remove(singleton);
    	            
    	            system.getLog().info(
    	                        BxMessageBundle.SINGLETON_REMOVED, 
    	                        new Object[] {
        									singleton.getUniqueId(),
        									(singleton.getAgent().getAppName() + ' ' + singleton.getAgent().getAppVersion()),
        									singleton.getAgent().getName(),
        									singleton.getAgent().getVersion(),
        									singleton.getProcess().getName()
    						        		}, 
                                         null,
                                         null);
    	        }
            }
            catch (ContainingException ex) {
                if (exception == null) {
                    exception = ex;
                } else {
                    exception.addChildren(ex.getChildren());
                }
            }
            catch (Exception e) {
                if (exception == null) {
                    exception = new ContainingException();
                }
                exception.addChild(e);
            }
        }
    	// Runs even when some singletons failed, before the aggregated exception is thrown.
    	system.getServiceManager().removeReferences(moduleURI);
    	
        if (exception != null) {
            throw exception;
        }
    }

    /**
     * @return The singleton for the given name
     */
    public BxProcessTemplateSingleton getSingleton(String processName) {
        // Returns null for a process that is not a singleton.
        return singletons.get(processName);
    }
    
    public void createSingletons() {
        // Runs only while the map is empty, so once any singleton exists later calls do nothing.
        if (singletons.isEmpty()) {
            Map<String, BxProcessTemplateInstance> operations = new HashMap<String, BxProcessTemplateInstance>();
            for (BxProcessDefinition definition: module.getAllProcessDefinitions()) {
                // Only definitions flagged IS_SINGLETON get a singleton instance.
                if (BxAttributes.IS_SINGLETON.getBooleanValue(context, definition.getProcessDefinition())) {
                    BxProcessTemplateSingleton instance = new BxProcessTemplateSingleton(context, this, definition);
                    singletons.put(definition.getName(), instance);
                    // Event-source operations of all singletons go into one map, and a later
                    // singleton overwrites an earlier one's entry with the same key.
                    operations.putAll(instance.getOperationsForEventSources());
                }
            }
            
            if (!operations.isEmpty()) {
                // The module-level event-source provider exists only when at least one singleton
                // exposes operations; otherwise getEventSourceProvider returns null.
                eventSourceProvider = new BxEventSourceInterfaceProviderImpl(context, operations, this);
            }
            for (BxProcessTemplateSingleton singleton : singletons.values()) {
                // Resources are created only after every singleton and the provider exist.
                singleton.createResource();
            }
        }
    }
    
    /**
     * Prepares declared and inline shared variables against the module data environment. Each
     * variable's schema is cached and its type resolved. A given initial value is deserialized
     * and, if it is a node, reduced to its document element. Persistent variables become
     * application attributes, and in-memory ones go into sharedVariables.
     */
    private void setupSharedVars(List<BxExtModuleContext.VariableDetails> varDetails,
                                 List<BxExtModuleContext.VariableDetails> inlineVarDetails,
                                 boolean restart) {
        PmxBpelDataEnv dataEnv = PmxBpelDataEnvManager.getModuleDataEnv(context, module.getPmModule());
        if (varDetails != null && !varDetails.isEmpty()) {
            for (BxExtModuleContext.VariableDetails var : varDetails) {

                // Schemas in the XML Schema namespace are not added, and neither is a namespace
                // and location pair that is already registered.
                if (!XML_NAMESPACE.equals(var.getQName().getNamespaceURI()) &&
                    !moduleContext.isSchemaRegistered(dataEnv.getCache(), 
                                                      var.getQName().getNamespaceURI(), 
                                                      var.getSchemaLocation())) {
                    moduleContext.addSchemaToCache(dataEnv.getCache(), 
                                                   var.getQName().getNamespaceURI(), 
                                                   var.getSchemaLocation());
                }
                XmlDataType dataType = BxXmlDataTypeHelper.getXmlDataType(context, 
                                                                          var.getQName(),
                                                                          var.isElement(),
                                                                          module.getPmModule());
                Object initialValue = null;
                if (var.getInitialValue() != null) {

                    initialValue = dataEnv.deserialize(dataType, var.getInitialValue());
                    PmxDataMessageTypes type = dataEnv.isNode(initialValue);
                    if (type != null) {
                        initialValue = dataEnv.getSerializerByType(type).getDocumentElement(initialValue);
                    }
                }

                // persistent shared variables
                if (var.isPersistent()) {
                    // Persistent variables need a persistent storage model; an in-memory engine
                    // fails deployment here with INVALID_MEMORY_MODE.
                    if (context.getSysContext().getSystem().getDescriptor(context).getStorageModel().getType().
                            equals(PmStorageModel.Type.IN_MEMORY)) {
                        throw new BxException(BxMessageBundle.INVALID_MEMORY_MODE,
                                                new Object[] { 
                           "persistent shared variables cannot be used in memory mode"
                        }, null, null);
                    }
                    // On first deployment the application keyed by the module URI is looked up or
                    // created and the attribute defined with its initial value. On restart the
                    // existing application is only looked up, and the stored attribute values are
                    // kept.
                    if (!restart) {
                        if (application == null) {
                            PmApplicationManager applicationMgr =
                                context.getSession().getApplicationManager();
                            application = applicationMgr.getApplication(
                            							context,
                            							moduleURI);
                            if (application == null) {
	                            application = applicationMgr.createApplication(
		                                context,
		                                moduleURI,
		                                module.getPmModule());
                            }
                        }
                        application.defineAttribute(context,
                                                    var.getName(),
                                                    dataType,
                                                    initialValue,
                                                    null);
                    } else {
                        if (application == null) {
                            application = context.getSession().getApplicationManager().
                                    getApplication(context, moduleURI);
                        }
                    }
                // inmemory shared variables
                } else {
                    // An in-memory variable without an initial value gets no map entry, so
                    // getSharedVariable returns null for it.
                    if (initialValue != null) {
                        sharedVariables.put(var.getName(), initialValue);
                    }
                }
            }
        }
        // inline shared variable initial values
        if (inlineVarDetails != null && !inlineVarDetails.isEmpty()) {
            // Schema and type handling match the declared variables, but only initial values are
            // kept, in a plain map, and persistence is never involved.
            for (BxExtModuleContext.VariableDetails var : inlineVarDetails) {
                if (!XML_NAMESPACE.equals(var.getQName().getNamespaceURI()) &&
                    !moduleContext.isSchemaRegistered(dataEnv.getCache(), 
                                                      var.getQName().getNamespaceURI(), 
                                                      var.getSchemaLocation())) {
                    moduleContext.addSchemaToCache(dataEnv.getCache(), 
                                                   var.getQName().getNamespaceURI(), 
                                                   var.getSchemaLocation());
                }
                XmlDataType dataType = BxXmlDataTypeHelper.getXmlDataType(context, 
                                                                          var.getQName(),
                                                                          var.isElement(),
                                                                          module.getPmModule());
                if (var.getInitialValue() != null) {

                    Object initialValue = dataEnv.deserialize(dataType, var.getInitialValue());
                    PmxDataMessageTypes type = dataEnv.isNode(initialValue);
                    if (type != null) {
                        initialValue = dataEnv.getSerializerByType(type).getDocumentElement(initialValue);
                    }
                    inlineSharedVariables.put(var.getName(), initialValue);
                }
            }
        }
    }

	@Override
	public <T> PmProcessInstance  onDispatch(String serviceName, String operationName, QName messageName, T[] message,
			BxReplyEndpointReference replyHandler, BxInvocationInfo invokeInfo) {
		// All service dispatch is delegated to the dispatcher built in the constructor.
		return dispatcher.onDispatch(serviceName, operationName, messageName, message, replyHandler, invokeInfo);
	}

    @Override
    public void onExceptionDispatch(String serviceName, String operationName, ActivityFault exception,
                                    BxReplyEndpointReference replyHandler, BxInvocationInfo invokeInfo) {
        dispatcher.onExceptionDispatch(serviceName, operationName, exception, replyHandler, invokeInfo);
    }

	@Override
	public String getName() {
		return moduleName;
	}


	@Override
	public String getVersion() {
		return moduleVersion;
	}
	
	/**
	 * @return The module object assocciated with this agent.
	 */
	public BxModule getModule() {
	    return module;
	}
	
    @Override
    public String getAppName() {
        return moduleContext.getAppContext().getName();
    }


    @Override
    public String getAppVersion() {
        return moduleContext.getAppContext().getVersion();
    }

	/**
	 * Finds the numeric operation id for a task. Event-receive tasks use the fixed service name
	 * "eventSource" and the id of the event source registered under the task prototype's URI.
	 * Other tasks read the PARTNER_LINK and OPERATION attributes. The template instance's
	 * interface provider for that service turns the operation into an id.
	 */
	public long getPartnerOpId(PmTask task) {
		//Get the service name and port type operation name
		String serviceName;
		String operation;
		BxProcessTemplateInstance instance = getTemplateInstance(task);
		if(task.isBehaviorInstanceof(context, BxOnReceiveEventBehavior.class) ||
				task.isBehaviorInstanceof(context, BxReceiveEventBehavior.class)){
			//handle event receive
				serviceName = "eventSource";
				operation = instance.getEventSource(task.getPrototype(context).getId().getURI(context)).getEventSource().getId();
		} else {
			serviceName = (String)BxAttributes.PARTNER_LINK.getValue(context, task);
			operation = (String)BxAttributes.OPERATION.getValue(context, task);

		}

		BxExtInterfaceProvider intf = instance.getInterfaceProvider(serviceName);
		
		if (intf != null) {
			return intf.getOperationId(operation);
			}
		else {
			// A service with no interface provider on the template instance fails with
			// MISSING_INTERFACE_PROVIDER.
			throw new BxException(BxMessageBundle.MISSING_INTERFACE_PROVIDER, new String[] { serviceName }, null, null); 
		}
	}

	@Override
	public void onEventSourceDispatch(String operationName, PmxWSDLMessage message, EventContext eventContext) {
		// Uses the same fixed "eventSource" service name that getPartnerOpId resolves for
		// event-receive tasks.
		dispatcher.onEventSourceDispatch("eventSource", operationName, message, eventContext);
	}
	


	/**
	 * Deletion and/or undeployment
	 */
	public void undeploy() {
    	// Same lock order as deploy(). Singleton destroy failures are collected and do not stop
    	// the undeploy. Any later failure rolls back and is wrapped, with the singleton failures
    	// attached. If only singleton destroys failed, the transaction commits and those failures
    	// are thrown afterwards.
    	lock.lock();
    	ContainingRuntimeException ex = null;
    	context.getGroup().acquireLock(context);
	    try {
		    // A deployed module is refused when the module manager says it cannot be deleted, with
		    // the message citing existing process instances. That Exception is wrapped as
		    // UNDEPLOY_MODULE_FAILED.
		    if (module.isDeployed() && !context.getSession().
		            getModuleManager().
		            canBeDeleted(context, module.getPmModule())) {
		        throw new Exception("Cannot undeploy non-executable module that has process instances");
		    }

		    system.startTransaction();
		    if (module.isDeployed() && system.isModuleEnabled(module)) {
		        system.setModuleEnabled(module, false);
		    }

            try {
                // With uninstall set, singleton resources are released, not just stopped.
                this.destroySingletons(true);
            } catch (ContainingException e) {
                ex = new ContainingRuntimeException();
                ex.addChildren(e.getChildren());
            }

			//delete services
			PmBpelMsgService msgService = PmBpelMsgServiceManager.getMessageService(context);
			if (appAgent != null) {
			msgService.deleteServices(context, moduleName, appAgent.getName(), module.getPvmVersion());
	
			String appName = appAgent.getName();
			// The application version is parsed as a float and truncated, so "2.0" gives 2. A
			// non-numeric version throws here and the whole undeploy rolls back.
			Integer version = (int)Float.parseFloat(appAgent.getVersion());

	
			String serviceName = "waitNotify";
			// The application name fills three name arguments when looking up the "waitNotify"
			// service; it is deleted only if found.
			Long serviceId = msgService.getServiceId(context, serviceName, appName, appName, appName, version);
	
			if (serviceId != null) {
			    if (system.getLog().isDebugEnabled()) {
			        system.getLog().debug("Removing service " + serviceName + " with id " + serviceId);
			    }
			    msgService.deleteService(context, serviceId);
			}
			}


			// Removes the application that held this module's persistent shared variables, if one
			// was created.
			PmApplication app = context.getSession().getApplicationManager().getApplication(context, moduleURI);
			if (app != null) {
			    context.getSession().getApplicationManager().deleteApplication(context, app);
			}
		    system.getServiceManager().removeReferences(moduleURI);
		    system.getServiceManager().deleteServiceAgent(this);
            BxBpelHelpers.undeployModule(context, module.getPmModule(), false);
            if (appAgent != null) {
	    	    appAgent.removeNonExecModule(this);
	    	    appAgent.cleanup();
            }
            system.commitTransaction();
		} catch (Throwable e) {
		    Throwable cause = e;
		    try {
		        system.rollbackTransaction();
		    } catch (PmTransactionException ex2) {
		        // ignore
		    }
		    if (ex != null) {
		        ex.addChild(cause);
		        cause = ex;
		    }
		    throw new BxException(BxMessageBundle.UNDEPLOY_MODULE_FAILED, new Object[]
		    { moduleName, moduleVersion,  getAppName() + ' ' + getAppVersion() },
		            cause, null);
		} finally {
		    try {
		        context.getGroup().releaseLock(context);
		    } catch (Exception e1) {
		        //ignore
		    }
		    lock.unlock();
		}
		if (ex != null) {
		    throw ex;
		}
	}


    @Override
    public boolean isInititalized() {
        return false;
    }

	@Override
	public BxDispatcher getDispatcher() {
		return dispatcher;
	}


	@Override
	public BxExtModuleContext getModuleContext() {
		return moduleContext;
	}
	
    @Override
    public Integer getLastRevision() {
        // Index of the last slot even when that slot was retired to null; null only when no
        // revision was ever added. After three updates it returns 2.
        return revisions.isEmpty() ? null : revisions.size() - 1;
    }


    @Override
    public int getRevisionCount() {
        // Counts only non-null slots, so retired revisions are excluded; the result can be smaller
        // than getLastRevision() + 1.
        int i = 0;
        for (Map<String, Object> revision: revisions) {
            if (revision != null) {
                ++i;
            }
        }
        return i;
    }


    @Override
    public boolean hasProperty(String name, Integer revId) {
        // A null id, an id past the end or a retired slot all give false.
        if (revId != null) {
            synchronized (revisions) {
                return revisions.size() > revId &&
                       revisions.get(revId) != null &&
                       revisions.get(revId).containsKey(name);
            }
        }
        return false;
    }


    @Override
    public Object getProperty(String name, int revId) {
        // Unlike hasProperty there are no checks: an out-of-range id throws
        // IndexOutOfBoundsException and a retired slot throws NullPointerException.
        synchronized (revisions) {
            return revisions.get(revId).get(name);
        }
    }


    @Override
    public void update(Map<String, Object> properties) {
        // Under the revisions lock, the last revision is retired if its count is 0, then the new
        // map is appended. For example, with revisions [A] and count 0 for id 0, slot 0 is removed
        // from initialized singletons and set to null, and B is added at id 1 with count 0. A
        // failure while retiring is logged and leaves the old slot in place.
        try {
            synchronized (revisions) {
                //remove last not used revision
                Integer revId = getLastRevision();
                if (revId != null && revisionsProcessCount.get(revId) == 0) {
                    try {
                        for (BxProcessTemplateSingleton process : singletons.values()) {
                            if (process.isInitialized()) {
                                process.removeRevision(revId);
                            }
                        }
                        revisions.set(revId, null);
                    } catch (ContainingException e) {
                        system.getLog().error(BxMessageBundle.ACTION_FAILED_TO_COMPLETE,
                                              new Object[] {
                                                  "remove revision #" + revId
                                              },  
                                              null,
                                              e);
                    }
                }
                //add new revision
                revisions.add(Collections.unmodifiableMap(properties));
                // The caller's map is wrapped by Collections.unmodifiableMap without copying, so
                // its later changes show through.
                revId = revisions.size() - 1;
                revisionsProcessCount.put(revId, 0);
                // Only singletons already initialized learn of the new revision.
                for (BxProcessTemplateSingleton ti : singletons.values()) {
                    if (ti.isInitialized()) {
                        ti.addRevision(revId);
                    }          
                }
            }
        } catch (Exception e) {
            throw new BxException(BxMessageBundle.UPDATE_MODULE_FAILED, new Object[] { 
                module.getName(),
                module.getVersion(),
                getAppName() + ' ' + getAppVersion()
            },  e, null);
        }
    }
    
    public void addReferences(String processName, Set<BxReferenceConfig> refConfigs) {
    	this.references.put(processName, refConfigs);
    }
    
    @Override
    public Collection<BxServiceConfig> getServices(String processName) {
        // Null until deploy() has read the generator's services.
        if (serviceConfigs != null) {
            return serviceConfigs.getServiceConfig(processName);
        }
        return null;
    }    
      
    public Set<BxReferenceConfig> getReferences(String processName) {
    	return references.get(processName);
    }

    public BxExtInterfaceProvider getEventSourceProvider() {
        return eventSourceProvider;
    }

    @Override
    public boolean isExecutable() {
        return false;
    }

    @Override
    public Object getSharedVariable(String varName, boolean isPersistent) {
        // The persistent path reads an attribute of the application, which is set only when the
        // module declares persistent variables.
        if (isPersistent) {
            return application.getAttributeValue(context, varName);
        } else {
        	return sharedVariables.get(varName);
        }
    }

    @Override
    public void setSharedVariable(String varName, Object value, boolean isPersistent) {
        if (isPersistent) {
            application.setAttributeValue(context, varName, value);
        } else {
            // Null removes the entry, because ConcurrentHashMap does not accept null values.
            if (value != null) {
                sharedVariables.put(varName, value);
            } else {
                sharedVariables.remove(varName);
            }
        }
        
    }

    @Override
    public Object getInlineSharedVariableInitialValue(String varName) {
        return inlineSharedVariables.get(varName); 
    }

	@Override
	public Map<String, ArrayList<String>> getLocks() {
		return locks;
	}

	@Override
	public Set<String> getProcessNames(String serviceName, String operationName) {
		// Names of the process definitions behind every operation provider for the service and
		// operation; duplicates collapse.
		List<OperationProvider> operationProviders = getDispatcher().getOperationProviders(serviceName, operationName);
		Set<String> processNames = new HashSet<String>();
		for (OperationProvider opProvider : operationProviders) {
			processNames.add(opProvider.getProcessDefinition().getName(context));
		}
		return processNames;
	}

	@Override
	public Map<String, LinkedHashSet<String>> getSequenceLocks(
			PmProcessDefinition processDef) {
		// Creates an empty lock map the first time a definition's URI is seen, then returns the
		// stored map.
		if(sequenceLocks.get(processDef.getId().getURI(context)) == null)
			addSequencedProcess(processDef);
		return sequenceLocks.get(processDef.getId().getURI(context));
	}
	
	public void addSequencedProcess(PmProcessDefinition processDef) {
		// Replaces any existing entry for the URI with a fresh empty map.
		sequenceLocks.put(processDef.getId().getURI(context),
				new HashMap<String, LinkedHashSet<String>>());
	}
	
	public ClassLoader getModuleClassLoader()
	{
		return this.moduleClassLoader;
	}



	@Override
	public void setReady() {
	}
	
	public void setModuleContext(BxExtModuleContext moduleContext)
	{
		// The class loader is rebuilt because it wraps the context's loader, and later deploy(),
		// init() and start calls use it.
		this.moduleContext = moduleContext;
		this.moduleClassLoader = new ExtendedClassLoader(this.moduleContext.getClassLoader());
	}



	@Override
	public boolean lockApplication(PmContext context, String lockName, PmTask task) {
		// Delegates to the module's application, which exists only when persistent shared
		// variables were set up.
		return application.lock(context, lockName, task);
	}

	@Override
	public void unLockApplication(PmContext context, String lockName, PmTask task) {
		application.unLock(context, lockName, task);
	}



	@Override
	public void prepareToUndeploy() {
	}
	/**
	 * Loads each class from the module loader first and, if it is not found there, from the loader
	 * that loaded this agent's code. A ClassNotFoundException from the second attempt reaches the
	 * caller. Only the one-argument loadClass is overridden.
	 */
	protected class ExtendedClassLoader extends ClassLoader{
		private final ClassLoader initialLoader;
		private final ClassLoader systemLoader;
		public ExtendedClassLoader(ClassLoader initialClassLoader)
		{
			this.initialLoader = initialClassLoader;
			this.systemLoader = this.getClass().getClassLoader();
		}
		@Override
		public Class<?> loadClass(String name)
				throws ClassNotFoundException
		{

			try{
				return initialLoader.loadClass(name); 
			}
			catch(ClassNotFoundException e){
				return systemLoader.loadClass(name);
			}
		}
	}
	

	@Override
	public synchronized void start() {
		// Module is starting.
        try {
	        // The "priority" property is clamped into the engine's LOW to EXCEPTIONAL range, and a
	        // missing value means NORMAL. A value below LOW's code becomes LOW. If this step
	        // throws, it is logged and priority keeps its previous value.
	        Short processPriority = moduleContext.getProperty(Short.class, "priority");
	        if (processPriority == null) {
	        	priority = PmPriority.NORMAL.toCode();
	        } else {
	            if (processPriority < PmPriority.LOW.toCode()) {
	            	priority = PmPriority.LOW.toCode();
	            } else if (processPriority > PmPriority.EXCEPTIONAL.toCode()) {
	            	priority = PmPriority.EXCEPTIONAL.toCode();
	            } else {
	            	priority = processPriority;
	            }
	        }
        } catch (Throwable e) {
            system.getLog().error(BxMessageBundle.ACTION_FAILED_TO_COMPLETE,
                                  new Object[] {
                                      "override process priority"
                                  },  
                                  null,
                                  e);
        }        
        // Each setting has its own try block, so a failure is logged and the remaining settings
        // are still applied. The module is marked ready at the end in all cases.
        try {
            BxExtModuleContext.PagingStrategy pagingStrategy = moduleContext.getProperty(
                BxExtModuleContext.PagingStrategy.class,
                "pagingStrategy");
            if (pagingStrategy != null) {
            	// Any other enum value falls back to PAGE_ON_DELETE.
            	PmPagingStrategy strategy = PmPagingStrategy.PAGE_ON_DELETE;
            	switch (pagingStrategy) {
            	case PAGE_ON_IDLE:
            		strategy = PmPagingStrategy.PAGE_ON_IDLE;
            		break;
            	case PAGE_ON_DELETE:
            		strategy = PmPagingStrategy.PAGE_ON_DELETE;
            		break;
            	default:
            		break;
            	}
            
                module.getPmModule().getLocalSettings(context).setSetting(
                    "$PVM_PAGING_STRATEGY", 
                    strategy);
            }
        } catch (Throwable e) {
            system.getLog().error(BxMessageBundle.ACTION_FAILED_TO_COMPLETE,
                                  new Object[] {
                                      "set paging strategy"
                                  },  
                                  null,
                                  e);
        }        

        try {
            Boolean retainCheckpoints = moduleContext.getProperty(Boolean.class, "retainFaultedCheckpoints");
            if (retainCheckpoints != null) {
            	module.getPmModule().getLocalSettings(context).setSetting(
                    "$PVM_RETAIN_CHECKPOINTS", 
                    retainCheckpoints);
            }
        } catch (Throwable e) {
            system.getLog().error(BxMessageBundle.ACTION_FAILED_TO_COMPLETE,
                                  new Object[] {"set retain checkpoints for faulted instances"},  
                                  null,
                                  e);
        }        
        try {
            Boolean autoRecover = moduleContext.getProperty(Boolean.class, "autoRecoverCheckpoints");
            if (autoRecover != null) {
            	// The property is inverted: autoRecoverCheckpoints true stores
            	// $PVM_MANUAL_CHECKPOINTS false.
            	module.getPmModule().getLocalSettings(context).setSetting(
                    "$PVM_MANUAL_CHECKPOINTS", 
                    !autoRecover);
            }
        } catch (Throwable e) {
            system.getLog().error(BxMessageBundle.ACTION_FAILED_TO_COMPLETE,
                                  new Object[] {"set retain checkpoints for faulted instances"},  
                                  null,
                                  e);
        }        

        try {
            Integer dupKeyTimeout = moduleContext.getProperty(Integer.class, "dupKeyTimeout");
            // Negative timeouts are ignored and 0 is accepted.
            if (dupKeyTimeout != null && dupKeyTimeout >= 0) {
                module.getPmModule().getLocalSettings(context).setSetting(
                    "$PVM_DUPKEY_TIMEOUT",
                    dupKeyTimeout);
            }
        } catch (Throwable e) {
            system.getLog().error(BxMessageBundle.ACTION_FAILED_TO_COMPLETE,
                                  new Object[] {"Set valid dupkey timeout for checkpoints"},  
                                  null,
                                  e);
        }        
        
        system.setModuleReady(module, true);	}

	@Override
	public void stop() {
	    try {
	        // If any instance of the module is not in a final state, a CANCEL action is scheduled
	        // at EXCEPTIONAL priority. The code then polls every 500 ms until all instances are
	        // final. An interrupt during sleep is swallowed and polling continues, and the module
	        // is marked not ready even when this fails.
	        PmProcessInstanceManager instMgr = context.getSession().getProcessInstanceManager(system.getDefaultExecMode());
    	   if(!instMgr.allInstancesInFinalState(context, module.getPmModule(), null))
    	    {
    	    	//cancel instances
    	    	instMgr.scheduleLifeCycleAction(context, module.getPmModule(), null, PmLifeCycle.Action.CANCEL,
    	    			PmPriority.EXCEPTIONAL);
    	    	
    	    	//wait for complete
    	    	while(!instMgr.allInstancesInFinalState(context, module.getPmModule(), null))
    	    	{
    	    		try {
    					Thread.sleep(500);
    				} catch (InterruptedException e) {
    				}
    	    	}
    	    	
    	    }
	    } catch (Exception ex) {
            throw new BxException(BxMessageBundle.STOP_MODULE_FAILED,
                new Object[] { moduleName, moduleVersion, getAppName() + ' ' + getAppVersion() },
                ex, null);
        } finally {
            system.setModuleReady(module, false);
        }
    	
  		
	}

	@Override
	public synchronized void pause() {
	    // Pause and resume only toggle the module's ready flag and leave singletons and instances
	    // untouched.
	    system.setModuleReady(module, false);
		
	}

	@Override
	public synchronized void resume() {
	    system.setModuleReady(module, true);
		
	}
	
    @Override
    public void startProcessInstance(PmProcessInstance instance) {
        // Inline instances are never given a priority here. For others, the module priority
        // computed in start() wins; without it the instance's INITIAL_PRIORITY is applied if
        // present, and otherwise nothing changes.
        if (!instance.isInline(context)) {
        	if (priority == null) {
                Short initialPriority = (Short) BxAttributes.INITIAL_PRIORITY.getValue(context, instance);
                if (initialPriority != null) {
                    instance.setPriorityInt(context, initialPriority);
                }
        	} else {
        		instance.setPriorityInt(context, priority);
        	}
        }
    }

    /**
     * Shared variables typed in this namespace skip schema caching in setupSharedVars.
     */
    private static final String XML_NAMESPACE = "http://www.w3.org/2001/XMLSchema";

}
