/*
 * Builds and owns the engine's process virtual machine from a BxEngineContext, and serves it to
 * the rest of the engine as the BxSystem: lifecycle, module and service-agent lookup, interface
 * providers, migration rules, global signal applications, locking policy and customization hooks.
 * initSystem must run first. It creates the logger, reads configuration into a
 * PvmSystemDescriptor.Builder, builds the PvmSystem and the shared PmContext that nearly every
 * other method uses, and wires message, signal, audit and extension handlers. startSystem,
 * changeToStandBy, changeToLeader and stopSystem then move the local engine between running and
 * stopped under one write lock. stopSystem clears the registries and nulls context, engineContext
 * and log, so the instance is usable again only after another initSystem. Engine-wide registries
 * live in maps shared by all callers, while the current process id, platform attributes, security
 * checkers and app name are kept per thread in ThreadLocals.
 */
package com.tibco.bx.core;

import com.tibco.bx.BxLogger;
import com.tibco.bx.BxLoggerFactory;
import com.tibco.bx.BxLoggerFactoryImpl;
import com.tibco.bx.BxLoggerImpl;
import com.tibco.bx.amx.model.service.BxServiceImplementation;
import com.tibco.bx.api.BxAppContext;
import com.tibco.bx.api.BxBDSRuntimeAgent;
import com.tibco.bx.api.BxBDSSubscriptionAgent;
import com.tibco.bx.api.BxCDSSerializer;
import com.tibco.bx.api.BxCalendarAware;
import com.tibco.bx.api.BxCaseRefNotification;
import com.tibco.bx.api.BxCustomizations;
import com.tibco.bx.api.BxEngineContext;
import com.tibco.bx.api.BxExtAppContext;
import com.tibco.bx.api.BxExtModuleContext;
import com.tibco.bx.api.BxModule;
import com.tibco.bx.api.BxModuleContext;
import com.tibco.bx.api.BxOrganizationAware;
import com.tibco.bx.api.BxOrganizationList;
import com.tibco.bx.api.BxProcessRunnerManager;
import com.tibco.bx.api.BxReferenceProviderFactory;
import com.tibco.bx.api.BxRequestContextAware;
import com.tibco.bx.api.BxServiceRegistry;
import com.tibco.bx.api.BxSystem;
import com.tibco.bx.api.debug.BxDebugger;
import com.tibco.bx.api.debug.TestManager;
import com.tibco.bx.api.management.BxManagementAide;
import com.tibco.bx.api.management.BxManagerListener;
import com.tibco.bx.api.management.BxManagerMBean;
import com.tibco.bx.api.monitor.BxAuditHelper;
import com.tibco.bx.api.monitor.BxEventListener;
import com.tibco.bx.api.monitor.BxLifeCycleState;
import com.tibco.bx.api.monitor.BxProcessInfo;
import com.tibco.bx.api.sec.BxAuthChecker;
import com.tibco.bx.api.sec.BxAuthCheckerFactory;
import com.tibco.bx.api.sec.BxAuthListOrgs;
import com.tibco.bx.api.sec.BxAuthListOrgsFactory;
import com.tibco.bx.api.sec.BxGetOrgModel;
import com.tibco.bx.api.sec.BxGetOrgModelFactory;
import com.tibco.bx.api.sec.BxPrivilegeChecker;
import com.tibco.bx.api.sec.BxPrivilegeCheckerFactory;
import com.tibco.bx.api.sec.BxSystemAction;
import com.tibco.bx.api.services.BxApplicationAgent;
import com.tibco.bx.api.services.BxEndpointReference;
import com.tibco.bx.api.services.BxExtExecServiceAgent;
import com.tibco.bx.api.services.BxExtInterfaceProvider;
import com.tibco.bx.api.services.BxExtServiceAgent;
import com.tibco.bx.api.services.BxExtServiceManager;
import com.tibco.bx.api.services.BxInterfaceProvider;
import com.tibco.bx.api.services.BxProviderEndpointAttr;
import com.tibco.bx.api.services.BxReplyEndpointReference;
import com.tibco.bx.api.services.BxServiceAgent;
import com.tibco.bx.api.services.BxServiceManager;
import com.tibco.bx.api.signal.BxGlobalSignalApplication;
import com.tibco.bx.bpel.converter.BxBpelHelpers;
import com.tibco.bx.core.audit.BxAuditHelperImpl;
import com.tibco.bx.core.audit.BxDefaultEventListener;
import com.tibco.bx.core.audit.BxExtAuditHelperImpl;
import com.tibco.bx.core.audit.BxNotificationListenerImpl;
import com.tibco.bx.core.behaviors.BxAttributes;
import com.tibco.bx.core.behaviors.BxType;
import com.tibco.bx.core.behaviors.BxVariableHelper;
import com.tibco.bx.core.behaviors.activity.BxActivityCompletionNotifierImpl;
import com.tibco.bx.core.behaviors.activity.BxActivityTemplateInstanceContextImpl;
import com.tibco.bx.core.behaviors.activity.BxEventSourceContextImpl;
import com.tibco.bx.core.behaviors.activity.BxExtActivityContextImpl;
import com.tibco.bx.core.behaviors.activity.BxExtensionBehavior;
import com.tibco.bx.core.behaviors.activity.BxNotifyBehavior;
import com.tibco.bx.core.behaviors.activity.BxOnNotificationTimeoutEventSource;
import com.tibco.bx.core.behaviors.activity.BxOnReceiveEventBehavior;
import com.tibco.bx.core.behaviors.activity.BxReceiveEventBehavior;
import com.tibco.bx.core.behaviors.activity.BxReceiveNotificationEventSource;
import com.tibco.bx.core.behaviors.activity.BxSystemContextImpl;
import com.tibco.bx.core.behaviors.activity.BxWaitForNotificationBehavior;
import com.tibco.bx.core.faults.BxException;
import com.tibco.bx.core.group.BxGroupMessaging;
import com.tibco.bx.core.model.BxGlobalSignalModel;
import com.tibco.bx.core.model.GlobalSignalDataType;
import com.tibco.bx.core.model.GlobalSignalDefinition;
import com.tibco.bx.core.model.GlobalSignalParameter;
import com.tibco.bx.core.model.GlobalSignalType;
import com.tibco.bx.core.model.ModelFactory;
import com.tibco.bx.core.service.BxApplicationAgentImpl;
import com.tibco.bx.core.service.BxExtServiceAgentImpl;
import com.tibco.bx.core.service.BxExtServiceManagerImpl;
import com.tibco.bx.core.service.BxInterfaceProviderImpl;
import com.tibco.bx.core.service.BxResourceListener;
import com.tibco.bx.core.service.BxServiceAgentImpl;
import com.tibco.bx.core.service.BxServiceManagerImpl;
import com.tibco.bx.core.signal.BxGlobalSignalApplicationImpl;
import com.tibco.bx.management.BxManagementAideImpl;
import com.tibco.bx.management.BxModuleDynamicMBean;
import com.tibco.bx.management.BxProcessDefinitionCache;
import com.tibco.bx.plugin.ActivityCompletionNotifier;
import com.tibco.bx.plugin.ActivityFault;
import com.tibco.bx.plugin.ConfigurationDetails;
import com.tibco.bx.plugin.ExtActivityContext;
import com.tibco.bx.util.BxTypedScopeFactoryImpl;
import com.tibco.bx.util.BxVersionHelper;
import com.tibco.bx.util.BxVersionSpec;
import com.tibco.expr.core.datatype.DataType;
import com.tibco.expr.core.util.type.TypeNameImpl;
import com.tibco.expr.script.emf.util.ScriptConfig;
import com.tibco.neo.gms2.GroupConnectionProvider;
import com.tibco.pvm.api.PmExecMode;
import com.tibco.pvm.api.PmGroup;
import com.tibco.pvm.api.PmModule;
import com.tibco.pvm.api.PmProcess;
import com.tibco.pvm.api.PmProcessDefinition;
import com.tibco.pvm.api.PmProcessInstance;
import com.tibco.pvm.api.PmTask;
import com.tibco.pvm.api.PmWorkUnit;
import com.tibco.pvm.api.data.sys.PmDataSystem;
import com.tibco.pvm.api.engine.PmEngine;
import com.tibco.pvm.api.engine.PmEngineCallback;
import com.tibco.pvm.api.engine.PmLocalEngine;
import com.tibco.pvm.api.resource.PmResource;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.api.transaction.PmTransactionManager;
import com.tibco.pvm.api.transaction.PmTxType;
import com.tibco.pvm.api.transaction.exceptions.PmTransactionException;
import com.tibco.pvm.api.util.attr.PmAttribute;
import com.tibco.pvm.api.util.attr.filters.PmFilterAttrsByNameList;
import com.tibco.pvm.bpel.migr.PmBpelMigrationService;
import com.tibco.pvm.bpel.migr.PmBpelMigrationServiceManager;
import com.tibco.pvm.bpel.msg.PmBpelMsgService;
import com.tibco.pvm.bpel.msg.PmBpelMsgServiceManager;
import com.tibco.pvm.bpel.util.PmBpelUtilService;
import com.tibco.pvm.bpel.util.PmBpelUtilServiceManager;
import com.tibco.pvm.dataexch.bpel.PmxBpelDataEnvManager;
import com.tibco.pvm.dataexch.xml.PmxDataEnv;
import com.tibco.pvm.dataexch.xml.PmxDataMessageTypes;
import com.tibco.pvm.dataexch.xml.PmxTypedScopeManager;
import com.tibco.pvm.dataexch.xml.message.PmxWSDLMessage;
import com.tibco.pvm.dataexch.xml.message.PmxWSDLMessagePart;
import com.tibco.pvm.ext.signal.PmExtSigServiceManager;
import com.tibco.pvm.ext.signal.PmExtSignalService;
import com.tibco.pvm.ext.signal.util.PmExtSignalApplication;
import com.tibco.pvm.system.PvmSystem;
import com.tibco.pvm.system.PvmSystemDescriptor;
import com.tibco.pvm.system.PvmSystemForge;
import com.tibco.pvm.system.manager.PmProcessInstanceManager;
import com.tibco.pvm.system.util.PmCheckpointModel;
import com.tibco.pvm.system.util.PmDataModel;
import com.tibco.pvm.system.util.PmPagingModel;
import com.tibco.pvm.system.util.PmRuntimeModel;
import com.tibco.pvm.system.util.PmStorageModel;
import com.tibco.pvm.util.config.model.PmCheckpointModelFactory;
import com.tibco.pvm.util.config.model.PmConfigModelManager;
import com.tibco.pvm.util.config.model.PmPagingModelFactory;
import com.tibco.pvm.util.config.model.PmRuntimeModelFactory;
import com.tibco.pvm.util.config.model.PmStorageModelFactory;
import com.tibco.pvm.util.notification.PmNotificationListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.lang.management.ManagementFactory;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.security.auth.Subject;
import javax.sql.DataSource;
import javax.wsdl.PortType;
import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.namespace.QName;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.Version;

/**
 * Most state is created in initSystem and torn down in stopSystem, so any method that reads
 * context, engineContext or log fails with a NullPointerException before initialisation and after
 * a stop.
 */
public class BxSystemImpl implements BxSystem {
   private BxManagerListener mManagerListener = null;
   private MBeanServer mBeanServer = null;
   /**
    * Lifecycle methods (initSystem, startSystem, changeToStandBy, changeToLeader, stopSystem) take
    * the write lock. Other callers bracket their work with acquireReadOnlyLock and
    * releaseReadOnlyLock, so a lifecycle change waits until every reader has released, and new
    * readers wait while a lifecycle change is running.
    */
   private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
   private final ReentrantReadWriteLock.ReadLock readLock = lock.readLock();
   private final ReentrantReadWriteLock.WriteLock writeLock = lock.writeLock();
   /**
    * Set to true only at the end of a successful initSystem body and reset by stopSystem;
    * startSystem refuses to run while it is false.
    */
   private boolean initialized = false;
   /**
    * Becomes true only when the local engine reports RUNNING inside startSystem; changeToStandBy
    * and stopSystem reset it. isStarted reads it without taking the lock.
    */
   private boolean started = false;
   /**
    * Maps a module URI to that module's resources keyed by resource id. getSystemResource falls
    * back to it only for modules that have no class loader.
    */
   private Map<String, Map<String, Object>> systemResources = new HashMap<String, Map<String, Object>>();
   protected PmContext context;
   private BxServiceManagerImpl serviceManager; 
   private BxExtServiceManager extServiceManager;
   private TestManager testManager;
   /**
    * Plain list, not synchronized. registerEventListener skips entries already present by equals,
    * and stopSystem empties it.
    */
   private List<BxEventListener> eventListeners = new ArrayList<BxEventListener>();
   private Bundle engineBundle;
   /**
    * Mode used for module instance queries during standby; IN_MEMORY only when the engine
    * context's default is ExecMode.IN_MEMORY, PERSISTENT for every other value.
    */
   private PmExecMode defaultExecMode;
   /**
    * Filled by configureBuilder with the exec mode of each runtime model it enables. getPmModule
    * and getActiveModule use it to pick the module lookup mode, and initSystem uses it to decide
    * whether the case reference signal is set up.
    */
   private Set<PmExecMode> supportedExecModes = new HashSet<PmExecMode>();
   private boolean memorySavingMode = false;
   private boolean haltOnError = true;
   private BxManagerMBean managerMBean;
   private BxManagementAide managementAide;
   private BxEngineContext engineContext;
   private BxPmEngineCallback engineCallback;
   private BxDebugger debugger = null;
   private ExtensionRegistry extensionRegistry;
   private BxLogger log;
   private BxAuthCheckerFactory authCheckerFactory;
   private BxAuthListOrgsFactory authListOrgsFactory;
   private BxGetOrgModelFactory getOrgModelFactory;
   private BxPrivilegeCheckerFactory privilegeCheckerFactory;
   private BxLoggerFactory loggerFactory;
   private BxType bxType;

   /**
    * Stays empty until initSystem reads the engine bundle version or applies its fallback.
    */
   private String currentVersion = "";
 
   /**
    * Created only in non-BW mode during initSystem; while it is null, every module MBean method is
    * a no-op or returns null, and createModuleMBean reports false.
    */
   private Map<String, BxModuleDynamicMBean> moduleMBeans;
   private BxCDSSerializer bxCDSserializer;
   private BxEndpointReference deEndpointReference;
   private BxEndpointReference pmEndpointReference;
   private Object deErpEndpointReference;
   private Object deEntityResolverServiceEndpointReference;
   private Object deOrgModelServiceEndpointReference;
   private Object deOrgResourceServiceEndpointReference;
   private Object deResourceQueryServiceEndpointReference;
   private BxBDSRuntimeAgent bdsRuntimeAgent;
   private BxBDSSubscriptionAgent bdsSubscriptionAgent;
   /**
    * The lock* flags below are read from system properties in initSystem. Each lockPer* flag can
    * be true only when its matching global flag is true, and it switches the decision in
    * lockOperation, lockWaitNotify or lockSignalDefinition from one global answer to
    * per-application property lookups.
    */
   private boolean lockOperation = false;
   private boolean lockPerOperation = false;
   private boolean lockWaitNotify = false;
   private boolean lockPerWaitNotify = false;
   private boolean lockSignal = false;
   private boolean lockPerSignal =  false;
   private boolean isUnitTestMode = false;

   private String systemLocationPrefix;
   private BxGroupMessaging groupMessaging;
   /**
    * Cache of parsed script descriptors keyed by descriptor URL; a plain HashMap, filled through
    * the map returned by getParsedDescriptors and cleared in stopSystem.
    */
   private final Map<URL, Map<String, ScriptConfig>> parsedDescriptors = new HashMap<URL, Map<String, ScriptConfig>>();
   /**
    * Keyed by generateInterfaceProviderKey, that is, the agent name plus the port type QName.
    * Module versions are left out of the key, so all versions of one module share a provider
    * entry.
    */
   private final Map<String, BxInterfaceProviderImpl> interfaceProviders = new ConcurrentHashMap<String, BxInterfaceProviderImpl>();
   /**
    * Shared by all instances. setRequestContextComponent reads a process's attributes through this
    * filter so that only the subject and the three platform context attributes are returned.
    */
   private static final PmFilterAttrsByNameList attrFilter = new PmFilterAttrsByNameList(
           Arrays.asList(BxAttributes.SUBJECT.getName(),
                   BxAttributes.PLATFORM_CORRELATION_ID.getName(),
                   BxAttributes.PLATFORM_CONTEXT_ID.getName(),
                   BxAttributes.PLATFORM_PARENT_CONTEXT_ID.getName()));
   /**
    * Global signal applications, keyed by application name and then by version. The outer and
    * inner maps are plain HashMaps.
    */
   private final Map<String, Map<String, BxGlobalSignalApplication>> globalSignalProviders = new HashMap<String, Map<String, BxGlobalSignalApplication>>();
   /**
    * Per-module trait values keyed by module URI; removeModule drops a module's entry.
    */
   private final Map<String, Integer> moduleTraits = new HashMap<String, Integer>();
   /**
    * Maps a thread name to the persistent process id last bound on that thread. Every access in
    * setProcessIdAndProcessTrait synchronizes on this map.
    */
   private final Map<String, String> threadProcessTraits = new HashMap<String, String>();
   private PmNotificationListener notificationListener;
   /**
    * Live application agents, keyed by application name and then by version. startSystem clears it
    * when the engine starts, while cachedAppAgents keeps its entries.
    */
   private final Map<String, Map<String, BxApplicationAgentImpl>> appAgents = new ConcurrentHashMap<String, Map<String, BxApplicationAgentImpl>>();
   /**
    * Event-source configuration copies, keyed by process URI and then by task. addEventSource
    * fills it and removeModule drops a module's processes.
    */
   private final Map<String, Map<PmTask, ConfigurationDetails>> eventSources = new ConcurrentHashMap<String, Map<PmTask, ConfigurationDetails>>();
   /**
    * Activity configuration copies with the same layout as eventSources; filled by addActivity.
    */
   private final Map<String, Map<PmTask, ConfigurationDetails>> activities = new ConcurrentHashMap<String, Map<PmTask, ConfigurationDetails>>();
   private boolean isBW;
   
   private boolean isActivator = false;

   private PmProcessInstance activatorInstance = null;

   /**
    * Counter changed through incrementActivatorSubProcCount and decrementActivatorSubProcCount; it
    * is not reset by stopSystem.
    */
   private AtomicInteger activatorSubProcCount = new AtomicInteger();

   private boolean trackPriorStep;
   private BxAuditHelper auditHelper; 

   private BxProcessDefinitionCache processDefinitionCache;
   /**
    * Agents registered through cacheAppAgent. Unlike appAgents, startSystem does not clear them,
    * which lets changeToStandBy, changeToLeader, startAppAgentsOnLeaderUp and the ftgroup fallback
    * in getAppAgent reach agents across restarts of the local engine.
    */
   private final Map<String, Map<String, BxApplicationAgentImpl>> cachedAppAgents = new ConcurrentHashMap<String, Map<String, BxApplicationAgentImpl>>();
   /**
    * Per-thread security helpers. Each thread sees only what it set itself, and a thread that
    * never called the matching setter gets null.
    */
   private ThreadLocal<BxAuthChecker> authChecker = new ThreadLocal<BxAuthChecker>();
   private ThreadLocal<BxPrivilegeChecker> privilegeChecker = new ThreadLocal<BxPrivilegeChecker>();
   private ThreadLocal<BxAuthListOrgs> authListOrgs = new ThreadLocal<BxAuthListOrgs>();
   private ThreadLocal<BxGetOrgModel> getOrgModel = new ThreadLocal<BxGetOrgModel>();
   /**
    * One DatatypeFactory per thread, created lazily on that thread's first get. A
    * DatatypeConfigurationException is rethrown there as a RuntimeException, so every later get on
    * that thread tries again.
    */
   private ThreadLocal<DatatypeFactory> factoryInstance = new ThreadLocal<DatatypeFactory>() {
       protected DatatypeFactory initialValue() {
           try {
               return DatatypeFactory.newInstance();
           } catch(DatatypeConfigurationException e) { throw new RuntimeException(e); }
       }
   };
   /**
    * Static, so one per-thread nesting record is shared by every BxSystemImpl in the class loader.
    */
   private static ThreadLocal<AppName> appNameInfo = new ThreadLocal<AppName>();

   /**
    * Current persistent process id for this thread, set and cleared only by
    * setProcessIdAndProcessTrait.
    */
   private ThreadLocal<String> processId = new ThreadLocal<String>();
   /**
    * Three-slot array for this thread: index 0 holds the platform correlation id, 1 the context id
    * and 2 the parent context id. It is null until one of the setPlatformAttrs methods runs on the
    * thread.
    */
   private ThreadLocal<String[]> processPlatformAttrs = new ThreadLocal<String[]>();
   private List<?> extendedXpath;
   private Object sharedExtendedXpath;
   private BxServiceRegistry serviceRegistry = null;
   private BxEventListener auditManager;
   private DataType emfType;
   private DataType extType;
   private DataType eventContextType;
   private DataType bxSerializableType;
   
   /**
    * The three property names below serve as global on/off switches and also as prefixes for the
    * per-application keys built in the lock* methods.
    */
   private static final String lockWaitNotifyProperty = "com.tibco.bx.lockWaitNotify";
   private static final String lockOperationProperty = "com.tibco.bx.lockOperation";
   private static final String lockSignalProperty = "com.tibco.bx.lockSignal";

   /**
    * Per-thread app name with a nesting depth, so nested setAppName calls can be unwound with
    * null.
    */
   private static class AppName {
       String appName = null;
       int count = 0;
   }
   /**
    * Returns the name stored for the calling thread, or null when setAppName was never called on
    * it or was unwound to depth zero.
    */
   public static String getAppName() {
		if (appNameInfo != null && appNameInfo.get() != null) {
			return appNameInfo.get().appName;
		}
       return null;
   }
   /**
    * Counts nested calls per thread. Trace: setAppName("A") gives name A, count 1; setAppName("B")
    * gives name B, count 2; setAppName(null) drops the count to 1 but keeps B; a second
    * setAppName(null) sets count 0 and name null. The earlier name A is not restored on unwinding.
    */
   public static void setAppName(String appName) {
       AppName myInstance = appNameInfo.get();
       if (myInstance == null) {
    	   myInstance = new AppName();
       }
       // A null argument unwinds one level. At depth 1 or below, including an unmatched call at
       // depth 0, the name is cleared and the count pinned at zero so it never goes negative.
       if (appName == null) {
    	   if (myInstance.count > 1) {
    		   myInstance.count--;
    	   } else {
    		   myInstance.count=0;
		    	myInstance.appName = null;
		    }
       } else {
    	   myInstance.appName = appName;
    	   myInstance.count++;
       }
       // Stores the record even when it was just created, so the first call on a thread sets up
       // that thread's state.
       appNameInfo.set(myInstance);
   }

	public String getProcessId() {
		return processId.get();
	}

	public BxEngineContext getEngineContext() {
		return engineContext;
	}

	/**
	 * First registration wins: an agent already cached under the same name and version is kept and
	 * the new one is ignored. The cast requires a BxApplicationAgentImpl; any other implementation
	 * fails with ClassCastException.
	 */
	public void cacheAppAgent(BxApplicationAgent aa) {
		if (cachedAppAgents.containsKey(aa.getName())) {
		} else {
			cachedAppAgents.put(aa.getName(),
					new ConcurrentHashMap<String, BxApplicationAgentImpl>());
		}
		if (cachedAppAgents.get(aa.getName()).containsKey(aa.getVersion())) {
		} else {
			cachedAppAgents.get(aa.getName()).put(aa.getVersion(),
					(BxApplicationAgentImpl) aa);
		}
	}

    /**
     * Returns the calling thread's array as stored, or null when no platform attributes were set
     * on this thread. The debug line is skipped in the null case so it cannot index a missing
     * array.
     */
    public String[] getPlatformAttrs () {
        if (log.isDebugEnabled() && processPlatformAttrs.get() != null) {
            log.debug("Getting platform context attributes for process id " + processId.get() + ": " +
                "PLATFORM_CORRELATION_ID = " + processPlatformAttrs.get()[0] + ", "
                    + "PLATFORM_CONTEXT_ID = " + processPlatformAttrs.get()[1] + ", "
                        + "PLATFORM_PARENT_CONTEXT_ID = " + processPlatformAttrs.get()[2]);

        }
        return processPlatformAttrs.get();
    }

    /**
     * A null list leaves the thread's current attributes untouched. Otherwise a fresh array
     * replaces them, so slots for attributes missing from the list become null even if they were
     * set before.
     */
    public void setPlatformAttrs(List<PmAttribute> platformAttrs) {
        if (platformAttrs != null) {
             String[] attrs = new String[3];
             // Attributes with other names are ignored, and a later attribute with the same name
             // overwrites an earlier one in its slot.
             for (PmAttribute platformAttr : platformAttrs) {
                if (platformAttr.getName().equals(BxAttributes.PLATFORM_CORRELATION_ID.getName())) {
                    attrs[0] = (String) platformAttr.getValue();
                } else if (platformAttr.getName().equals(BxAttributes.PLATFORM_CONTEXT_ID.getName())) {
                    attrs[1] = (String) platformAttr.getValue();
                } else if (platformAttr.getName().equals(BxAttributes.PLATFORM_PARENT_CONTEXT_ID.getName()) && platformAttr.getValue() != null) {
                    attrs[2] = (String) platformAttr.getValue();
                }               
             }
             if (log.isDebugEnabled()) {
                 log.debug("Setting platform context attributes for process id " + processId.get() + ": " + 
                         "PLATFORM_CORRELATION_ID = " + attrs[0] + ", "
                             + "PLATFORM_CONTEXT_ID = " + attrs[1] + ", "
                                 + "PLATFORM_PARENT_CONTEXT_ID = " + attrs[2]);
             }
             processPlatformAttrs.set(attrs);
        }
    }

    /**
     * Unlike the list form, this always replaces the thread's array, null arguments included.
     */
    public void setPlatformAttrs (String platformCorrelationId, String platformContextId, String platformParentContextId) {
        String [] attrs = new String[3];
        attrs[0] = platformCorrelationId;
        attrs[1] = platformContextId;
        attrs[2] = platformParentContextId;
        if (log.isDebugEnabled()) {
            log.debug("Setting platform context attributes for process id " + processId.get() + ": " + 
                    "PLATORM_CORRELATION_ID = " + attrs[0] + ", "
                        + "PLATORM_CONTEXT_ID = " + attrs[1] + ", "
                            + "PLATORM_PARENT_CONTEXT_ID = " + attrs[2]);
        }
        processPlatformAttrs.set(attrs);
   }
    /**
     * Binds the thread to a persistent process id; processes in any other exec mode are ignored
     * entirely. The whole update is done while holding the threadProcessTraits monitor, so two
     * threads cannot interleave their map changes.
     */
    public void setProcessIdAndProcessTrait(String value, PmProcess process) {
        if(PmExecMode.PERSISTENT.equals(process.getId().getExecMode())) {
            synchronized (threadProcessTraits) {
                // A null value unbinds the thread: helper variables and both thread-local values
                // are dropped.
                if(value == null) {
                    BxVariableHelper.removeVariables();
                    if(threadProcessTraits.containsValue(value)) {
                        threadProcessTraits.values().remove(value);
                    }
                    processId.remove();
                    processPlatformAttrs.remove();
                } else {
                    String threadId = Thread.currentThread().getName();
                    // Only a change of process on this thread resets state. Calling again with the
                    // same id keeps the helper variables and platform attributes and just sets the
                    // id.
                    if(!value.equals(threadProcessTraits.get(threadId))){
                        BxVariableHelper.removeVariables();
                        // Removes the entry of the other thread that held this process id before
                        // adding this thread, so each process id stays bound to one thread name in
                        // the map.
                        if(threadProcessTraits.containsValue(value)) {
                            threadProcessTraits.values().remove(value);
                        }
                        threadProcessTraits.put(threadId, value);
                        // Platform attributes from the previous process must not leak into the new
                        // one; the caller is expected to set them again.
                        processPlatformAttrs.remove();
                    }
                    processId.set(value);
                }
            }
        }
    }
   public DatatypeFactory getDatatypeFactoryInstance() {
       return factoryInstance.get();
   }
   public BxServiceRegistry getServiceRegistry() {
       return this.serviceRegistry;
   }

    /**
     * Null values are skipped, so a key keeps whatever value it had. configurePropertiesOld relies
     * on this to override a key only when its legacy property is present.
     */
    private static void setProperty(final Properties props, final String propertyName, final Object propertyValue) {
        if (propertyValue != null) props.setProperty(propertyName, propertyValue.toString());
    }

    /**
     * Must be the first initialisation step because it assigns log, which every later step uses.
     * The logger factory falls back to BxLoggerFactoryImpl when the defaultLogging property is
     * "yes" or the engine context has no logger-factory bean.
     */
    private void initFactories() {
        loggerFactory = engineContext.getBean("logger-factory", BxLoggerFactory.class);
        final String defaultLogging = System.getProperty("com.tibco.bx.defaultLogging");
        if ("yes".equalsIgnoreCase(defaultLogging) || loggerFactory == null) loggerFactory = new BxLoggerFactoryImpl();
        log = loggerFactory.getLogger(BxSystemImpl.class);
        if (log.isDebugEnabled()) log.debug(log.getClass().getName() + " is used for logging messages");
        authCheckerFactory = engineContext.getBean("auth-checker-factory", BxAuthCheckerFactory.class);
        authListOrgsFactory = engineContext.getBean("auth-listorgs-factory", BxAuthListOrgsFactory.class);
        // A factory injected earlier through setOrgModelFactory is kept; the engine-context bean
        // is used only when none was set.
        if(getOrgModelFactory == null) {
            getOrgModelFactory = engineContext.getBean("get-org-model-factory", BxGetOrgModelFactory.class);
		}
        privilegeCheckerFactory = engineContext.getBean("privilege-checker-factory",
                BxPrivilegeCheckerFactory.class);
    }

    /**
     * Lookup order: the engine context's own Properties object, then a
     * pvm-configuration.properties stream from the engine context, then the same name on this
     * class's class path. When none exists, an empty Properties is returned.
     */
    private Properties getProperties() {
        Properties props = engineContext.getEngineProperties();
        if (props != null) return props;

        props = new Properties();
        InputStream inputStream = null;
        try {
            inputStream = engineContext.getProperty(InputStream.class, "pvm-configuration.properties");
        } catch(final Exception ignored) { }
        if (inputStream == null) {
            inputStream = BxSystemImpl.class.getClassLoader().getResourceAsStream("pvm-configuration.properties");
        }
        if (inputStream != null) {
            try {
                props.load(inputStream);
                inputStream.close();
            } catch (final IOException e) {
                log.error(BxMessageBundle.SYSTEM_INIT_PROBLEM, null, null, e);
            }
        }
        return props;
    }

    /**
     * Chooses the storage model, then enables one runtime model per requested exec mode on a new
     * builder. Without storage config the INMEM storage model is built with no resources. With
     * config, a Properties primary resource selects the Properties constructor; otherwise the
     * resource form depends on whether secondary resources exist.
     */
    private PvmSystemDescriptor.Builder configureBuilder(final Properties props,
            final ExecMode... execModes) {

        PmStorageModelFactory factory;
        PmStorageModel storageModel;
        final BxEngineContext.Config<?> storageConfig = engineContext.getStorageConfig();
        Object primary = null;
        Object direct = null;
        Object[] secondary = null;
        {
        	final String storageModelName;
        	if (storageConfig == null) {
        		storageModelName = "INMEM";
        	} else {
        		storageModelName = storageConfig.getName();
        		primary = storageConfig.getPrimaryResource();
        		direct = storageConfig.getDirectResource();
        		secondary = storageConfig.getSecondaryResources();
        	}
            factory = PmConfigModelManager.getStorageModelFactory(storageModelName);
            if (primary == null) {
            	storageModel = factory.newStorageModel();
            } else if (primary instanceof Properties) {
            	storageModel = factory.newStorageModel((Properties)primary);
            } else {
            	if (secondary == null) {
            		storageModel = factory.newStorageModel(primary);
            	} else {
            		// In the secondary-resource case, element 0 must be a DataSource and element 1
            		// is passed through as the fourth argument, so the array needs at least two
            		// entries.
            		final DataSource ds = (DataSource)secondary[0];
            		storageModel = factory.newStorageModel(direct, ds, primary, secondary[1]);
            	}
            }
		}
        if (log.isDebugEnabled()) {
            log.debug(String.format("Enabling %s ", storageModel.toString()));
        }
        final PvmSystemDescriptor.Builder builder =  new PvmSystemDescriptor.Builder(storageModel);
        for (final ExecMode mode : execModes) {
        	final PmRuntimeModelFactory runtimeModelFactory;
        	// IN_MEMORY maps to INMEM_XT in BW mode and INMEM otherwise; every other mode uses the
        	// HIBERNATE runtime model.
        	if (ExecMode.IN_MEMORY.equals(mode)) {
        		if (isBW) {
        			runtimeModelFactory = PmConfigModelManager.getRuntimeModelFactory("INMEM_XT");
        		} else {
        			runtimeModelFactory = PmConfigModelManager.getRuntimeModelFactory("INMEM");
        		}
        	} else {
        		runtimeModelFactory = PmConfigModelManager.getRuntimeModelFactory("HIBERNATE");
        	}
            final PmRuntimeModel model = runtimeModelFactory.newRuntimeModel();
            // Fails fast when the chosen storage cannot host the runtime model; initSystem wraps
            // this RuntimeException in a BxException.
            if (!storageModel.supportsRtModel(model)) {
                throw new RuntimeException(String.format("%s does not support %s", storageModel.toString(), model.toString()));
            }
            if (log.isDebugEnabled()) {
                log.debug(String.format("Enabling %s ", model.toString()));
            }
            builder.enableRuntimeModel(model);
            // Records the mode the runtime model actually reports, which is the set later
            // consulted by getSupportedExecModes.
            supportedExecModes.add(model.getExecMode());
        }
        builder.addProperties(props);
        // Hands this object to the PVM as its external context.
        builder.setExternalContext(this);
        return builder;
    }

    /**
     * Does nothing without checkpoint configuration. With it, a missing primary resource is an
     * error, and the model constructor is chosen the same way as for storage: Properties, single
     * resource, or resource plus secondary resources.
     */
    private void enableCheckpoints(final PvmSystemDescriptor.Builder builder) {
        if (engineContext.getCheckpoinConfig() != null) {
            final PmCheckpointModelFactory factory = PmConfigModelManager.getCheckpointModelFactory(engineContext.getCheckpoinConfig().getName());
            if (engineContext.getCheckpoinConfig().getPrimaryResource() == null) {
                throw new RuntimeException("Checkpoint configuration is invalid - missing primary resource");
            }
            final PmCheckpointModel model;
            if (engineContext.getCheckpoinConfig().getPrimaryResource() instanceof Properties) {
            	model = factory.newCheckpointModel((Properties)engineContext.getCheckpoinConfig().getPrimaryResource());
            } else {
                if (engineContext.getCheckpoinConfig().getSecondaryResources() == null) {
                	model = factory.newCheckpointModel(engineContext.getCheckpoinConfig().getPrimaryResource());
                } else {
                    model = factory.newCheckpointModel(engineContext.getCheckpoinConfig().getPrimaryResource(),
                            engineContext.getCheckpoinConfig().getSecondaryResources());
                }
            }
            if (log.isDebugEnabled()) {
                log.debug(String.format("Enabling %s ", model.toString()));
            }
            builder.enableCheckpointModel(model);
            // Batch size and thread count are written to the builder only when the configuration
            // provides them.
            if (engineContext.getCheckpoinConfig().getBatchSize() != null) {
                builder.setProperty("pvm.checkpoint.batch.size",engineContext.getCheckpoinConfig().getBatchSize().toString());
            }
            if (engineContext.getCheckpoinConfig().getThreadCount() != null) {
                builder.setProperty("pvm.checkpoint.threadPool.size", engineContext.getCheckpoinConfig().getThreadCount().toString());
            }
        }
    }

    /**
     * Same shape as enableCheckpoints, but for paging, which has only an optional thread-count
     * property.
     */
    private void enablePaging(final PvmSystemDescriptor.Builder builder) {
        if (engineContext.getPagingConfig() != null) {
            final PmPagingModelFactory factory = PmConfigModelManager.getPagingModelFactory(engineContext.getPagingConfig().getName());
            if (engineContext.getPagingConfig().getPrimaryResource() == null) {
                throw new RuntimeException("Paging configuration is invalid - missing primary resource");
            }
            final PmPagingModel pagingModel;
            if (engineContext.getPagingConfig().getPrimaryResource() instanceof Properties) {
            	pagingModel = factory.newPagingModel((Properties)engineContext.getPagingConfig().getPrimaryResource());
            } else {
                if (engineContext.getPagingConfig().getSecondaryResources() == null) {
                	pagingModel = factory.newPagingModel(engineContext.getPagingConfig().getPrimaryResource());
                } else {
                	pagingModel = factory.newPagingModel(engineContext.getPagingConfig().getPrimaryResource(),
                            engineContext.getPagingConfig().getSecondaryResources());
                }
            }
            if (log.isDebugEnabled()) {
                log.debug(String.format("Enabling %s ", pagingModel.toString()));
            }
            builder.enablePagingModel(pagingModel);
            if (engineContext.getPagingConfig().getThreadCount() != null) {
                builder.setProperty("pvm.paging.threadPool.size", engineContext.getPagingConfig().getThreadCount().toString());
            }
        }
    }

    /**
     * Explicitly listed data models are enabled one by one. A name for which newDataModel returns
     * null is skipped silently.
     */
    private void configureDataModels(final PvmSystemDescriptor.Builder builder) {
        final String[] models = engineContext.getDataModels();
        if (models != null) {
            for (final String model : models) {
                final PmDataModel dataModel = PmConfigModelManager.newDataModel(model);
                if (dataModel != null) {
                    if (log.isDebugEnabled()) {
                        log.debug(String.format("Enabling %s ", dataModel.toString()));
                    }
                    builder.enableDataModel(dataModel);
                }
            }
        } else {
        	final PmDataModel dataModel;
			// With no list, BW mode or the com.tibco.pvm.genxdm property set to "yes" selects the
			// BPEL_GENXDM model; otherwise BPEL_GXML is used.
			if (isBW || "yes".equals(System.getProperty("com.tibco.pvm.genxdm"))) {
				dataModel = PmConfigModelManager.newDataModel(DataModel.BPEL_GENXDM.toString());
			} else {
				dataModel = PmConfigModelManager.newDataModel(DataModel.BPEL_GXML.toString());
			}
            if (log.isDebugEnabled()) {
                log.debug(String.format("Enabling %s ", dataModel.toString()));
            }
            builder.enableDataModel(dataModel);
        }
    }

    private void configureGroup(final PvmSystemDescriptor.Builder builder) {
        if (log.isDebugEnabled()) {
            log.debug("configureGroup is configured: " + (engineContext.getGroupConfig() != null));
            log.debug("FT Group mode: " + engineContext.isFtgroupMode());
            if (engineContext.isFtgroupMode()) { 
            	log.debug(" - FTGroup LBMode: " + this.isFTgroupLBmode());
            	if (isWeightedNode()) {
            		log.debug(" - FTGroup node weight: " + System.getProperty("bw.engine.node.weight"));
            	}
            }
        }
        // No group configuration means a singleton engine. In ftgroup mode a BxGroupMessaging is
        // created instead of enabling the builder's distributed group, and otherwise the builder
        // joins the named distributed group.
        if (engineContext.getGroupConfig() != null) {
            final GroupConnectionProvider qin = (GroupConnectionProvider)engineContext.getGroupConfig().getPrimaryResource();
            if (engineContext.isFtgroupMode()) {
            	// Each engine gets a fresh random member id on every initialisation, so the id
            	// does not survive a restart.
            	String groupMember = UUID.randomUUID().toString();
            	if (isWeightedNode()) {
            		// add the weighted part to support 'weighted' nodes
            		String weight = System.getProperty("bw.engine.node.weight");
            		// Pads the weight to two digits so ids sort by weight; weight 7 becomes "07-"
            		// followed by the UUID. A missing or non-numeric bw.engine.node.weight makes
            		// parseInt throw, and initSystem reports that as an initialisation failure.
            		weight = String.format("%02d", Integer.parseInt(weight));
            		groupMember = weight+"-"+groupMember;
            	}
                groupMessaging = new BxGroupMessaging(qin, log, this, engineContext.getGroupConfig().getName(), groupMember);
            } else  {
                builder.enableDistributed(engineContext.getGroupConfig().getName(), qin);
            }
        } else {
            builder.enableSingleton();
        }
    }

	/**
	 * The engine context's bpel-tasks-config.xml stream takes precedence. Without it, BW mode
	 * tries its packaged and then root-level bw-bpel-tasks-config.xml, and other modes the
	 * bpel-tasks-config.xml pair. Any exception from the engine context lookup is ignored.
	 */
	private void configureBPELTasks(final PvmSystem pvmSystem) {
        InputStream configFile = null;
        if (engineContext != null) {
            try {
                configFile = (InputStream)engineContext.getProperty(InputStream.class, "bpel-tasks-config.xml");
            } catch(final Exception e) { }
        }
        if (configFile == null) {
            if (isBW) {
                configFile = getClass().getClassLoader().getResourceAsStream("com/tibco/bx/config/bw-bpel-tasks-config.xml");
                if (configFile == null) {
                    configFile = getClass().getClassLoader().getResourceAsStream("bw-bpel-tasks-config.xml");
                }
            } else {
                configFile = getClass().getClassLoader().getResourceAsStream("com/tibco/bx/config/bpel-tasks-config.xml");
                if (configFile == null) {
                    configFile = getClass().getClassLoader().getResourceAsStream("bpel-tasks-config.xml");
                }
            }
        }
        final ClassLoader initial = Thread.currentThread().getContextClassLoader();
        try {
            // The configuration is read with this class's loader as the context class loader, and
            // the caller's loader is restored in finally even when reading fails.
            Thread.currentThread().setContextClassLoader(getClass().getClassLoader());
            pvmSystem.readConfigurationFile(context, configFile);
        } finally {
        	Thread.currentThread().setContextClassLoader(initial);
		}
    }

    private void configureProperties(final Properties props) {
        // A com.tibco.bx.engine.threadPool.size system property overrides the engine context
        // value, and the same size is applied to both the in-memory and persistent engine pools.
        final Integer poolSize = Integer.getInteger("com.tibco.bx.engine.threadPool.size", engineContext.getEngineThreadCount());
        setProperty(props, "pvm.inmem.engine.threadPool.size", poolSize);
        setProperty(props, "pvm.persist.engine.threadPool.size", poolSize);
        setProperty(props, "pvm.engine.stepCount", engineContext.getStepCount());
        setProperty(props, "pvm.system.txTimeout", engineContext.getTransactionTimeout());
        setProperty(props, "pvm.system.idUriPrefix", engineContext.getProcessPrefix());
        setProperty(props, "pvm.system.threadPrefix", engineContext.getThreadPrefix());
        setProperty(props, "pvm.recovery.failure-threshold", engineContext.getEngineInactivityTreshold());
        setProperty(props, "pvm.groupRQ.batchSize", engineContext.getRequestQueueBatchSize());
        setProperty(props, "pvm.groupRQ.fillLevel", engineContext.getRequestQueueFillLevel());
        setProperty(props, "pvm.groupRQ.lowWaterLevel", engineContext.getRequestQueueLowLevel());
        setProperty(props, "pvm.groupRQ.idleSleep", engineContext.getRequestQueueSleepInterval());
        setProperty(props, "pvm.maintenance.workItemCleanup.batchCount", engineContext.getWorkItemCleanupBatchCount());
        setProperty(props, "pvm.maintenance.workItemCleanup.batchSize", engineContext.getWorkItemCleanupBatchSize());
        setProperty(props, "pvm.maintenance.workItemCleanup.interval", engineContext.getWorkItemCleanupInterval());
        setProperty(props, "pvm.maintenance.groupRQCleanup.batchSize", engineContext.getRequestQueueCleanupBatchSize());
        setProperty(props, "pvm.maintenance.groupRQCleanup.batchCount", engineContext.getRequestQueueCleanupBatchCount());
        setProperty(props, "pvm.maintenance.groupRQCleanup.interval", engineContext.getRequestQueueCleanupInterval());
        setProperty(props, "pvm.bpel.maintenance.moduleCleanup.interval", engineContext.getModuleCleanupInterval());
        setProperty(props, "pvm.bpel.maintenance.dupKeyCleanup.interval", engineContext.getDupKeyCleanupInterval());
        setProperty(props, "pvm.bpel.bg.pendingMsgProcessor.numMsgs", engineContext.getPendingMsgProcessorNumMsgs());
        setProperty(props, "pvm.bpel.bg.pendingMsgProcessor.interval", engineContext.getPendingMsgProcessorInterval());
        setProperty(props, "pvm.bpel.maintenance.purgeProcess.interval", engineContext.getPurgeProcessInterval());
        setProperty(props, "pvm.ext.bg.pendingSigProcessor.interval", engineContext.getGlobalSignalProcessorInterval());
        setProperty(props, "pvm.ext.bg.pendingSigProcessor.numMsgs", engineContext.getGlobalSignalProcessorNumMsgs());
        // the unclaimed message processor runs unless operations are locked globally
        final Boolean startBg = !lockOperation || lockPerOperation;
        // initSystem reads the lock flags only after calling configureProperties, so on a first
        // initialisation both are still false here and startBg is true. On a later initialisation
        // after stopSystem, the flags keep their previous values and can turn the unclaimed
        // message processor off.
        setProperty(props, "pvm.bpel.bg.unclaimedPendingMsgProcessor.start", startBg);
        if (startBg) {
            setProperty(props, "pvm.bpel.bg.unclaimedPendingMsgProcessor.numMsgs", engineContext.getUnclaimedMsgProcessorNumMsgs());
            setProperty(props, "pvm.bpel.bg.unclaimedPendingMsgProcessor.interval", engineContext.getUnclaimedMsgProcessorInterval());
        }
        serviceRegistry = engineContext.getServiceRegistry();
        try {
            systemLocationPrefix = (String)engineContext.getProperty(String.class, "systemLocationPrefix");
        } catch(final Exception ignored) {}
        this.extendedXpath = engineContext.getExtendedXpathFunctions();
        this.sharedExtendedXpath = engineContext.getSharedXpathFunctionGroup();
		if (!isBW) {
			// Outside BW mode, null message parts are allowed unless the property is set. When
			// set, only true, yes, on or enable (trimmed, any case) enable it; any other value
			// stores false.
			if (System.getProperty("com.tibco.bx.allow.null.msgpart") == null) {
				setProperty(props, "pvm.allow.null.msgpart", "true");
			} else {
				boolean enabled = false;
				String prop = System.getProperty("com.tibco.bx.allow.null.msgpart");
				if (prop != null) {
					prop = prop.trim();
					enabled = "true".equalsIgnoreCase(prop)
							|| "yes".equalsIgnoreCase(prop)
							|| "on".equalsIgnoreCase(prop)
							|| "enable".equalsIgnoreCase(prop);

				}
				setProperty(props, "pvm.allow.null.msgpart", enabled);
			}
		}

        // Runs after the values above, so a legacy system property overrides the newer setting for
        // the same PVM key.
        configurePropertiesOld(props);
        
        if (log.isDebugEnabled()) {
        	log.debug("PVM properties = " + props.toString());
        }
    }

    /**
     * Maps legacy system property and engine-context property names onto PVM keys and fields.
     * Because setProperty skips nulls, a key is changed only when its legacy source is present.
     */
    private void configurePropertiesOld(final Properties props) {
        // legacy system property and engine context property names
        setProperty(props, "pvm.recovery.failure-threshold", System.getProperty("com.tibco.bx.engine.recovery.failure.threshold"));
        setProperty(props, "pvm.maintenance.workItemCleanup.batchSize", System.getProperty("com.tibco.bx.bg.workItemCleanup.batchSize"));
        setProperty(props, "pvm.maintenance.workItemCleanup.batchCount", System.getProperty("com.tibco.bx.bg.workItemCleanup.batchCount"));
        setProperty(props, "pvm.maintenance.workItemCleanup.interval", System.getProperty("com.tibco.bx.bg.workItemCleanup.interval"));
        setProperty(props, "pvm.maintenance.groupRQCleanup.batchSize", System.getProperty("com.tibco.bx.bg.requestQueueCleanup.batchSize"));
        setProperty(props, "pvm.maintenance.groupRQCleanup.batchCount", System.getProperty("com.tibco.bx.bg.requestQueueCleanup.batchCount"));
        setProperty(props, "pvm.maintenance.groupRQCleanup.interval", System.getProperty("com.tibco.bx.bg.requestQueueCleanup.interval"));
        setProperty(props, "pvm.bpel.maintenance.moduleCleanup.interval", System.getProperty("com.tibco.bx.bpel.bg.moduleCleanup.interval"));
        setProperty(props, "pvm.bpel.bg.pendingMsgProcessor.numMsgs", System.getProperty("com.tibco.bx.bpel.bg.pendingMsgProcessor.numMsgs"));
        setProperty(props, "pvm.bpel.bg.pendingMsgProcessor.interval", System.getProperty("com.tibco.bx.bpel.bg.pendingMsgProcessor.interval"));
        setProperty(props, "pvm.bpel.maintenance.purgeProcess.interval", System.getProperty("com.tibco.bx.bpel.maintenance.purgeProcess.interval"));
        setProperty(props, "pvm.checkpoint.batch.size", System.getProperty("com.tibco.bx.bg.checkpoint.batchSize"));
        setProperty(props, "pvm.checkpoint.threadPool.size", System.getProperty("com.tibco.bx.bg.checkpoint.threadCount"));
        setProperty(props, "pvm.paging.threadPool.size", System.getProperty("com.tibco.bx.bg.paging.threadCount"));
        // Legacy unclaimed-message settings apply only when configureProperties wrote "true" for
        // the processor start flag, since Boolean.toString gives "true" or "false".
        if ("true".equals(props.getProperty("pvm.bpel.bg.unclaimedPendingMsgProcessor.start"))) {
            setProperty(props, "pvm.bpel.bg.unclaimedPendingMsgProcessor.numMsgs", System.getProperty("com.tibco.bx.bpel.bg.unclaimedMsgProcessor.numMsgs"));
            setProperty(props, "pvm.bpel.bg.unclaimedPendingMsgProcessor.interval", System.getProperty("com.tibco.bx.bpel.bg.unclaimedMsgProcessor.interval"));
        }
        setProperty(props, "pvm.ext.bg.pendingSigProcessor.interval", System.getProperty("com.tibco.bx.bg.globalSignalProcessor.interval"));
        setProperty(props, "pvm.ext.bg.pendingSigProcessor.numMsgs", System.getProperty("com.tibco.bx.bg.globalSignalProcessor.numMsgs"));
        setProperty(props, "pvm.system.idUriPrefix", engineContext.getProperty(String.class, "processPrefix"));
        setProperty(props, "pvm.system.threadPrefix", engineContext.getProperty(String.class, "threadPrefix"));
        // The legacy serviceRegistry property is used only when the engine context's
        // getServiceRegistry returned null.
        if (serviceRegistry == null) {
            serviceRegistry = (BxServiceRegistry)engineContext.getProperty(BxServiceRegistry.class, "serviceRegistry");
        }
        final String prefix = (String)engineContext.getProperty(String.class, "systemLocationPrefix");
        if (prefix != null) {
            systemLocationPrefix = prefix;
        }
        String stepCount = null;
        // The stepCount system property wins over the engine-context property. If neither exists,
        // the value already set from getStepCount stays.
        if (System.getProperty("com.tibco.bx.engine.stepCount") != null) {
            stepCount = System.getProperty("com.tibco.bx.engine.stepCount");
        } else {
            stepCount = (String)engineContext.getProperty(String.class, "stepCount");
        }
        setProperty(props, "pvm.engine.stepCount", stepCount);
        final String memorySavingModeProperty = System.getProperty("bw.engine.enable.memory.saving.mode");
	    // The memory-saving system property overrides both the engine-context property and the
	    // value from enableMemorySavingMode. Boolean.valueOf makes any text other than "true" (any
	    // case) false.
	    if (memorySavingModeProperty != null) {
	        memorySavingMode = Boolean.valueOf(memorySavingModeProperty);
	    } else {
	        final Boolean memMode = (Boolean)engineContext.getProperty(Boolean.class, "memorySavingMode");
	        if (memMode != null) memorySavingMode = memMode;
	    }
	    final Boolean halt = (Boolean)engineContext.getProperty(Boolean.class, "haltOnError");
	    if (halt != null) haltOnError = halt;
	    if (extendedXpath == null) {
            extendedXpath = (List<?>)engineContext.getProperty(List.class, "customXpathFunction");
        }
        if (sharedExtendedXpath == null) {
            sharedExtendedXpath = engineContext.getProperty(Object.class, "sharedCustomXpathFunction");
        }
    }

    /**
     * A bpel-ext-registry bean from the engine context is preferred, and a new ExtensionRegistry
     * is created otherwise. The registry is bound to the system PmContext, so this has to run
     * after initSystem creates context.
     */
    private void setUpExtensionRegistry() {
        extensionRegistry = engineContext.getBean("bpel-ext-registry", ExtensionRegistry.class);
        if (extensionRegistry == null) {
            extensionRegistry = new ExtensionRegistry();
        }
        extensionRegistry.setSystemContext(new BxSystemContextImpl(context));
    }

    /**
     * Resolves the JAVA type system's EMF, EXT, EVENT_CONTEXT and BX types once, for the getters
     * below. EVENT_CONTEXT is looked up only in BW mode, and eventContextType stays null
     * otherwise.
     */
    private void initDataTypes() {
        emfType = (DataType)(((PmDataSystem)context.getSession().getDataSystemCatalog().getTypeSystem("JAVA")).getType(
                new TypeNameImpl("org.eclipse.emf.ecore", "EMF")));
        extType = (DataType)(((PmDataSystem)context.getSession().getDataSystemCatalog().getTypeSystem("JAVA")).getType(
                new TypeNameImpl("com.tibco.bx", "EXT")));
        eventContextType = isBW ? (DataType)(((PmDataSystem)context.getSession().getDataSystemCatalog().getTypeSystem("JAVA")).
                getType(new TypeNameImpl("com.tibco.bx", "EVENT_CONTEXT"))) : null;
        bxSerializableType = (DataType)(((PmDataSystem)context.getSession().getDataSystemCatalog().getTypeSystem("JAVA")).
                getType(new TypeNameImpl("com.tibco.bx", "BX")));
    }
    
    /**
     * Starts the engine only when the module manager reports unfinalized modules. On a clean store
     * initSystem therefore leaves the system unstarted. Each module is undeployed with the third
     * argument set to true.
     */
    private void cleanUpUnfinalizedModules() {
    	final List<PmModule> unfinalizedModules = context.getSession().getModuleManager().getUnfinalizedModules(context);
    	if (unfinalizedModules == null || unfinalizedModules.isEmpty()) {
    		return;
    	}
    	startSystem();
    	for (final PmModule module : unfinalizedModules) {
    		BxBpelHelpers.undeployModule(context, module, true);
    	}
    }

    /**
     * Builds in memory a global signal model with one definition: a zero timeout and a single
     * mandatory correlation parameter of type STRING, all under the name "$CaseRefSignal$". It
     * then registers the model as version 1 and initialises it; notificationFromBDS later
     * dispatches to this application.
     */
    private void setUpCaseRefSignals(final PmExtSignalService signalService) {
        // create and start case reference signal
        final BxGlobalSignalModel model = ModelFactory.eINSTANCE.createBxGlobalSignalModel();
        model.setName("$CaseRefSignal$");
        model.setVersion("1");
        final EList<GlobalSignalDefinition> defs = model.getGlobalSignalDefinitions();
        final GlobalSignalDefinition def = ModelFactory.eINSTANCE.createGlobalSignalDefinition();
        def.setSignalName("$CaseRefSignal$");
        def.setSignalTimeout(0L);
        final EList<GlobalSignalParameter> parms = def.getSignalParameters();
        final GlobalSignalParameter parm = ModelFactory.eINSTANCE.createGlobalSignalParameter();
        parm.setCorrelation(true);
        parm.setMandatory(true);
        parm.setParameterName("$CaseRefSignal$");
        final GlobalSignalDataType type = ModelFactory.eINSTANCE.createGlobalSignalDataType();
        type.setDataType(GlobalSignalType.STRING);
        parm.setParameterType(type);
        parms.add(parm);
        defs.add(def);
        createGlobalSignalApp(model, "1");
        initGlobalSignalApp(model, "1");
    }

	/**
	 * Runs once per lifecycle: a second call while initialized returns at once, still releasing
	 * the write lock in finally. The steps are ordered: factories and log first, then properties,
	 * builder, PVM system and context, then handlers that need context. Any Throwable comes back
	 * as a BxException.
	 */
	public void initSystem(final BxEngineContext eContext) {
        if (eContext == null) throw new IllegalArgumentException("Engine context cannot be null");

        writeLock.lock();
        try {
	        if (initialized) return;
	        engineContext = eContext;
	        engineBundle = FrameworkUtil.getBundle(BxSystem.class);
	        if(engineBundle != null){
	            currentVersion = engineBundle.getVersion().toString();
	        }else{
	            // Leaves currentVersion at this literal when BxSystem was not loaded from an OSGi
	            // bundle.
	            currentVersion = "1.13.100"; // fallback when no OSGi bundle is available
	        }
	        isBW = engineContext.isBW();
	        haltOnError = engineContext.haltOnError();
	        memorySavingMode = engineContext.enableMemorySavingMode();
	        defaultExecMode = engineContext.getDefaultExecMode().equals(BxSystem.ExecMode.IN_MEMORY)
	                ? PmExecMode.IN_MEMORY : PmExecMode.PERSISTENT;
			// Only the exact string "true" enables unit test mode.
			if ("true".equals(System.getProperty("engine.test.mode"))) {
				this.isUnitTestMode = true;
			}
	
	        initFactories();
	        final Properties props = getProperties();
	        configureProperties(props);
	        final PvmSystemDescriptor.Builder builder = configureBuilder(props, engineContext.getExecModes());
	        configureDataModels(builder);
	        configureGroup(builder);
	        enablePaging(builder);
	        enableCheckpoints(builder);
	        final PvmSystem pvmSystem = PvmSystemForge.newSystem(builder.build());
	        // This single session context is the one every other method passes to the PVM.
	        context = pvmSystem.getSessionFactory().newSession(null, null).newContext();
	        pvmSystem.setBehaviorInitObject(context, "bpel", this);
	        configureBPELTasks(pvmSystem);
	        pvmSystem.getLocalEngine().setAlias(context, engineContext.getNodeName());
	        // BW mode installs recovery, resource and event listeners and an engine callback, and
	        // uses the extension service manager. Other modes use BxServiceManagerImpl, module
	        // MBeans and a process definition cache. getServiceManager picks between the two
	        // managers with the same isBW flag.
	        if (isBW) {
	            pvmSystem.setRecoveryHandler(context, new BxRecoveryHandler(context));
	            context.getSession().getResourceManager().setListener(context, new BxResourceListener(context));
	            final BxPvmEventListener systemListener = new BxPvmEventListener(this);
	            pvmSystem.setEventListener(context, PmExecMode.IN_MEMORY, systemListener);
	            pvmSystem.getLocalEngine().setPagingListener(systemListener);
	            extServiceManager = new BxExtServiceManagerImpl(context);
	            managementAide = new BxManagementAideImpl(context, Thread.currentThread().getContextClassLoader());
	            trackPriorStep = false;
				engineCallback = new BxPmEngineCallback(this, log);
				pvmSystem.getLocalEngine().registerCallback(context, engineCallback);
	        } else {
		        moduleMBeans = new HashMap<String, BxModuleDynamicMBean>();
		        serviceManager = new BxServiceManagerImpl(context);
		        processDefinitionCache= new BxProcessDefinitionCache(this);
		        // Prior steps are tracked only outside BW mode, and only when the default exec
		        // mode is persistent.
		        trackPriorStep = defaultExecMode.equals(PmExecMode.PERSISTENT);
	        }
	        // Boolean.getBoolean defaults to false for lockOperation and lockWaitNotify, while
	        // lockSignal defaults to true when its property is absent. Each per-item flag is read
	        // only when its global flag is on.
	        lockOperation = Boolean.getBoolean(lockOperationProperty);
	        lockPerOperation  = lockOperation ? Boolean.getBoolean("com.tibco.bx.lockPerOperation") : false;
	        lockWaitNotify = Boolean.getBoolean(lockWaitNotifyProperty);
	        lockPerWaitNotify = lockWaitNotify ? Boolean.getBoolean("com.tibco.bx.lockPerWaitNotify") : false;
	        lockSignal = "true".equalsIgnoreCase(System.getProperty(lockSignalProperty, "true"));
	        lockPerSignal = lockSignal ? Boolean.getBoolean("com.tibco.bx.lockPerSignal") : false;
	        PmxTypedScopeManager.setPmxTypedScopeFactory(new BxTypedScopeFactoryImpl());
	        final PmBpelMsgService msgService = PmBpelMsgServiceManager.getMessageService(context);
	        final BxBpelMessageHandler handler = new BxBpelMessageHandler(context);
	        // The same handler is registered with the message service and the signal service, each
	        // only when that service exists.
	        if (msgService != null) {
	        	msgService.registerCallback(handler);
	        }
	        final PmExtSignalService signalService = PmExtSigServiceManager.getSignalService(context);
	        if (signalService != null) {
	            signalService.registerCallback(handler);
	            // The case reference signal is created only when a persistent runtime model was
	            // enabled.
	            if (getSupportedExecModes().contains(PmExecMode.PERSISTENT)) {
	                setUpCaseRefSignals(signalService);
	            }
	        }
	        setUpExtensionRegistry();
	        setupBxExtenstionStarters();
	        registerAudit();
	        initDataTypes();
	        // The platform MBean server is used unless setMBeanServer supplied one before
	        // initialisation.
	        if (mBeanServer == null) {
				mBeanServer = ManagementFactory.getPlatformMBeanServer();
			}
	        // Set before the cleanup step because cleanUpUnfinalizedModules may call startSystem,
	        // which throws while initialized is false. startSystem can take the write lock again
	        // because this thread already holds it and the lock is reentrant.
	        initialized = true;
	        for (final BxEventListener listener : getEventListeners()) {
	            listener.lifeCycleStateChange(BxLifeCycleState.INITIALIZED);
	        }
	        cleanUpUnfinalizedModules();
		} catch (final Throwable t) {
			throw new BxException(BxMessageBundle.SYSTEM_INIT_PROBLEM, new Object[0], t, null);
        } finally {
			writeLock.unlock();
		}
	}
    
    /**
     * Registers the two notification event sources with the extension registry, under the
     * extensions namespace and the local names ReceiveNotification and OnNotificationTimeout.
     */
    private void setupBxExtenstionStarters(){
    	ExtensionEntry bxExtensionEntry = new ExtensionEntry(getExtensionRegistry());
    	bxExtensionEntry.setExtension(new BxReceiveNotificationEventSource());
    	bxExtensionEntry.setLocalName("ReceiveNotification");
    	bxExtensionEntry.setNamespaceURI("http://www.tibco.com/bpel/2007/extensions");
    	getExtensionRegistry().register(bxExtensionEntry.getNamespaceURI(), bxExtensionEntry.getLocalName(), bxExtensionEntry);
    	
    	bxExtensionEntry = new ExtensionEntry(getExtensionRegistry());
    	bxExtensionEntry.setExtension(new BxOnNotificationTimeoutEventSource());
    	bxExtensionEntry.setLocalName("OnNotificationTimeout");
    	bxExtensionEntry.setNamespaceURI("http://www.tibco.com/bpel/2007/extensions");
    	getExtensionRegistry().register(bxExtensionEntry.getNamespaceURI(), bxExtensionEntry.getLocalName(), bxExtensionEntry);    
    }

    /**
     * Starts the local engine once. Later calls while started only take and release the lock.
     */
    public void startSystem() {
 	   try {
 		   writeLock.lock();
 		   // In ftgroup mode without LB mode, only the group leader starts the engine; other
 		   // members return without error and stay unstarted.
 		   if (engineContext.isFtgroupMode()) {
 			   if (!this.isFTgroupLBmode() && !groupMessaging.isLeader()) {
	  			if (log.isDebugEnabled()) {
	  				log.debug("BxSystemImpl - ftgroup - not leader and not starting server");
	  			}
 				return;
	  		   }
	  		   if (log.isDebugEnabled()) {
	  			   log.debug("BxSystemImpl - ftgroup (LBmode="+this.isFTgroupLBmode()+") - starting server");
	  		   }
 		   }
 		   if (!initialized) {
 			   throw new BxException(BxMessageBundle.SYSTEM_START_PROBLEM, new Object[]{"System is not initialized"}, null, null);
 		   }
 		   if (!started) {
 			   final ClassLoader cl = Thread.currentThread().getContextClassLoader();
 			   try {
 				   // Starts the engine with the PVM system's class loader as the context class
 				   // loader, and restores the caller's loader in finally.
 				   Thread.currentThread().setContextClassLoader(context.getSysContext().getSystem().getClass().getClassLoader());
 				   PmLocalEngine.State state;
 				   final PmLocalEngine localEngine = context.getSysContext().getSystem().getLocalEngine();
                                          context.getSysContext().getSystem().getLocalEngine().start(context);
 				   if ((state = localEngine.getState()) != PmLocalEngine.State.RUNNING) {
                       log.debug("BxSystemImpl.startSystem local engine state: " + state);
                       // STOPPING is reported with the same STOPPED name, and both abort the start
                       // with a BxException.
                       if (state == PmLocalEngine.State.STOPPED || state == PmLocalEngine.State.STOPPING) {
                           throw new BxException(BxMessageBundle.SYSTEM_START_PROBLEM, new Object[]{PmLocalEngine.State.STOPPED.name()}, null, null);
                       } else if (state == PmLocalEngine.State.STARTING) {
                           // A STARTING engine is polled every 60 ms for at most 10 polls, about
                           // 600 ms. If it is still not RUNNING after that, started stays false
                           // and no exception is thrown.
                           int retryCnt = 1;
                           while (state == PmLocalEngine.State.STARTING) {
                               Thread.sleep(60);
                               state = localEngine.getState();
                               if (retryCnt == 10) {
                                   break;
                               }
                               retryCnt++;
                               log.debug("BxSystemImpl.startSystem local engine state: " + state);
                           }
                       }
                   } else {
                       log.debug("BxSystemImpl.startSystem local engine state: " + state);
                   }
 				   if (state == PmLocalEngine.State.RUNNING) {
                                           started = true;
                                           // The engine callback exists only in BW mode. It learns
                                           // the engine id and sets up its resources only after
                                           // the engine is running.
                                           if(engineCallback != null) {
                                                   engineCallback.setEngineId(context.getSysContext().getSystem().getLocalEngine().getId());
                                                   engineCallback.setResources();
                                           }
 			       } else {
 				       log.debug("BxSystemImpl.startSystem local engine state: " + state);
 				   }
		
 				   // Only a distributed group gets a notification listener; stopSystem removes the
 				   // same listener.
 				   if (context.getGroup().getType().equals(PmGroup.Type.DISTRIBUTED)) {
		               notificationListener = new BxNotificationListenerImpl(context);
		               context.getGroup().addNotificationListener(context, notificationListener);
 					}
 				   // Listeners receive STARTED whenever the start call completes without throwing,
 				   // even if the engine did not reach RUNNING in time.
 				   final List<BxEventListener> listeners = getEventListeners();
 				   if (listeners.size() > 0) {
 					   for (final BxEventListener listener : listeners) {
 						   listener.lifeCycleStateChange(BxLifeCycleState.STARTED);
 					   }
 				   }
 			   } catch (final Throwable t) {
 				   throw new BxException(BxMessageBundle.SYSTEM_START_PROBLEM, new Object[]{t.getLocalizedMessage()}, t, null);
 			   } finally {
 				   Thread.currentThread().setContextClassLoader(cl);
 			   }
 			   // Runs only after a start attempt that did not throw; agents remain reachable
 			   // through cachedAppAgents.
 			   appAgents.clear();
 		   }
 	   } finally {
 		   writeLock.unlock();
 	   }
    }

	/**
	 * In ftgroup mode, starts every cached agent whose FT state is neither STOPPED nor STOPPING.
	 * No lock is taken, and outside ftgroup mode nothing happens.
	 */
	public void startAppAgentsOnLeaderUp() {
		if (engineContext.isFtgroupMode()) {
			for (final Map<String, BxApplicationAgentImpl> entry : cachedAppAgents.values()) {
				for (final BxApplicationAgent aa : entry.values()) {
					if (aa != null) {
						if (log.isDebugEnabled()) {
							log.debug("Starting application agent name: "
									+ aa.getName()
									+ " version: " + aa.getVersion());
						}
						if (aa.getFtState() != BxApplicationAgent.AppState.STOPPED
								&& aa.getFtState() != BxApplicationAgent.AppState.STOPPING) {
							aa.start();
						}
					}
				}
			}
		}
	}

	// NOTE: this must be a read-only lock, ie, a lock that many simultanoues
	// threads can hold together
	public void acquireReadOnlyLock() {
		// Each call must be matched by releaseReadOnlyLock on the same thread.
		// ReentrantReadWriteLock throws IllegalMonitorStateException when a thread releases a read
		// lock it does not hold.
		readLock.lock();
	}

	public void releaseReadOnlyLock() {
		readLock.unlock();
	}
	
	
    public boolean isStarted(){
    	return this.started;
    }

	@Override
	public void stopSystem() {
		// Delegates with gracefully set to false.
		stopSystem(false);
	}

	/**
	 * True only when bw.engine.use.weighted.node equals "true" in any case. A missing property or
	 * a failed read gives false.
	 */
	public boolean isWeightedNode() {
		boolean result = false;
		try {
			String mode = System.getProperty("bw.engine.use.weighted.node");
			if ("true".equalsIgnoreCase(mode)) {
				result = true;
			}
		} catch (Throwable t) {
		}
	
		return result;
	}
	/**
	 * Does nothing unless the system is both initialized and started. In ftgroup LB mode it only
	 * stops the non-scalable module agents and leaves the engine running and started. Otherwise it
	 * drains applications and instances and then stops the local engine. Failures are logged
	 * rather than thrown.
	 */
	public void changeToStandBy(final boolean gracefully) {
		try {
			writeLock.lock();
            if (log != null && log.isDebugEnabled()) {
                log.debug("BxSystemImpl acquired writeLock in changeToStandBy");
            }
			if (initialized && started) {
				if (engineContext.isFtgroupMode() && this.isFTgroupLBmode()) {
					for (final Map<String, BxApplicationAgentImpl> entry : cachedAppAgents.values()) {
						for (final BxApplicationAgentImpl aa : entry.values()) {
							if (aa != null) {
								for (final BxExtExecServiceAgent agent : aa
										.getModuleAgents()) {
									if (agent != null && !agent.isScalable()) {
										if (log.isDebugEnabled()) {
											log.debug("Stoping non-scalable process "
													+ agent.getMainProcess().getName()
													+ " in " + agent.getAppName());
										}
										agent.stop();
									}
								}
							}
						}
					}
					return;
				}
				// Order matters. The engine is prepared for stop first, then active or paused
				// applications are stopped gracefully, then it waits for their instances to
				// finish, and only then is the local engine itself stopped.
				try {
					context.getSysContext().getSystem().getLocalEngine().prepareForStop(context);
					final List<BxApplicationAgent> activeApplicationAgents = new ArrayList<BxApplicationAgent>();
					for (final Map<String, BxApplicationAgentImpl> entry : cachedAppAgents.values()) {
	                    		// The graceful-stop timeout defaults to 60 and is read from
	                    		// bw.engine.group.ats.timeout for each application name entry. A
	                    		// non-numeric value throws NumberFormatException, which is caught
	                    		// and logged below.
	                    		long timeout = 60;
		                    	if (System.getProperty("bw.engine.group.ats.timeout") != null) {
					  				timeout = Long.valueOf(System.getProperty("bw.engine.group.ats.timeout"));
		                    	}	
						for (final BxApplicationAgent aa : entry.values()) {
							if (aa != null
									&& (aa.getState() == BxApplicationAgent.AppState.ACTIVE
											|| aa.getState() == BxApplicationAgent.AppState.PAUSED)) {
								if (log.isDebugEnabled()) {
									log.debug("Stopping application: "
											+ aa.getName() + " version: "
											+ aa.getVersion() + " on Engine - "
											+ context.getLocalEngine().getAlias());
								}
								aa.stopGraceful(timeout);
								activeApplicationAgents.add(aa);
							}
						}
					}
					// Instances are checked in the default exec mode, and only for the latest
					// deployed version of each module.
					final PmProcessInstanceManager instMgr = context.getSession().getProcessInstanceManager(BxSystemHelper.getSystem(context).getDefaultExecMode());
					final List<PmModule> notInFinalStateModules = new ArrayList<PmModule>();
					for (final BxModule module : getAllModules(true)) {
						if (!instMgr.allInstancesInFinalState(context, module.getPmModule(), null)) {
							notInFinalStateModules.add(module.getPmModule());
						}
					}
					if (notInFinalStateModules.size() > 0) {
						if (log.isDebugEnabled()) {
							log.debug("Waiting for all instances to reach final state..");
						}
						boolean done = false;
						for (final PmModule pmodule: notInFinalStateModules) {
							// Polls every 200 ms with no upper bound, so standby blocks until each
							// module reports all instances final. done is reset so the next module
							// is also polled.
							while (!done) {
								if (instMgr.allInstancesInFinalState(context, pmodule, null)) {
									done = true;
								} else {
									Thread.sleep(200); // .2 second
								}
							}
							done = false;
						}
						notInFinalStateModules.clear();
						if (log.isDebugEnabled()) {
							log.debug("All process instances on Engine "
									+ context.getLocalEngine().getAlias() + " in final state");
						}
					}
					final ClassLoader cl = Thread.currentThread().getContextClassLoader();
					try {
						Thread.currentThread().setContextClassLoader(context.getSysContext().getSystem().getClass().getClassLoader());
						if (log.isDebugEnabled()) {
							log.debug("Engine "
									+ context.getLocalEngine().getAlias()
									+ " - changing state from active to standby");
						}
						context.getSysContext().getSystem().getLocalEngine().stop(context);
					} finally {
						Thread.currentThread().setContextClassLoader(cl);
					}
					final List<BxEventListener> listeners = getEventListeners();
					for (BxEventListener listener : listeners) {
						listener.lifeCycleStateChange(BxLifeCycleState.STOPPED);
					}
					// Agents that were active or paused are marked PAUSED only after the engine
					// has stopped and listeners have been told.
					for (BxApplicationAgent agent: activeApplicationAgents) {
						agent.setFtState(BxApplicationAgent.AppState.PAUSED);
					}
				} catch (final Exception ex) {
					log.error(BxMessageBundle.SYSTEM_STOP_PROBLEM, null, null, ex);
				} finally {
					// Cleared even when stopping failed, so startSystem will try to start the
					// engine again.
					started = false;
	                if (log != null && log.isDebugEnabled()) {
	                    log.debug("Engine is now in standby state..");
	                }
				}
			}
		} finally {
			writeLock.unlock();
		}
	}

    /**
     * Only in ftgroup LB mode: restarts the non-scalable module agents that changeToStandBy
     * stopped in that mode. In all other modes it does nothing.
     */
    public void changeToLeader() {
    	if (engineContext.isFtgroupMode() && this.isFTgroupLBmode()) {
         	try {
         		writeLock.lock();
			        if (log != null && log.isDebugEnabled()) {
						log.debug("BxSystemImpl acquired writeLock in changeToLeader");
	        		}
				for (final Map<String, BxApplicationAgentImpl> entry : cachedAppAgents
						.values()) {
					for (final BxApplicationAgentImpl aa : entry.values()) {
						if (aa != null) {
							for (final BxExtExecServiceAgent agent : aa
									.getModuleAgents()) {
								if (agent != null && !agent.isScalable()) {
									if (log.isDebugEnabled()) {
										log.debug("Starting non-scalable process "
												+ agent.getMainProcess().getName()
												+ " in " + agent.getAppName());
									}
									agent.start();
								}
							}
						}
					}
				}
            } finally {
                writeLock.unlock();
			}
        }
    }


	/**
	 * Full shutdown. If started, the engine is stopped; MBeans are unregistered; storage is shut
	 * down; then every registry and reference is cleared. After it returns, initialized is false
	 * and initSystem can run again.
	 */
	public void stopSystem(final boolean gracefully) {
		try {
		writeLock.lock();
        if (log != null && log.isDebugEnabled()) {
            log.debug("BxSystemImpl acquired writeLock in stopSystem");
        } else if (log == null) {
            throw new RuntimeException("Log is null in stopSystem");
        }
		// In ftgroup mode, group messaging is stopped even when initialisation never completed.
		if (! initialized && engineContext.isFtgroupMode()) {
			groupMessaging.stop(); //sanity check
		}
		if (initialized) {
			try {
			   if (started) {
			       context.getSysContext().getSystem().getLocalEngine().prepareForStop(context);
				   // Service agents are cleaned up before the engine stops, and gracefully is
				   // passed through. In BW mode this is the extension service manager.
				   getServiceManager().cleanupServiceAgents(gracefully);
				   if(context.getGroup().getType().equals(PmGroup.Type.DISTRIBUTED)){
					   context.getGroup().removeNotificationListener(context, notificationListener);
				   }
				   final ClassLoader cl = Thread.currentThread().getContextClassLoader();
				   try {
					   Thread.currentThread().setContextClassLoader(context.getSysContext().getSystem().getClass().getClassLoader());
					   context.getSysContext().getSystem().getLocalEngine().stop(context);
				   } finally {
					   Thread.currentThread().setContextClassLoader(cl);
				   }
			   }
			   unregisterDebugger();
			   // Unregisters the MBean of the latest version of each module. mBeanServer is set to
			   // null only when every unregistration succeeded.
			   if (mBeanServer != null) {
				   try {
					   for (final BxModule module : getAllModules(true)) {
						   final ObjectName mBeanName = BxBpelHelpers.getModuleObjectName(context, module.getAppName(),
										   module.getAppVersion(), module.getName(), module.getVersion());
						   if (mBeanServer.isRegistered(mBeanName)) {
							   mBeanServer.unregisterMBean(mBeanName);
						   }
					   }
					   mBeanServer = null;
				   } catch (final Exception ex) {
					   log.error(BxMessageBundle.SYSTEM_STOP_PROBLEM, null, null, ex);
				   }
			   }
			   // The storage model is shut down even when the engine was never started.
			   context.getSysContext().getSystem().getDescriptor(context).getStorageModel().shutdown();
			   for (final BxEventListener listener : getEventListeners()) {
				   listener.lifeCycleStateChange(BxLifeCycleState.STOPPED);
			   }
			} catch (final Exception ex) {
				log.error(BxMessageBundle.SYSTEM_STOP_PROBLEM, null, null, ex);
			} finally {
				if (engineContext.isFtgroupMode()) {
					groupMessaging.stop();
				}
				activities.clear();
				eventSources.clear();
				appAgents.clear();
				cachedAppAgents.clear();
				systemResources.clear();
				parsedDescriptors.clear();
				if (moduleMBeans != null) {
					moduleMBeans.clear();
				}
				interfaceProviders.clear();
				serviceRegistry = null;
                                if(debugger != null){
                                    debugger.close();
                                }
				authCheckerFactory = null;
				authListOrgsFactory = null;
				bxCDSserializer = null;
				context = null;
				extensionRegistry.clear();
				eventListeners.clear();
				engineContext = null;
				extendedXpath = null;
				log = null;
				loggerFactory = null;
				managementAide = null;
				managerMBean = null;
				serviceManager = null;
				extServiceManager = null;
				started = false;
				initialized = false;
			}
		}
		} finally {
			writeLock.unlock();
		}
	}

	public BxGroupMessaging getGroupMessaging() {
		return groupMessaging;
	}

	public PmContext getContext() {
		return context;
	}

	public String getNodeName() {
		return engineContext.getNodeName();
	}

	public void setMBeanServer(MBeanServer mBeanServer) {
		this.mBeanServer = mBeanServer;
	}

	public MBeanServer getMBeanServer() {
		return mBeanServer;
	}

    /**
     * Returns the module context's bundle through the module's service agent, or null for a null
     * module or one without an agent.
     */
    public Bundle getBundle(final PmModule module) {
        if (module != null) {
            final BxServiceAgent agent = getServiceManager().getServiceAgent(module);
            if (agent != null) {
                return agent.getModuleContext().getBundle();
            }
        }
        return null;
    }

	/**
	 * Returns the module's class loader through its service agent, or null when there is no module
	 * or agent.
	 */
	public ClassLoader getClassLoader(final PmModule module) {
		if (module != null) {
            final BxServiceAgent agent = getServiceManager().getServiceAgent(module);
            if (agent != null) {
            	return agent.getModuleClassLoader();
            }
		}
		return null;
	}

	/**
	 * Replaces any earlier map for the same module id.
	 */
	public void setSystemResources(String moduleId, Map<String, Object> systemResourceMap) {
		systemResources.put(moduleId, systemResourceMap);
	}

	/**
	 * Lookup order: the module context property, with lookup exceptions ignored; then, for a
	 * module without a class loader, the systemResources map by module URI; otherwise the class
	 * loader's getResource URL. The module must not be null, since the fallback reads its URI.
	 */
	public Object getSystemResource(PmModule module, String resourceId) {
        final BxModuleContext moduleContext = getModuleContext(module);
        if (moduleContext != null) {
            Object resource = null;
            try {
                resource = moduleContext.getProperty(Object.class, resourceId);
            } catch(final Exception ignored) {}
            if (resource != null) return resource;
        }
        final ClassLoader classLoader = getClassLoader(module);
		if (classLoader == null) {
			final Map<String, Object> resourceMap = systemResources.get(module.getId().getURI(context));
			if (resourceMap != null) {
				return resourceMap.get(resourceId);
			}
			return null;
		} else {
			return classLoader.getResource(resourceId);
		}
	}

	/**
	 * Returns null before initialisation, after a stop, or when the engine context throws for the
	 * name.
	 */
	public Object getProperty(String propertyName) {
		if (engineContext != null) {
                    try {
                        return engineContext.getProperty(Object.class, propertyName);
                    } catch(final Exception e) {
                        return null;
                    }
		}
		return null;
	}

	/**
	 * Reuses an existing agent found by application name, any application version and module name
	 * and version, giving it the new module context. Otherwise it creates one, then initialises it
	 * in a transaction.
	 */
	public BxServiceAgent initModule(final BxServiceImplementation implementation,
			final BxModuleContext moduleContext, final BxReferenceProviderFactory referenceProviderFactory) {
		final String moduleVersion = moduleContext.getVersion();
		final String moduleName = implementation.getServiceModel().getModuleName();
		BxServiceAgent agent = serviceManager.getServiceAgent(moduleContext.getAppContext().getName(), null,
				moduleName, moduleVersion);
		if (agent != null) {
			((BxServiceAgentImpl) agent).setModuleContext(moduleContext);
		} else {
			if (log.isDebugEnabled()) {
				log.debug("init module: ServiceAgent was not created for module " + implementation.getServiceModel().getModuleName()
						+ "_" + moduleVersion);
			}
			agent = serviceManager.createServiceAgent(implementation, moduleContext, moduleName, moduleVersion, true);
		}
		initModule(agent, referenceProviderFactory);
		return agent;
	}

	/**
	 * Initialises the agent in a NON_XA transaction, with the module's class loader as the context
	 * class loader, and then sends the INIT audit callback.
	 */
	public void initModule(final BxServiceAgent agent, final BxReferenceProviderFactory referenceProviderFactory){
		try {
			startTransaction();
			final ClassLoader cl = Thread.currentThread().getContextClassLoader();
            try {
                Thread.currentThread().setContextClassLoader(agent.getModuleClassLoader());
                ((BxServiceAgentImpl) agent).init(referenceProviderFactory);
            } finally {
                Thread.currentThread().setContextClassLoader(cl);
            }
			auditHelper.doModuleCallback(agent.getModule().getPmModule(), BxAuditHelper.ComponentEventType.INIT);
			commitTransaction();
		} catch(final Throwable ex) {
			try {
				((BxServiceAgentImpl)agent).destroy();
				if (isTransactionInProgress()) {
					rollbackTransaction();
				}
			} catch(final Exception ignored) { }
			log.error(BxMessageBundle.INIT_MODULE_FAILED, new Object[]{agent.getName(), agent.getModuleContext().getVersion(),
                    agent.getModuleContext().getAppContext().getName()}, null, ex);
			throw BxSystemHelper.makeRuntimeException(ex);
		}
	}

	/**
	 * Same as createModule except that true is passed as the final argument to createServiceAgent.
	 */
	public BxServiceAgent registerAgent(final BxServiceImplementation implementation,
			final BxModuleContext moduleContext) {
		return serviceManager.createServiceAgent(implementation,
				moduleContext, implementation.getServiceModel().getModuleName(), moduleContext.getVersion(), true);
	}

	public BxServiceAgent createModule(final BxServiceImplementation implementation,
			final BxModuleContext moduleContext) {
		return serviceManager.createServiceAgent(implementation,
				moduleContext, implementation.getServiceModel().getModuleName(), moduleContext.getVersion(), false);
	}

    /**
     * An existing BW agent for the same application name and version and module name and version
     * is reused with the new module context; otherwise a new one is created from the given
     * processes.
     */
    public BxExtServiceAgent createBWModule(String moduleName, String moduleVersion,
            Collection<org.eclipse.bpel.model.Process> processes, BxExtModuleContext moduleContext) {
        BxExtServiceAgent agent = extServiceManager.getServiceAgent(
                moduleContext.getAppContext().getName(), moduleContext.getAppContext().getVersion(),
                moduleName, moduleVersion);
        if (agent == null) {
            agent = ((BxExtServiceManagerImpl)extServiceManager).createExtServiceAgent(moduleName, moduleVersion,
                    processes, moduleContext);
        } else {
            ((BxExtServiceAgentImpl)agent).setModuleContext(moduleContext);
        }
        return agent;
    }

    public BxExtExecServiceAgent createBWExecModule(String moduleName, String moduleVersion,
            BxExtModuleContext moduleContext) {
        final PmModule module = getPmModule(moduleContext.getAppContext().getName(),
                moduleContext.getAppContext().getVersion(), moduleName, moduleVersion);
        // An agent is looked up only when a matching deployed module exists. The agent, old or
        // new, is also handed to the engine callback in BW mode.
        BxExtExecServiceAgent agent = module == null ? null : (BxExtExecServiceAgent)extServiceManager.getServiceAgent(module);
        if (agent == null) {
            agent = ((BxExtServiceManagerImpl)extServiceManager).createExtExecServiceAgent(moduleName, moduleVersion,
                    moduleContext);
        } else {
            ((BxExtServiceAgentImpl)agent).setModuleContext(moduleContext);
        }
        if (engineCallback != null) {
            engineCallback.setBxExtExecServiceAgent(agent);
        }
        return agent;
    }

	/**
	 * Drops the cached trait for the module and the activity and event-source configuration of
	 * each of its process definitions. A null module is ignored.
	 */
	public void removeModule(final PmModule module) {
		if (module != null) {
			moduleTraits.remove(module.getId().getURI(context));
			for(final PmProcessDefinition processDef : module.getDefinitions(context)) {
				activities.remove(processDef.getId().getURI(context));
				eventSources.remove(processDef.getId().getURI(context));
			}
		}
	}

	/**
	 * Extension agents must be executable and are served by their main process's provider by
	 * service name. For other agents the portType is required, and the provider is looked up by
	 * key, giving null when none was created.
	 */
	public BxInterfaceProvider getInterfaceProvider(final String serviceName, final PortType portType,
			final BxServiceAgent serviceAgent) {
		if (serviceAgent == null) {
			throw new IllegalArgumentException("serviceAgent cannot be null");
		}
		if (serviceAgent instanceof BxExtServiceAgent) {
		    if (((BxExtServiceAgent)serviceAgent).isExecutable()) {
		        return getExtInterfaceProvider(serviceName, (BxExtExecServiceAgent)serviceAgent);
		    }
		    throw new IllegalArgumentException("serviceAgent is not executable");
		}
		if (portType == null) {
			throw new IllegalArgumentException("portType cannot be null");
		}
		final String key = generateInterfaceProviderKey(serviceAgent, portType.getQName().toString());
		return interfaceProviders.get(key);
	}

	public BxExtInterfaceProvider getExtInterfaceProvider(final String serviceName,
	        final BxExtExecServiceAgent serviceAgent) {
		if (serviceAgent == null) {
			throw new IllegalArgumentException("serviceAgent cannot be null");
		}
        return (BxExtInterfaceProvider)serviceAgent.getMainProcess().getInterfaceProvider(serviceName);
	}

	/**
	 * Joins the agent name and the port type QName string with a dot. For agent M and a port type
	 * with namespace urn:a and local name P, the key is "M.{urn:a}P".
	 */
	public String generateInterfaceProviderKey(final BxServiceAgent serviceAgent, final String portTypeQName) {
    	return new StringBuilder(String.valueOf(serviceAgent.getName())).append('.')
    			.append(portTypeQName).toString();
	}

	public BxInterfaceProvider getInterfaceProvider(final String key) {
		return interfaceProviders.get(key);
	}

	/**
	 * Creates one provider per key. A later module version of the same agent is added to the
	 * existing provider, unless that provider already has that version.
	 */
	public BxInterfaceProvider createInterfaceProvider(final String serviceName, final PortType portType,
			final BxServiceAgent serviceAgent) {
		final String key = generateInterfaceProviderKey(serviceAgent, portType.getQName().toString());
		if (interfaceProviders.containsKey(key)) {
			// the interface provider already exists for this key; register the module version with it
			final BxInterfaceProviderImpl intf = interfaceProviders.get(key);
			if (!intf.hasVersion(serviceAgent)) {
				intf.addModuleVersion(serviceAgent, portType);
				if (log.isDebugEnabled()) {
					log.debug("Adding a service manager to the existing interface provider, key " + key
                            + ", module version: " + serviceAgent.getVersion());
				}
			}
		} else {
			final BxInterfaceProviderImpl intf = new BxInterfaceProviderImpl(context, serviceName, portType, serviceAgent);
			interfaceProviders.put(key, intf);
			if (log.isDebugEnabled()) {
				log.debug("Creating interface provider for key " + key);
			}
		}
		return interfaceProviders.get(key);
	}

	/**
	 * Removes the whole entry for the key, whichever module versions were added to the provider.
	 */
	public void removeInterfaceProvider(final BxInterfaceProvider intfProvider, final BxServiceAgent agent) {
		final String key = generateInterfaceProviderKey(agent, intfProvider.getPortTypeQName().toString());
		if (interfaceProviders.remove(key) != null) {
				if (log.isDebugEnabled()) {
					log.debug("Removing interface provider for key " + key);
				}
		}
	}

	public BxModuleImpl getModule(final String appName, final String appVersion, final String moduleName,
			final String moduleVersion) {
		final PmModule module = getPmModule(appName, appVersion, moduleName, moduleVersion);
		if (module != null) {
			return new BxModuleImpl(context, module);
		}
		return null;
	}

	/**
	 * Module lookup runs in IN_MEMORY mode for BW or when persistent is unsupported, and in
	 * PERSISTENT otherwise. Candidates are sorted newest first, and the first one that is
	 * deployed, not marked for deletion and matches the given application name and version wins;
	 * null for either means any. Example: found versions 1, 3 and 2 sort to 3, 2, 1; if 3 is
	 * marked for deletion and 2 is deployed, 2 is returned.
	 */
	public PmModule getPmModule(final String appName, final String appVersion, final String moduleName,
			final String version) {
		if (moduleName == null) {
			throw new IllegalArgumentException("module name cannot be null");
		}
		final PmBpelUtilService service = PmBpelUtilServiceManager.getUtilService(context);
		PmExecMode mode = PmExecMode.PERSISTENT; 
		if (isBW() || !getSupportedExecModes().contains(PmExecMode.PERSISTENT)) {
            mode = PmExecMode.IN_MEMORY;
		}
		final List<PmModule> modules = context.getRtHelpers(mode).getVersionHelper().findModules(
		                context, moduleName, new BxVersionSpec(version));
		if (modules != null) {
			 Collections.<PmModule>sort(modules, new ModuleComparator());
			 for (final PmModule module : modules) {
				 if (module.isDeployed(context)
				    && (service == null || !service.isMarkedForDeletion(context, module))
				    && (appName == null || appName.equals(BxAttributes.APP_NAME.getStringValue(context, module)))
				    && (appVersion == null || appVersion.equals(BxAttributes.APP_VERSION.getStringValue(context, module)))) {
					return module;
				 }
			  }
		}
		return null;
	}

	/**
	 * Sorts the list returned by the deployment manager newest first in place, and removes modules
	 * marked for deletion when the util service exists.
	 */
	public List<PmModule> getDeployedModules(final String moduleName) {
		if (moduleName == null) {
			throw new IllegalArgumentException("module name cannot be null");
		}
		final List<PmModule> modules = context.getSession().getDeploymentManager().
				                                getDeployedModuleVersions(context, moduleName);
		if (modules != null) {
			Collections.<PmModule>sort(modules, new ModuleComparator());
			final PmBpelUtilService service = PmBpelUtilServiceManager.getUtilService(context);
			if (service != null) {
				final List<PmModule> markedModules = new ArrayList<PmModule>();
				for (final PmModule module : modules) {
					if (service.isMarkedForDeletion(context, module)) {
						markedModules.add(module);
					}
				}
				modules.removeAll(markedModules);
				return modules; 
			}
		}
		return modules;
	}

	/**
	 * Like getPmModule, but modules marked for deletion or whose getModuleTrait(…, 1) is true are
	 * skipped, and the reason is remembered. If nothing qualifies and some module was skipped for
	 * such a reason, the last reason is thrown as IllegalStateException; if no module matched at
	 * all, null is returned.
	 */
	public BxModule getActiveModule(final String appName, final String appVersion,
			final String moduleName, final String moduleVersion)
			throws IllegalStateException, IllegalArgumentException {
		if (moduleName == null) {
			throw new IllegalArgumentException("module name cannot be null");
		}
		String ex = null;
		final PmBpelUtilService utilService = PmBpelUtilServiceManager.getUtilService(context);
		PmExecMode mode = PmExecMode.PERSISTENT; 
		if (isBW() || !getSupportedExecModes().contains(PmExecMode.PERSISTENT)) {
            mode = PmExecMode.IN_MEMORY;
		}
		final List<PmModule> modules = context.getRtHelpers(mode).getVersionHelper().findModules(
		                  context, moduleName, new BxVersionSpec(moduleVersion));
		if (modules != null) {
			Collections.<PmModule>sort(modules, new ModuleComparator());
			for (final PmModule module : modules) {
				if (!module.isDeployed(context)
				    || (appName != null  && !appName.equals(BxAttributes.APP_NAME.getStringValue(context, module)))
				    || (appVersion != null && !appVersion.equals(BxAttributes.APP_VERSION.getStringValue(context, module)))) {
					continue;
				}
				final boolean marked = (utilService == null ? false : utilService.isMarkedForDeletion(context, module));
				if (marked) {
					ex = BxMessageBundle.MARK_FOR_DELETION.format(new Object[]{module.getName(context), BxVersionHelper.getVersion(context, module)});
					continue;
				}
                if (BxAttributes.getModuleTrait(context, module, 1)) {
                    ex = BxMessageBundle.PREPARE_FOR_UNDEPLOY.format(new Object[]{module.getName(context), BxVersionHelper.getVersion(context, module)});
                    continue;
                }
                return new BxModuleImpl(context, module);
			}
		}
		if (ex != null) throw new IllegalStateException(ex);
		return null;
	}

	/**
	 * Wraps each deployed module, either only the last version of each or all versions, as the
	 * flag selects.
	 */
	public List<BxModule> getAllModules(final boolean onlyLastVersion) {
		final List<PmModule> modules = context.getSession().getDeploymentManager()
                .getDeployedModules(context, onlyLastVersion);
		final List<BxModule> result = new ArrayList<BxModule>(modules.size());
		for (final PmModule module : modules) {
			result.add(new BxModuleImpl(context, module));
		}
		return result;
	}

	/**
	 * The three transaction methods use only the NON_XA transaction manager.
	 */
	public void startTransaction() throws PmTransactionException {
		context.getTransactionManager(PmTxType.NON_XA).startTransaction();
	}

	public void commitTransaction() throws PmTransactionException {
		context.getTransactionManager(PmTxType.NON_XA).commitTransaction();
	}

	public void rollbackTransaction() throws PmTransactionException {
		context.getTransactionManager(PmTxType.NON_XA).rollbackTransaction();
	}

	/**
	 * Checks the XA manager when it exists, then the NON_XA one, so any open transaction counts.
	 */
	public boolean isTransactionInProgress() {
		PmTransactionManager transactionManager = context.getTransactionManager(PmTxType.XA);
		if ((transactionManager != null) && transactionManager.isTransactionInProgress()) {
			return true;
		}
		transactionManager = context.getTransactionManager(PmTxType.NON_XA);
		if (transactionManager.isTransactionInProgress()) {
			return true;
		}
		return false;
	}

	public void setTestManager(final TestManager testManager) {
		this.testManager = testManager;
	}

    /**
     * Returns the extension manager in BW mode and the BPEL service manager otherwise. Both are
     * null after stopSystem.
     */
    public BxServiceManager getServiceManager() {
        return isBW ? extServiceManager : serviceManager;
    }

    public BxExtServiceManager getExtServiceManager() {
        return extServiceManager;
    }

	public TestManager getTestManager() {
		return testManager;
	}

	/**
	 * True exactly while a TestManager is set.
	 */
	public boolean isTestMode() {
		if (testManager != null) {
			return true;
		}
		return false;
	}

    public boolean isUnitTestMode(){
        return this.isUnitTestMode;
    }

	public BxManagerMBean getManagerMBean() {
		return managerMBean;
	}

	public void setManagerMBean(final BxManagerMBean mBean) {
		managerMBean = mBean;
	}

	public BxManagementAide getManagementAide() {
		return managementAide;
	}

	/**
	 * True once initSystem has run in non-BW mode; stopSystem only clears the map and does not
	 * null it.
	 */
	public boolean createModuleMBean() {
		if (moduleMBeans != null) {
			return true;
		}
		return false;
	}

	public BxModuleDynamicMBean getModuleMBean(final String moduleURI) {
		return moduleMBeans != null ? moduleMBeans.get(moduleURI) : null;
	}

	public void addModuleMBean(final String moduleURI, final BxModuleDynamicMBean mbean) {
		if (moduleMBeans != null) {
			moduleMBeans.put(moduleURI, mbean);
		}
	}

	public void removeModuleMBean(final String moduleURI) {
		if (moduleMBeans != null) {
			moduleMBeans.remove(moduleURI);
		}
	}

	/**
	 * Returns the cached MBean by module URI. For a deployed module without one, it restores the
	 * MBean under the module's class loader, without adding it to the map here.
	 */
	public BxModuleDynamicMBean getModuleMBean(final String appName, final String appVersion, final String moduleName,
			final String moduleVersion) {
            if (moduleMBeans != null) {
                final PmModule module = getPmModule(appName, appVersion, moduleName, moduleVersion);
                if (module != null) {
                    BxModuleDynamicMBean moduleMBean = moduleMBeans.get(module.getId().getURI(context));
                    if (moduleMBean == null && module.isDeployed(context)) {
                        final ClassLoader cl = Thread.currentThread().getContextClassLoader();
                        try {
                            final ClassLoader modClsLdr = getClassLoader(module);
                            if (modClsLdr != null) {
                                Thread.currentThread().setContextClassLoader(modClsLdr);
                            }
                            moduleMBean = BxBpelHelpers.restoreModuleMBean(context, module);
                        } finally {
                            Thread.currentThread().setContextClassLoader(cl);
                        }
                    }
                    return moduleMBean;
                }
            }
            return null;
	}

	/**
	 * Resolves the module through getActiveModule, so the IllegalStateException and
	 * IllegalArgumentException from that method also apply here.
	 */
	public BxModuleDynamicMBean getActiveModuleMBean(final String appName, final String appVersion, final String moduleName,
			final String moduleVersion) {
		if (moduleMBeans != null) {
			final BxModule module = getActiveModule(appName, appVersion, moduleName, moduleVersion);
			if (module != null) {
				return moduleMBeans.get(module.getId());
			}
		}
		return null;
	}
	
	/**
	 * Null for a null module or one that has no service agent.
	 */
	public BxModuleContext getModuleContext(final PmModule module) {
		if (module != null) {
            final BxServiceAgent agent = getServiceManager().getServiceAgent(module);
            if (agent != null) {
            	return agent.getModuleContext();
            }
		}
		return null;	
	}
	
	/**
	 * Duplicates are detected by equals and ignored, so a listener is notified once per event.
	 */
	public void registerEventListener(final BxEventListener listener) {
		if (!eventListeners.contains(listener)) {
			eventListeners.add(listener);
		}
	}

	public void unregisterEventListener(final BxEventListener listener) {
		eventListeners.remove(listener);
	}

	public Set<PmExecMode> getSupportedExecModes() {
		return supportedExecModes;
	}

	/**
	 * Returns the live list; changes made by callers affect which listeners are notified.
	 */
	public List<BxEventListener> getEventListeners() {
		return eventListeners;
	}

	public PmExecMode getDefaultExecMode() {
		return defaultExecMode;
	}

	public boolean isMemorySavingMode() {
		return memorySavingMode;
	}
        
	public boolean isBW() {
		return isBW;
	}

	public boolean trackPriorStep() { 
		return trackPriorStep;
	}

	public boolean haltOnError() {
		return haltOnError;
	}

	/**
	 * Replaces any earlier debugger without closing it; only unregisterDebugger and stopSystem
	 * close one.
	 */
	public void registerDebugger(BxDebugger debugger) throws Exception {
            this.debugger = debugger;
    }

	public void unregisterDebugger() throws Exception {
		if (debugger != null) {
			debugger.close();
			debugger = null;
		}
	}

	/**
	 * Creates a new manager on every call.
	 */
	public BxProcessRunnerManager getProcessRunnerManager() {
	    return new BxProcessRunnerManagerImpl(context);
	}

	public BxDebugger getDebugger() {
		return debugger;
	}

	public ExtensionRegistry getExtensionRegistry() {
		return extensionRegistry;
	}

	public BxLogger getLog() {
		return log;
	}

	public ActivityCompletionNotifier getActivityCompletionNotifier() {
		return new BxActivityCompletionNotifierImpl(context);
	}

	/**
	 * Delegates only when the engine context implements BxCustomizations, passing the typed
	 * context of the task's default message type. Returns null otherwise.
	 */
	public ActivityFault customizeFault(final QName faultName, final Exception exception, final PmTask source) {
        if (engineContext != null && engineContext instanceof BxCustomizations) {
        	final PmxDataEnv dataEnv = PmxBpelDataEnvManager.getDataEnv(context, source);
            return ((BxCustomizations)engineContext).customizeFault(faultName, exception, source.getName(context),
            		dataEnv.getTypedContextByType(dataEnv.getDefaultMessageType())); 
        }
        return null;
	}

	/**
	 * Delegates to the engine context's customization with the fault's process stack and the
	 * process's V2 schema flag.
	 */
	public Map<String, Object> customizeFaultDetails(final QName faultName, Exception exception, final PmTask workingTask, final String faultDetailsVarName) {
        if (engineContext != null && engineContext instanceof BxCustomizations) {
        	final PmxDataEnv dataEnv = PmxBpelDataEnvManager.getDataEnv(context, workingTask);
            final ExtActivityContext extActivityContext = new BxExtActivityContextImpl(context, workingTask);
            final StringBuffer processStack = new StringBuffer();
            // Walks the cause chain of nested BxExceptions to the innermost one. Its process stack
            // is used if set; otherwise the last non-null stack met along the chain is used,
            // starting from the outer one. Example: outer stack s1, then causes with null and null
            // gives s1; if the innermost has s3, s3 is used.
            if (exception instanceof BxException) {
                BxException bxe = new BxException((BxException)exception);
                
                // Save the first processStack we get and look for one with non-null values
                
                String callStack = bxe.getProcessStack();
                
                while (bxe.getCause() != null && bxe.getCause() instanceof BxException) {
                    bxe = (BxException)bxe.getCause();
                    if (bxe.getProcessStack() != null) {
                        callStack = bxe.getProcessStack();
                    }
                }     
                
                if (bxe.getProcessStack() != null) {
			        processStack.insert(0,bxe.getProcessStack());
                } else {
        			processStack.insert(0,callStack);  
                }
                // Check for WSDLMessage.  If found, replace with returnDetails
                if (bxe.getFaultData() instanceof PmxWSDLMessage) {
                    for (final PmxWSDLMessagePart part : ((PmxWSDLMessage) bxe.getFaultData()).getParts()) {
                        final Object returnDetails = part.getContents(context, workingTask, true, true);
                        bxe.setFaultData(returnDetails);
                    }
                }
                exception = bxe;
            }
            boolean faultDetailsV2 = false;
    		// The V2 flag stays false unless the process defines the V2_SCHEMAS attribute.
    		if (BxAttributes.V2_SCHEMAS.isDefined(context, workingTask.getProcess(context))) {
    			faultDetailsV2 = BxAttributes.V2_SCHEMAS.getBooleanValue(context, workingTask.getProcess(context));
    		}
		return ((BxCustomizations)engineContext).customizeFaultDetails(faultName, exception, workingTask.getName(context), faultDetailsVarName,
					dataEnv.getTypedContextByType(dataEnv.getDefaultMessageType()), extActivityContext, processStack.toString(), faultDetailsV2);
	}
        return null;
 }
 	/**
 	 * Builds extended process info through the extension audit helper and passes it with the
 	 * default-message typed context and the V2 flag. Returns null without a BxCustomizations
 	 * engine context.
 	 */
 	public Object customizeProcessContext(final PmTask source) {
	    if (engineContext instanceof BxCustomizations) {
			final PmxDataEnv dataEnv = PmxBpelDataEnvManager.getDataEnv(context,source);
			boolean processContextV2 = false;
			if (BxAttributes.V2_SCHEMAS.isDefined(context, source.getProcess(context))) {
				processContextV2 = BxAttributes.V2_SCHEMAS.getBooleanValue(context, source.getProcess(context));
			}
	        final BxProcessInfo processInfo = ((BxExtAuditHelperImpl)auditHelper)
                    .makeExtendedProcessInfo(context, (PmProcessInstance)source.getProcess(context));
	 		return ((BxCustomizations)engineContext).customizeProcessContext(processInfo,
                            dataEnv.getTypedContextByType(dataEnv.getDefaultMessageType()), processContextV2);
		}
		return null;
	}

    /**
     * Returns the customized exit-fault message or null when the engine context is not a
     * BxCustomizations.
     */
    public BxCustomizations.MessageInfo customizeProcessExitFault(final RuntimeException exception,
            final PmProcessInstance process, final PmWorkUnit source) {
	    if (engineContext instanceof BxCustomizations) {
	        final BxProcessInfo info = auditHelper.makeProcessInfo(process, false);
	    	final PmxDataEnv dataEnv = PmxBpelDataEnvManager.getDataEnv(context,source);
	        return ((BxCustomizations)engineContext).customizeProcessExitFault(exception, source.getName(context), info,
                    dataEnv.getTypedContextByType(dataEnv.getDefaultMessageType()));
	    }
	    return null;
	}

    public BxCustomizations.MessageInfo customizeProcessCancelMessage(final PmProcessInstance process) {
        if (engineContext instanceof BxCustomizations) {
            final BxProcessInfo info = auditHelper.makeProcessInfo(process, false);
            return ((BxCustomizations)engineContext).customizeProcessCancelMessage(info);
        }
        return null;
    }

	public void setDEEndpointReference(BxEndpointReference ref) {
		deEndpointReference = ref;
	}
	
	public BxEndpointReference getDEEndpointReference() {
		return deEndpointReference;
	}

	public void setDEErpEndpointReference(Object ref) {
		deErpEndpointReference = ref;
	}
	
	public Object getDEErpEndpointReference() {
		return deErpEndpointReference;
	}

	/**
	 * Registers the default listener when defaultLogging is "yes". Otherwise it uses the engine
	 * context's audit bean, which also becomes the audit manager, and falls back to the default
	 * listener when that bean is missing. The audit helper type follows isBW, and all exceptions
	 * here are swallowed.
	 */
	private void registerAudit() {
        try {
    		final String defaultLogging = System.getProperty("com.tibco.bx.defaultLogging");
    		if ("yes".equalsIgnoreCase(defaultLogging)) {
                registerEventListener(new BxDefaultEventListener(this, log));
            } else {
                BxEventListener audit =  null;
                try {
                    audit = getEngineContext().getBean("audit", BxEventListener.class);
                } catch(final Exception ignored) {}
        		if (audit != null) {
                    registerEventListener(audit);
                    setAuditManager(audit);
        		} else {
                    registerEventListener(new BxDefaultEventListener(this, log));
        		}
            }
            auditHelper = this.isBW ? new BxExtAuditHelperImpl(context) : new BxAuditHelperImpl(context);
        } catch(final Exception ignored) {}
	}

 	public BxAuthCheckerFactory getAuthCheckerFactory() {
 		return authCheckerFactory;
 	}

    public BxPrivilegeChecker getPrivilegeChecker() {
        return privilegeChecker.get();
    }

    public void setPrivilegeChecker(BxPrivilegeChecker checker) {
        privilegeChecker.set(checker);
    }

    public BxPrivilegeCheckerFactory getPrivilegeCheckerFactory() {
        return privilegeCheckerFactory;
    }


 	public BxAuthListOrgsFactory getAuthListOrgsFactory() {
 		return authListOrgsFactory;
 	}

 	public BxAuthChecker getAuthChecker() {
 		return authChecker.get();
 	}

 	public BxAuthListOrgs getAuthListOrgs() {
 		return authListOrgs.get();
 	}

 	public void setAuthChecker(final BxAuthChecker checker) {
 		authChecker.set(checker);
 	}

 	public void setAuthListOrgs(final BxAuthListOrgs auth) {
 		authListOrgs.set(auth);
 	}

 	public BxGetOrgModelFactory getOrgModelFactory() {
 		return getOrgModelFactory;
 	}

	public void setOrgModelFactory(BxGetOrgModelFactory factory) {
		getOrgModelFactory = factory;
	}

 	public BxGetOrgModel getGetOrgModel() {
 		return getOrgModel.get();
 	}

 	public void setGetGetOrgModel(final BxGetOrgModel model) {
 		getOrgModel.set(model);
 	}

 	public BxLoggerFactory getLoggerFactory() {
 		return loggerFactory;
 	}

 	/**
 	 * Reads the subject stored on the process and pushes its credentials into the engine context
 	 * when both exist.
 	 */
 	public Subject getSubject(final PmProcess process) {
 		final Subject subject = (Subject)BxAttributes.SUBJECT.getValue(context, process);
 		if (subject != null && engineContext != null) {
 			engineContext.setSubjectsCredentials(subject);
 		}
 		return subject;
 	}

 	public void setSubject(final Subject subject) {
 		if (subject != null && engineContext != null) {
 			engineContext.setSubjectsCredentials(subject);
 		}
 	}

 	/**
 	 * A null start date means now. Returns null unless the engine context is calendar aware.
 	 */
 	public String calculateDeadline(final Date startDate, final long duration,
 			final String durationStr, final List<?> calLookupList,
 			final Subject subject) {
 		if (engineContext instanceof BxCalendarAware) {
 			return ((BxCalendarAware)engineContext).calculateDeadline(startDate == null ? new Date() : startDate, duration, durationStr, calLookupList, subject);
 		}
 		return null;
 	}

 	/**
 	 * Returns null unless the engine context is organization aware.
 	 */
 	public BxOrganizationList getOrganizationIds(final BxSystem system,
 			final BxSystemAction systemAction,
 			final Subject securitySubject) {
 		if (engineContext instanceof BxOrganizationAware) {
 			return ((BxOrganizationAware)engineContext).getOrganizationIds(system, systemAction, securitySubject);
 		}
 		return null;
 	}

 	/**
 	 * Finds the migration point in the source module version and the matching task in the target
 	 * version, then replaces any existing rule for the source task with a new one. Tasks match
 	 * when getTrait(…, 2048) is true and the name or the migration name equals taskName.
 	 */
 	public void addMigrationRule(String appName, final String moduleName, final String processName, 
                final String version, final String taskName, final String toVersion, final String description) throws IllegalArgumentException {
 		PmTask fromTask = null;
 		PmTask toTask = null;
 		PmProcessDefinition processDef;
 		PmModule module = getPmModule(appName, null, moduleName, version);
 		if (module == null) {
 			throw new IllegalArgumentException(String.format("module %s %s.%s not found", appName, moduleName, version));
 		}
 		processDef = module.getDefinition(context, processName);
 		if (processDef == null) {
 			throw new IllegalArgumentException(String.format("process %s not found in module %s %s.%s", processName, appName, moduleName, version));
 		}
 		List<PmTask> tasks = processDef.getTasks(context, null);
 		for (final PmTask task : tasks) {
 		    if (BxAttributes.getTrait(context, task, 2048)) {
 				if (taskName.equals(task.getName(context)) || taskName.equals(BxAttributes.MIGRATION_NAME.getValue(context, task))) {
 					fromTask = task;
 					break;
 				}
 		    }
 		}
 		if (fromTask == null) {
 			throw new IllegalArgumentException(String.format("task %s not found in process %s, module %s %s.%s", taskName, processName, appName, moduleName, version));
 		}
 		// With no application name, the target module is looked up under the source module's
 		// application name, and that name is used in messages.
 		String toAppName = appName;
 		if (toAppName == null) {
 		    module = getPmModule(BxAttributes.APP_NAME.getStringValue(context, module), null, moduleName, toVersion);
 		    if (module != null) {
 		        toAppName = BxAttributes.APP_NAME.getStringValue(context, module);
 		    }
 		} else {
 		    module = getPmModule(toAppName, null, moduleName, toVersion);
 		}
 		if (module == null) {
 			throw new IllegalArgumentException(String.format("module %s %s.%s not found", toAppName, moduleName, toVersion));
 		}
 		processDef = module.getDefinition(context, processName);
 		if (processDef == null) {
 			throw new IllegalArgumentException(String.format("process %s not found in module %s %s.%s", processName, toAppName, moduleName, toVersion));
 		}
 		tasks = processDef.getTasks(context, null);
 		for (final PmTask task : tasks) {
 		    if (BxAttributes.getTrait(context, task, 2048)) {
 				if (taskName.equals(task.getName(context)) || taskName.equals(BxAttributes.MIGRATION_NAME.getValue(context, task))) {
 					toTask = task;
 					break;
 				}
 		    }
 		}
 		if (toTask == null) {
 			throw new IllegalArgumentException(String.format("task %s not found in process %s, module %s %s.%s", taskName, processName, toAppName, moduleName, toVersion));
 		}
 		final PmBpelMigrationService service = PmBpelMigrationServiceManager.getMigrationService(context);
 		if (service.getToTask(context, fromTask) != null) {
 			service.deleteMigrationRule(context, fromTask);
 		}
 		if (log.isDebugEnabled()) {
 			log.debug("adding migration rule: application=" + toAppName + ", module=" + moduleName + ", process=" + processName +
 			               ", version=" + version + ", task=" + taskName + ", toVersion=" + toVersion + ", description=" + description);
 		}
 		service.createMigrationRule(context, fromTask, toTask, description);
 	}

    /**
     * Note the parameter order: version comes before processName here, unlike addMigrationRule.
     * Throws when the migration point cannot be found, and returns true only when a rule from it
     * exists.
     */
    public boolean isMigrationRuleSet(String appName, final String moduleName, final String version, final String processName, final String taskName)
            throws IllegalArgumentException {
    	PmTask fromTask = null;
    	PmModule module = getPmModule(appName, null, moduleName, version);
    	if (module != null) {
    		final PmProcessDefinition processDef = module.getDefinition(context, processName);
    		if (processDef != null) {
    			final List<PmTask> tasks = processDef.getTasks(context, null);
    			for (final PmTask task : tasks) {
    			    if (BxAttributes.getTrait(context, task, 2048)) {
    					if (taskName.equals(task.getName(context)) || taskName.equals(BxAttributes.MIGRATION_NAME.getValue(context, task))) {
    						fromTask = task;
    						break;
    					}
    			    }
    			}
    		}
    	}
    	if (fromTask == null) {
    		throw new IllegalArgumentException("migration point not found");
    	}
		final PmBpelMigrationService service = PmBpelMigrationServiceManager.getMigrationService(context);
		if (service.getToTask(context, fromTask) != null) {
			return true;
		}
		return false;
    }

    /**
     * Same lookup as isMigrationRuleSet. Throws when the point is missing, then deletes its rule.
     */
    public void removeMigrationRule(String appName, final String moduleName, final String processName, final String version, final String taskName)
            throws IllegalArgumentException {
    	PmTask fromTask = null;
    	PmModule module = getPmModule(appName, null, moduleName, version);
    	if (module != null) {
    		final PmProcessDefinition processDef = module.getDefinition(context, processName);
    		if (processDef != null) {
    			final List<PmTask> tasks = processDef.getTasks(context, null);
    			for (final PmTask task : tasks) {
    			    if (BxAttributes.getTrait(context, task, 2048)) {
    					if (taskName.equals(task.getName(context)) || taskName.equals(BxAttributes.MIGRATION_NAME.getValue(context, task))) {
    						fromTask = task;
    						break;
    					}
    			    }
    			}
    		}
    	}
    	if (fromTask == null) {
    		throw new IllegalArgumentException("migration rule not found");
    	}
    	final PmBpelMigrationService service = PmBpelMigrationServiceManager.getMigrationService(context);
		if (log.isDebugEnabled()) {
			log.debug("removing migration rule: module=" + moduleName + ", process=" + processName +
			               ", version=" + version + ", task=" + taskName);
		}
    	service.deleteMigrationRule(context, fromTask);
    }

	/**
	 * Runtime exceptions are printed to standard error and rethrown unchanged.
	 */
	public void clearMigrationRules(final PmProcessDefinition procDef) {
	    try {
	        final PmBpelMigrationService service = PmBpelMigrationServiceManager.getMigrationService(context);
	        if (log.isDebugEnabled()) {
	            final PmModule module = procDef.getModule(context);
	            log.debug("removing migration rules: application=" + BxAttributes.APP_NAME.getStringValue(context, module) +
	                    " module=" + module.getName(context) + ", process=" + procDef.getName(context) +
                        ", version=" + BxVersionHelper.getVersion(context, module));
	        }
	        service.deleteMigrationRules(context, procDef);
	    } catch(final RuntimeException ex) {
	        ex.printStackTrace();
	        throw ex;
	    }
	}

	/**
	 * Attributes are turned into a reference by the engine context, an existing reply reference is
	 * returned as is, and anything else gives null.
	 */
	public BxReplyEndpointReference createProviderEndpointReference(final Object providerEndpointReference) {
		if (providerEndpointReference instanceof BxProviderEndpointAttr) {
			return engineContext.createProviderEndpointReference((BxProviderEndpointAttr)providerEndpointReference);
		} else if (providerEndpointReference instanceof BxReplyEndpointReference) {
			return (BxReplyEndpointReference) providerEndpointReference;
		} else {
			return null;
		}
	}

	/**
	 * Null stays null and Serializable references are returned unchanged; only others are
	 * converted by the engine context.
	 */
	public Object serializeProviderEndpointReference(final BxReplyEndpointReference endpointReference) {
		if (endpointReference == null) {
			return null;
		} else if (endpointReference instanceof Serializable) {
			return endpointReference;
		} else {
			return engineContext.serializeProviderEndpointReference(endpointReference);
		}
	}

    /**
     * Only BxServiceAgentImpl agents are destroyed and audited with DESTROY; other agent types are
     * ignored.
     */
    public void destroyModule(final BxServiceAgent agent){
        if (agent instanceof BxServiceAgentImpl) {
            ((BxServiceAgentImpl)agent).destroy();
			auditHelper.doModuleCallback(agent.getModule().getPmModule(), BxAuditHelper.ComponentEventType.DESTROY);
        }
    }

    /**
     * Resolves the agent from the arguments when none is given. It then calls startSystem, which
     * may leave an ftgroup non-leader unstarted, and undeploys through the agent. Without an agent
     * it undeploys the raw module and deletes its services. A missing module is only logged.
     */
    public void undeployModule(final BxServiceAgent serviceAgent, final BxAppContext appContext,
            final String moduleName, final String moduleVersion) {
        // Only a BxExtAppContext carries a version; for other contexts the application version is
        // null and matches any version in getPmModule.
        final String appVersion = appContext instanceof BxExtAppContext ? ((BxExtAppContext)appContext).getVersion() : null;
        PmModule module;
        BxServiceAgent agent = serviceAgent;
        if (agent == null) {
            if (appContext == null) {
                throw new IllegalArgumentException("appContext cannot be null");
            }
            if (moduleName == null) {
                throw new IllegalArgumentException("moduleName cannot be null");
            }
            if (moduleVersion == null) {
                throw new IllegalArgumentException("moduleVersion cannot be null");
            }
            module = getPmModule(appContext.getName(), appVersion, moduleName, moduleVersion);
    		if (module != null) {
    			agent = getServiceManager().getServiceAgent(module);
    		} else {
				agent = getServiceManager().getServiceAgent(appContext.getName(), appVersion, moduleName, moduleVersion);
			}
            if (agent == null) {
                log.info(BxMessageBundle.ACTION_FAILED_TO_COMPLETE, new Object[]{"undeployModule(): Cannot find service agent for " +
                        "module " + moduleName + ", version " + moduleVersion + ", application " + appContext.getName() +
                        " " + appVersion}, null, null);
            }
        } else {
            module = getPmModule(agent.getAppName(), agent instanceof BxExtServiceAgent ? ((BxExtServiceAgent)agent).getAppVersion() : null,
                    agent.getName(), agent.getVersion());
        }
        startSystem();
        if (agent != null) {
        	agent.undeploy();
        } else if (module == null) {
			log.info(BxMessageBundle.UNDEPLOY_MODULE_FAILED, new Object[]{moduleName, moduleVersion,
					appContext.getName() + " " + appVersion}, null, new Exception("Module not found"));
			return;
		} else {
			try {
				// Only BW mode passes the module's version, which restricts deleteServices to that
				// version.
				final Integer version = this.isBW ? module.getVersion(context)
						: null;
				BxBpelHelpers.undeployModule(context, module, false);
				deleteServices(moduleName, appContext.getName(), version);
			} catch (final Exception e) {
				throw new BxException(BxMessageBundle.UNDEPLOY_MODULE_FAILED,
						new Object[]{moduleName, moduleVersion, appContext.getName() + " " + appVersion}, e, null);
			}
		}

        // Outside BW mode, a distributed group with more than one member is told about the
        // undeploy through a group notification that carries the application and module names and
        // versions.
        if (!isBW && context.getGroup().getType().equals(PmGroup.Type.DISTRIBUTED) && activeEngineCount() > 1) {
			if (log.isDebugEnabled()) {
				log.debug("Sending undeploy message to other engines in the group for module: " + moduleName + " version "
				                + moduleVersion + ", application " + appContext.getName() + " " + appVersion);
			}
			final Map<String, String> data = new HashMap<String, String>();
			data.put("appName", appContext.getName());
			data.put("appVersion", appVersion);
			data.put("moduleName", moduleName);
			data.put("moduleVersion", moduleVersion);
			context.getGroup().sendNotification(context, 20000, data);
        }
    }

    /**
     * Joins a transaction already in progress or runs its own and commits it. Services are deleted
     * when a version is given, or when no deployed version of the module remains. Example: version
     * null while another version is still deployed deletes nothing.
     */
    public void deleteServices(final String moduleName, final String appName, final Integer moduleVersion) {
        final PmBpelMsgService msgService = PmBpelMsgServiceManager.getMessageService(context); 
        if (msgService != null && msgService.hasServices(context, moduleName, appName)) {
        	final boolean transactionAlreadyStarted = isTransactionInProgress();
    		try {
    			if (!transactionAlreadyStarted) {
    			    startTransaction();
    			}
    			if (moduleVersion != null || getPmModule(appName, null, moduleName, null) == null) {
    				log.debug("Removing services for application " + appName + ", module " + moduleName + ", version " + moduleVersion);
    				msgService.deleteServices(context, moduleName, appName, moduleVersion);
    			}
    			if (!transactionAlreadyStarted) {
    				commitTransaction();
    			}
            } catch(final Throwable e) {
    			try {
    				if (!transactionAlreadyStarted) {
    					rollbackTransaction();
    				}
    			} catch (final PmTransactionException ignored) {}
    			throw BxSystemHelper.makeRuntimeException(e);
            }
       }
    }

    /**
     * Changes the ready flag only for a module that is still deployed.
     */
    public void setModuleReady(final BxModule module, final boolean ready) {
    	if (module.getPmModule().isDeployed(context)) {
        module.getPmModule().setReady(context, ready);
    }
    }

    /**
     * Enabling or disabling applies only to a deployed module.
     */
    public void setModuleEnabled(final BxModule module, final boolean enable) {
        if (module.getPmModule().isDeployed(context)) {
			context.getSession().getDeploymentManager().enableModule(context, module.getPmModule(), enable);
        }
    }

	public boolean isModuleEnabled(final BxModule module) {
		return context.getSession().getDeploymentManager().isModuleEnabled(context, module.getPmModule());
	}

	/**
	 * Counts the current members of the engine's group.
	 */
	public int activeEngineCount() {
		return context.getGroup().getMembers(context).size();
	}

	/**
	 * Stores copies, an EMF copy of the event source and new lists, so later changes by the caller
	 * do not alter the stored configuration. Entries are keyed by the task's process URI and then
	 * by task, and re-adding a task replaces its entry.
	 */
	public void addEventSource(final PmTask task, final EObject eventSource, final List<String> policyRefs, final List<String> governedObjectTypes) {
		final String processId = task.getProcess(context).getId().getURI(context);
		Map<PmTask, ConfigurationDetails> map =  eventSources.get(processId);
		if (map == null) {
			map = new HashMap<PmTask, ConfigurationDetails>();
		}

		EObject eventSourceClone  = null;
		List<String> policyRefsClone = null;
		List<String> governedObjectTypesClone = null;

		if (eventSource != null) {
			eventSourceClone = EcoreUtil.copy(eventSource);
		}
		if (policyRefs != null) {
			policyRefsClone = new ArrayList<String>();
			policyRefsClone.addAll(policyRefs);
		}
		if (governedObjectTypes != null) {
			governedObjectTypesClone = new ArrayList<String>();
			governedObjectTypesClone.addAll(governedObjectTypes);
		}

		map.put(task, new ConfigurationDetails(eventSourceClone, policyRefsClone, governedObjectTypesClone));
		eventSources.put(processId, map);
	}

	public Map<PmTask,ConfigurationDetails> getEventSources(final String processId) {
		return eventSources.get(processId);
	}

	public Collection<PmxDataMessageTypes> getSupportedBridges() {
		return PmxBpelDataEnvManager.getSupportedBridgeTypes(context);
	}

	/**
	 * Same storage rules as addEventSource, for activity configurations.
	 */
	public void addActivity(final PmTask task, final EObject config, final List<String> policyRefs, final List<String> governedObjectTypes) {
		final String processId = task.getProcess(context).getId().getURI(context);
		Map<PmTask, ConfigurationDetails> map =  activities.get(processId);
		if (map == null) {
			map = new HashMap<PmTask, ConfigurationDetails>();
		}

		EObject configClone  = null;
		List<String> policyRefsClone = null;
		List<String> governedObjectTypesClone = null;

		if (config != null) {
			configClone = EcoreUtil.copy(config);
		}
		if (policyRefs != null) {
			policyRefsClone = new ArrayList<String>();
			policyRefsClone.addAll(policyRefs);
		}
		if (governedObjectTypes != null) {
			governedObjectTypesClone = new ArrayList<String>();
			governedObjectTypesClone.addAll(governedObjectTypes);
		}

		map.put(task, new ConfigurationDetails(configClone, policyRefsClone, governedObjectTypesClone));
		activities.put(processId, map);
	}

	public Map<PmTask,ConfigurationDetails> getActivities(final String processId) {
		return activities.get(processId);
	}

   public List getExtendedXpathFunctions() {
      return extendedXpath;
    }

   public Object getSharedExtendedXpathFunctions() {
     return sharedExtendedXpath;
   }

   /**
    * Creates at most one agent per application name and version, each with a logger named after
    * the application. Creation synchronizes on the map so concurrent callers get the same agent.
    */
   public BxApplicationAgent addAppAgent(final BxExtAppContext appContext) {
       final BxApplicationAgent agent;
       synchronized (appAgents) {
           if (!appAgents.containsKey(appContext.getName())) {
               appAgents.put(appContext.getName(), new ConcurrentHashMap<String, BxApplicationAgentImpl>());
           }
           if (!appAgents.get(appContext.getName()).containsKey(appContext.getVersion())) {
               final BxLogger appLog = new BxLoggerImpl(BxSystemImpl.class, appContext.getName());
               appAgents.get(appContext.getName()).put(appContext.getVersion(), new BxApplicationAgentImpl(context, appContext, appLog ));
           }
           agent = appAgents.get(appContext.getName()).get(appContext.getVersion());
       }
       return agent;
   }

   /**
    * Removes the agent's version, and the name entry once it has no versions left. In ftgroup mode
    * the same is done in the cached agents.
    */
   public void removeAppAgent(final BxApplicationAgent agent) {
       if (appAgents.containsKey(agent.getName())) {
           appAgents.get(agent.getName()).remove(agent.getVersion());
           if (appAgents.get(agent.getName()).isEmpty()) {
               appAgents.remove(agent.getName());
           }
       }
       
       if (null != engineContext && engineContext.isFtgroupMode() && cachedAppAgents.containsKey(agent.getName())) {
           cachedAppAgents.get(agent.getName()).remove(agent.getVersion());
           if (cachedAppAgents.get(agent.getName()).isEmpty()) {
               cachedAppAgents.remove(agent.getName());
           }
       }
   }

   /**
    * An explicit version is looked up exactly. A null or empty version selects the highest OSGi
    * version, compared numerically: among 1.0.0, 1.2.0 and 1.10.0, 1.10.0 wins. The comparison is
    * strict against 0.0.0, so an agent with version 0.0.0 is not chosen.
    */
   public BxApplicationAgentImpl getAppAgent(final String name, final String version) {
       if (appAgents.containsKey(name)) {
           if (version != null && version.length() > 0) {
               return appAgents.get(name).get(version);
           } else {
               Version maxVersion = Version.emptyVersion;
               BxApplicationAgentImpl appAgent = null;
               for (final BxApplicationAgentImpl agent : appAgents.get(name).values()) {
                   final Version agentVersion = new Version(agent.getVersion());
                   if (agentVersion.compareTo(maxVersion) > 0) {
                       maxVersion = agentVersion;
                       appAgent = agent;
                   }
               }
               return appAgent;
           }
       } else if (engineContext.isFtgroupMode() && cachedAppAgents.containsKey(name)) {
           if (version != null && version.length() > 0) {
               return cachedAppAgents.get(name).get(version);
           } else {
               Version maxVersion = Version.emptyVersion;
               BxApplicationAgentImpl appAgent = null;
               for (final BxApplicationAgentImpl agent : cachedAppAgents.get(name).values()) {
                   final Version agentVersion = new Version(agent.getVersion());
                   if (agentVersion.compareTo(maxVersion) > 0) {
                       maxVersion = agentVersion;
                       appAgent = agent;
                   }
               }
               return appAgent;
           }
       }
       return null;
   }

    public void setDEEntityResolverServiceEndpointReference(Object ref) {
        deEntityResolverServiceEndpointReference = ref;
    }

    public Object getDEEntityResolverServiceEndpointReference() {
        return deEntityResolverServiceEndpointReference;
    }

    public void setDEOrgModelServiceEndpointReference(Object ref) {
        deOrgModelServiceEndpointReference = ref;
    }

    public Object getDEOrgModelServiceEndpointReference() {
        return deOrgModelServiceEndpointReference;
    }

    public void setDEOrgResourceServiceEndpointReference(Object ref) {
        deOrgResourceServiceEndpointReference = ref;
    }

    public Object getDEOrgResourceServiceEndpointReference() {
        return deOrgResourceServiceEndpointReference;
    }

    public void setDEResourceQueryServiceEndpointReference(Object ref) {
        deResourceQueryServiceEndpointReference = ref;
    }

    public Object getDEResourceQueryServiceEndpointReference() {
        return deResourceQueryServiceEndpointReference;
    }

    /**
     * Passes the prototype task's names and the process instance URI to the customization and
     * wraps a non-null result as a BxException bound to the source task. Returns null otherwise.
     */
    public BxException customizeValidationException(
    		final Object definition, final String serializedData, final String exceptionString,
    		final PmTask source, final BxCustomizations.ExceptionType exceptionType) {
        if (engineContext != null && engineContext instanceof BxCustomizations) {
            final PmTask proto = source.getPrototype(context);
            final BxCustomizations.ValidationMessageInfo info = ((BxCustomizations)engineContext).customizeValidationException(definition,
                    serializedData, exceptionString, source.getProcess(context).getId().getURI(context),
                    proto.getName(context), proto.getProcess(context).getName(context),
                    proto.getModule(context).getName(context), exceptionType);
            if (info != null) {
                return new BxException(info.getName(), info.getMessage(), info.getMsgCode(), source, info.getFaultData());
            }
        }
        return null;
    }

    public BxCDSSerializer getBxCDSserializer() {
        return bxCDSserializer;
    }

    public void setBDSRuntimeAgent(BxBDSRuntimeAgent agent) {
		this.bdsRuntimeAgent = agent;
	}

	public BxBDSRuntimeAgent getBDSRuntimeAgent() {
		return this.bdsRuntimeAgent;
	}

    public void setBxCDSserializer(BxCDSSerializer serializer) {
        this.bxCDSserializer = serializer;
    }

	public BxEventListener getAuditManager() {
		return auditManager;
	}

	public void setAuditManager(BxEventListener auditManager) {
		this.auditManager = auditManager;
	}

	public void setBxManagerListener(BxManagerListener commander){
		mManagerListener = commander;
	}

	public BxManagerListener getBxManagerListener(){
		return mManagerListener;
	}

	/**
	 * Depends on context, so it fails before initSystem and after stopSystem.
	 */
	public int hashCode() {
		return context.getLocalEngine().getId();
	}

    /**
     * Precedence: a validate attribute set on the work unit for the given direction; then, when an
     * extension service manager exists, the module context's decision, seeded with the activity or
     * event-source default for extension activities and receive events; otherwise false.
     */
    public boolean isValidationEnabled(final BxExtServiceAgent serviceAgent, final PmWorkUnit wu, final boolean input) {
        if (!input && wu.isAttributeDefined(context, BxAttributes.VALIDATE_OUTPUT.getName())) {
            return BxAttributes.VALIDATE_OUTPUT.getBooleanValue(context, wu);
        }
        if (input && wu.isAttributeDefined(context, BxAttributes.VALIDATE_INPUT.getName())) {
            return BxAttributes.VALIDATE_INPUT.getBooleanValue(context, wu);
        }
	    if (extServiceManager != null) {
	        Boolean defaultValue = null;
	        boolean extensionActivity = false;
	        BxExtServiceAgent localAgent = serviceAgent;
	        if (localAgent == null) {
	            localAgent = extServiceManager.getServiceAgent(wu);
	        }
	        if (wu.isBehaviorInstanceof(context, BxExtensionBehavior.class)) {
	            extensionActivity = true;
	            final BxActivityTemplateInstanceContextImpl activityContext =
	                    localAgent.getTemplateInstance(wu).getActivity(wu.getPrototype(context).getId().getURI(context));
	            defaultValue = activityContext.isValidationEnabled(input);
	        } else if (wu.isBehaviorInstanceof(context, BxReceiveEventBehavior.class) ||
	                wu.isBehaviorInstanceof(context, BxOnReceiveEventBehavior.class)) {
	            extensionActivity = true;
	            final BxEventSourceContextImpl eventContext =
	                    localAgent.getTemplateInstance(wu).getEventSource(wu.getPrototype(context).getId().getURI(context));
	            defaultValue = eventContext.isValidationEnabled();
	        }
	        return localAgent.getModuleContext().isValidationEnabled(input, extensionActivity, defaultValue);
	    }
		return false;
	}

	/**
	 * Only with per-item locking in BW mode are properties consulted. An application key such as
	 * com.tibco.bx.lockWaitNotify.App.1.0 decides for the whole application. For notification
	 * tasks without that key, the key with the shared resource name appended is checked and
	 * defaults to true. All other cases use the global flag.
	 */
	public boolean lockWaitNotify(final PmTask workingTask) {
		if (lockPerWaitNotify && isBW) {
			final PmModule module = workingTask.getPrototype(context).getModule(context);
			final String property = lockWaitNotifyProperty + '.' + BxAttributes.APP_NAME.getStringValue(context, module)
			                                               + '.' + BxAttributes.APP_VERSION.getStringValue(context, module);
			final String lockApp = System.getProperty(property);
			if (lockApp != null) {
				return "true".equalsIgnoreCase(lockApp);
			} 
		    if (workingTask.isBehaviorInstanceof(context, BxWaitForNotificationBehavior.class) ||
		    		workingTask.isBehaviorInstanceof(context, BxNotifyBehavior.class) ||
		    		workingTask.isBehaviorInstanceof(context, BxReceiveNotificationEventSource.class)) {
		        final String sharedResourceName = BxAttributes.SHARED_RESOURCE_NAME.getStringValue(context, workingTask); 
		        return "true".equalsIgnoreCase(System.getProperty(property + '.' + sharedResourceName, "true"));
		    }
		}
		return lockWaitNotify;
	}

	/**
	 * With per-operation locking, a module-level property decides when present. BW keys hold
	 * application name, application version, module name and version; other modes hold only the
	 * module name. Otherwise the key gets the service (port type QName, or eventSource for receive
	 * events) and the operation appended, and it defaults to true.
	 */
	public boolean lockOperation(final BxServiceAgent serviceAgent, final PmTask receiveTask) {
		if (lockPerOperation) {
			final String property;
			if (isBW) {
				if (serviceAgent instanceof BxExtServiceAgent) {
				    property = lockOperationProperty + '.' + serviceAgent.getAppName() + '.' + 
				            ((BxExtServiceAgent)serviceAgent).getAppVersion() + '.' + serviceAgent.getName() + '.' + serviceAgent.getVersion();
				} else {
				    final PmModule module = receiveTask.getOwnerModule(context);
					property = lockOperationProperty + '.' + BxAttributes.APP_NAME.getValue(context, module) + '.' +
					        BxAttributes.APP_VERSION.getValue(context, module) + '.' + module.getName(context) + '.' +
					        BxAttributes.COMPONENT_VERSION.getValue(context, module);
				}
			} else {
				final String moduleName = serviceAgent == null ? receiveTask.getPrototype(context).getModule(context).getName(context) : serviceAgent.getName();
				property = lockOperationProperty + '.' + moduleName;
			}
			final String lockModule = System.getProperty(property);
			if (lockModule != null) {
				return "true".equalsIgnoreCase(lockModule);
			}
			final String operation;
			final String service;
			if (receiveTask.isBehaviorInstanceof(context, BxOnReceiveEventBehavior.class) ||
					receiveTask.isBehaviorInstanceof(context, BxReceiveEventBehavior.class)) {
				operation = receiveTask.getName(context);
				service = "eventSource";
			} else {
				operation = (String) BxAttributes.OPERATION.getValue(context, receiveTask);
				service = ((QName) BxAttributes.PORT_TYPE.getValue(context, receiveTask)).toString();
			}
			return "true".equalsIgnoreCase(System.getProperty(property + '.' + service + '.' + operation, "true"));
		}
		return lockOperation;
	}

    /**
     * With per-signal locking, an application key prefix plus application name and version decides
     * when present; otherwise the key with the signal name appended is used, defaulting to true.
     */
    public boolean lockSignalDefinition(final String signalAppName, final String signalAppVersion,
            final String signalName) {
        if (lockPerSignal) {
            final String property = lockSignalProperty + '.' + signalAppName + '.' + signalAppVersion;
            final String lockApp = System.getProperty(property);
            if (lockApp != null) {
                return "true".equalsIgnoreCase(lockApp);
            }
            return "true".equalsIgnoreCase(System.getProperty(property + '.' + signalName, "true"));
        }
        return lockSignal;
    }

	public BxType getBxType() {
		return bxType;
	}

	public void setBxType(BxType type) {
		this.bxType = type;
	}

    public Map<URL, Map<String, ScriptConfig>> getParsedDescriptors() {
        return parsedDescriptors;
    }

    public Map<String, Integer> getModuleTraits() {
        return moduleTraits;
    }
    
    public String getCurrentVersion(){
    	return this.currentVersion;
    }

    public BxAuditHelper getAuditHelper() {
        return auditHelper;
    }

    public BxProcessDefinitionCache getProcessDefinitionCache() {
        return processDefinitionCache;
    }

    public boolean isSameModulesInDiffAppsEnabled() {
        return Boolean.getBoolean("com.tibco.bx.sameModulesInDiffApps");
    }

    public Integer getEngineId() {
        return context.getLocalEngine().getId();
    }

    public BxPmEngineCallback getEngineCallback() {
        return engineCallback;
    }

    public Map<String, ScriptConfig> getParsedDescriptor(final URL scriptDescriptorURL) {
        return parsedDescriptors.get(scriptDescriptorURL);
    }

    public Bundle getEngineBundle() {
        return engineBundle;
    }

    public DataType getExtType() {
        return extType;
    }

    public DataType getEventContextType() {
        return eventContextType;
    }

    public DataType getBxSerializableType() {
        return bxSerializableType;
    }

    public DataType getEMFType() {
        return emfType;
    }

    public String getSystemLocationPrefix() {
        return systemLocationPrefix;
    }
    
    public void setPMEndpointReference(BxEndpointReference ref){
        this.pmEndpointReference = ref;
    }

	public BxEndpointReference getPMEndpointReference(){
	    return pmEndpointReference;
	}
	    
	/**
	 * Wraps the notification as the single correlated parameter and dispatches it to the case
	 * reference signal application created in initSystem. It throws when that application was
	 * never set up, for instance without persistent mode.
	 */
	public void notificationFromBDS(BxCaseRefNotification notification){
	    BxGlobalSignalApplication  caseRefApp = getGlobalSignalApp("$CaseRefSignal$", "1");
        if (null == caseRefApp){
            throw new RuntimeException("Case Ref Signal application not found");
        } else {
	        final Map<String, Serializable> signalData = new HashMap<String, Serializable>();
	        signalData.put("$CaseRefSignal$", notification);
	        caseRefApp.dispatchSignal("$CaseRefSignal$", signalData);
        }
	}

    /**
     * Map entries are prepared outside the group lock; creating the provider, with the final flag
     * false, or upgrading an existing one is done while holding the group lock.
     */
    public void createGlobalSignalApp(final BxGlobalSignalModel model, final String componentVersion) {
        if (!globalSignalProviders.containsKey(model.getName())) {
            globalSignalProviders.put(model.getName(), new HashMap<String, BxGlobalSignalApplication>());
        }
        BxGlobalSignalApplication provider = globalSignalProviders.get(model.getName()).get(model.getVersion());
        context.getGroup().acquireLock(context);
        try {
            if (provider == null) {
                provider = new BxGlobalSignalApplicationImpl(context, model.getName(), model.getVersion(),
                        model.getGlobalSignalDefinitions(), componentVersion, false);
                globalSignalProviders.get(model.getName()).put(model.getVersion(), provider);
            } else {
                provider.upgrade(model.getGlobalSignalDefinitions(), componentVersion);
            }
        } finally {
            context.getGroup().releaseLock(context);
        }
    }

    /**
     * Unlike createGlobalSignalApp, no group lock is taken. A new provider is built with the final
     * flag true, and an existing one is only initialised with the component version.
     */
    public void initGlobalSignalApp(final BxGlobalSignalModel model, final String componentVersion) {
        if (!globalSignalProviders.containsKey(model.getName())) {
            globalSignalProviders.put(model.getName(), new HashMap<String, BxGlobalSignalApplication>());
        }
        BxGlobalSignalApplication provider = globalSignalProviders.get(model.getName()).get(model.getVersion());
        if (provider == null) {
            provider = new BxGlobalSignalApplicationImpl(context, model.getName(), model.getVersion(),
                    model.getGlobalSignalDefinitions(), componentVersion, true);
            globalSignalProviders.get(model.getName()).put(model.getVersion(), provider);
        } else {
            provider.init(componentVersion);
        }
    }

    /**
     * Removes the provider only when its destroy call returns true, and drops the name entry once
     * no versions are left; a missing provider is just logged.
     */
    public void destroyGlobalSignalApp(final BxGlobalSignalModel model, final String componentVersion) {
        final BxGlobalSignalApplication provider = globalSignalProviders.containsKey(model.getName()) ?
                globalSignalProviders.get(model.getName()).get(model.getVersion()) : null;
        if (provider == null) {
            log.info(BxMessageBundle.ACTION_FAILED_TO_COMPLETE, new Object[]{"Destroy: global signal application " + model.getName()
                    + " version " + model.getVersion() + " not found"}, null, null);
        } else if (provider.destroy(componentVersion)) {
            globalSignalProviders.get(model.getName()).remove(model.getVersion());
            if (globalSignalProviders.get(model.getName()).isEmpty()) {
                globalSignalProviders.remove(model.getName());
            }
        }
    }

    /**
     * Under the group lock, a known provider is undeployed and removed when it agrees. For an
     * unknown one, the signal service is used directly: it refuses while receivers are waiting,
     * otherwise deletes the stored application and audits UNDEPLOY.
     */
    public void undeployGlobalSignalApp(final BxGlobalSignalModel model, final String componentVersion) {
        final BxGlobalSignalApplication provider = globalSignalProviders.containsKey(model.getName()) ?
                globalSignalProviders.get(model.getName()).get(model.getVersion()) : null;
        context.getGroup().acquireLock(context);
        try {
            if (provider != null) {
                if (provider.undeploy(componentVersion)) {
                    globalSignalProviders.get(model.getName()).remove(model.getVersion());
                    if (globalSignalProviders.get(model.getName()).isEmpty()) {
                        globalSignalProviders.remove(model.getName());
                    }
                }
            } else {
                final PmExtSignalService sigService = PmExtSigServiceManager.getSignalService(context);
                final PmExtSignalApplication app = sigService.getSignalApplication(context, model.getName(), model.getVersion());
                if (sigService.hasWaitingReceivers(context, app)) {
                	 throw new RuntimeException("Cannot undeploy global signal application " + model.getName() +
                             " version " + model.getVersion() + ": there are outstanding waiting receivers");
				}
                if (app == null || !sigService.deleteSignalApplication(context, app.getId())) {
                    if (log.isDebugEnabled()) {
                        log.debug("Undeploy: global signal application " + model.getName() + " version " + model.getVersion() + " not found");
                    }
                 } else {
                    auditHelper.doGlobalSignalAppCallback(model.getName(), model.getVersion(), BxAuditHelper.ComponentEventType.UNDEPLOY);
                }
            }
        } finally {
            context.getGroup().releaseLock(context);
        }
    }

    public BxGlobalSignalApplication getGlobalSignalApp(final String name, final String version) {
        return globalSignalProviders.containsKey(name) ? globalSignalProviders.get(name).get(version) : null;
    }

	public BxBDSSubscriptionAgent getBDSSubscipttionAgent() {
		return this.bdsSubscriptionAgent;
	}

	public void setBDSSubsciptionAgent(BxBDSSubscriptionAgent agent) {
		this.bdsSubscriptionAgent = agent;
	}

	/**
	 * Defaults to 100 when com.tibco.bx.maxGlobalSignalListenerCount is unset or not an integer.
	 */
	public int getMaxGlobalSignalListenerCount() { 
    	return Integer.getInteger("com.tibco.bx.maxGlobalSignalListenerCount", 100);
    }
	
	/**
	 * Loads the process's platform attributes into this thread and passes them to a
	 * request-context-aware engine context, but only when both the correlation id and the context
	 * id are present.
	 */
	public void setRequestContextComponent(PmProcess process) {
		List<PmAttribute> platformAttrs = process.getAttributes(context, attrFilter);
        setPlatformAttrs(platformAttrs);
        if (engineContext instanceof BxRequestContextAware && processPlatformAttrs.get()[0] != null
                && processPlatformAttrs.get()[1] != null) {
            ((BxRequestContextAware) engineContext).setComponentRequestContext(getPlatformAttrs());
        }
	}

	public PmProcessInstance getActivatorInstance() {
		return activatorInstance;
	}

	public void setActivatorInstance(PmProcessInstance activatorInstance) {
		this.activatorInstance = activatorInstance;
	}

	public int getActivatorSubProcCount() {
		return activatorSubProcCount.get();
	}

	public void incrementActivatorSubProcCount() {
		this.activatorSubProcCount.set(activatorSubProcCount.incrementAndGet());
	}

	public void decrementActivatorSubProcCount() {
		this.activatorSubProcCount.set(activatorSubProcCount.decrementAndGet());
	}

	
	public boolean isActivator() {
		return isActivator;
	}

	public void setActivator(boolean isActivator) {
		this.isActivator = isActivator;
	}
	
	/**
	 * True only when bw.engine.ftgroup.lbmode equals "true" in any case.
	 */
	public boolean isFTgroupLBmode() {
		boolean result = false;
		try {
			String mode = System.getProperty("bw.engine.ftgroup.lbmode");
			if ("true".equalsIgnoreCase(mode)) {
				result = true;
			}
		} catch (Throwable t) {
		}
	
		return result;
	}

    /**
     * Writes each PVM engine callback event to the given logger at debug level and does nothing
     * else.
     */
    private static class EngineCallback implements PmEngineCallback {
        BxLogger m_log;

        private EngineCallback(BxLogger log) {
            this.m_log = log;
        }

        @Override
        public void engineStatus(PmEngine.Status status) {
            m_log.debug("PVM Engine status: " + status);
        }

        @Override
        public void engineState(PmLocalEngine.State state) {
            m_log.debug("PVM Engine state: " + state);
        }

        @Override
        public void workerThreadDump(String threadDump) {
            m_log.debug("PVM Worker thread dump: " + threadDump);
        }

        @Override
        public void storeAccessible(boolean isStoreAccessible) {
            m_log.debug("PVM Store is accessible: " + isStoreAccessible);
        }

        @Override
        public void engineStateChange(PmEngineCallback.EngineState command, boolean status, String message) {
            m_log.debug("PVM Engine state change: command-" + command + " was successful-" + status + " message-" + message);
        }

        @Override
        public void resourceChangedEngines(PmResource resource) {
            m_log.debug("PVM resource: " + resource.getId());
        }

        @Override
        public void onEngine(String engineName, String engineAlias, String changeType) {
            m_log.debug("PVM Engine lifecycle change: name-" + engineName + " alias-" + engineAlias + " - " + changeType);
        }

        @Override
        public void onResource(String resourceName, String jsonMetaData) {
            m_log.debug("PVM Engine resource change: resource name-" + resourceName + " resource meta data - " + jsonMetaData);
        }
    }
    /**
     * Orders modules by version, highest first: versions 1, 3 and 2 sort as 3, 2, 1. It reads
     * versions through the enclosing context, so it only works while the system is initialized.
     */
    public class ModuleComparator implements Comparator<PmModule> {
        public int compare(final PmModule o1, final PmModule o2) {
            final int i = o1.getVersion(context);
            final int j = o2.getVersion(context);
            return i == j ? 0 : ( i > j ? -1 : 1);
        }
    }
}
