/*
 * Declares the contract of the process runtime system: string keys for engine tuning parameters,
 * enums naming execution, storage, data, checkpoint and paging choices, and the operations callers
 * use to start and stop the system, create, initialize and remove modules, and look up services,
 * endpoints, security factories and migration rules. As an interface it holds no state, and each
 * method's behavior lives in its implementation. BxSystemManager.createSystem builds a
 * BxSystemImpl and calls initSystem on it before returning, so a system obtained that way already
 * has its engine context when the caller first uses it.
 */
package com.tibco.bx.api;

import com.tibco.bx.BxLogger;
import com.tibco.bx.BxLoggerFactory;
import com.tibco.bx.amx.model.service.BxServiceImplementation;
import com.tibco.bx.api.debug.BxDebugger;
import com.tibco.bx.api.debug.TestManager;
import com.tibco.bx.api.management.BxManagementAide;
import com.tibco.bx.api.management.BxManagerMBean;
import com.tibco.bx.api.monitor.BxAuditHelper;
import com.tibco.bx.api.monitor.BxEventListener;
import com.tibco.bx.api.sec.BxAuthCheckerFactory;
import com.tibco.bx.api.sec.BxAuthListOrgsFactory;
import com.tibco.bx.api.sec.BxGetOrgModelFactory;
import com.tibco.bx.api.sec.BxPrivilegeChecker;
import com.tibco.bx.api.sec.BxPrivilegeCheckerFactory;
import com.tibco.bx.api.services.BxApplicationAgent;
import com.tibco.bx.api.services.BxEndpointReference;
import com.tibco.bx.api.services.BxExtExecServiceAgent;
import com.tibco.bx.api.services.BxExtInterfaceProvider;
import com.tibco.bx.api.services.BxExtServiceAgent;
import com.tibco.bx.api.services.BxExtServiceManager;
import com.tibco.bx.api.services.BxInterfaceProvider;
import com.tibco.bx.api.services.BxReplyEndpointReference;
import com.tibco.bx.api.services.BxServiceAgent;
import com.tibco.bx.api.services.BxServiceManager;
import com.tibco.bx.api.signal.BxGlobalSignalApplication;
import com.tibco.bx.core.ExtensionRegistry;
import com.tibco.bx.core.faults.BxException;
import com.tibco.bx.core.group.BxGroupMessaging;
import com.tibco.bx.core.model.BxGlobalSignalModel;
import com.tibco.bx.management.BxModuleDynamicMBean;
import com.tibco.bx.management.BxProcessDefinitionCache;
import com.tibco.expr.script.emf.util.ScriptConfig;
import com.tibco.pvm.api.PmModule;
import com.tibco.pvm.api.PmProcess;
import com.tibco.pvm.api.PmProcessDefinition;
import com.tibco.pvm.api.PmProcessInstance;
import com.tibco.pvm.api.PmTask;
import com.tibco.pvm.api.PmWorkUnit;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.dataexch.xml.PmxDataMessageTypes;

import java.net.URL;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.management.MBeanServer;
import javax.security.auth.Subject;
import javax.wsdl.PortType;
import javax.xml.namespace.QName;

import org.osgi.framework.Bundle;

/**
 * This class is used to access the system properties, such as modules, deployed into the runtime environment.
 */
public interface BxSystem {
	// parameter keys
	public static final String engineThreadPoolSize = "com.tibco.bx.engine.threadPool.size";
	/**
	 * Key for the transaction timeout setting; unlike the other keys it uses the pvm.system prefix
	 * rather than com.tibco.bx.
	 */
	public static final String txTimeout = "pvm.system.tx.timeout";
	

	/**
	 * Key for a flag on whether the same modules may be used in different applications; only the
	 * key string is fixed here.
	 */
	public static final String supportSameModulesInDiffApps = "com.tibco.bx.sameModulesInDiffApps";
	
	/**
	 * The three workItemCleanup keys share one prefix and pair a batch size with a batch count and
	 * an interval; the requestQueueCleanup keys that follow repeat the same three-part pattern.
	 */
	public static final String workItemCleanupBatchSize="com.tibco.bx.bg.workItemCleanup.batchSize";
	public static final String workItemCleanupBatchCount="com.tibco.bx.bg.workItemCleanup.batchCount";
	public static final String workItemCleanupInterval="com.tibco.bx.bg.workItemCleanup.interval";	
	public static final String requestQueueCleanupBatchSize="com.tibco.bx.bg.requestQueueCleanup.batchSize";
	public static final String requestQueueCleanupBatchCount="com.tibco.bx.bg.requestQueueCleanup.batchCount";
	public static final String requestQueueCleanupInterval="com.tibco.bx.bg.requestQueueCleanup.interval";
	/**
	 * The moduleCleanup, pendingMsgProcessor, purgeProcess and unclaimedMsgProcessor keys sit
	 * under the com.tibco.bx.bpel prefix, while the globalSignalProcessor keys use
	 * com.tibco.bx.bg.
	 */
	public static final String moduleCleanupInterval="com.tibco.bx.bpel.bg.moduleCleanup.interval";
	/**
	 * Processor keys come in numMsgs and interval pairs under one shared prefix, for example
	 * pendingMsgProcessor.numMsgs with pendingMsgProcessor.interval.
	 */
	public static final String pendingMsgProcessorNumMsgs = "com.tibco.bx.bpel.bg.pendingMsgProcessor.numMsgs";
	public static final String pendingMsgProcessorInterval = "com.tibco.bx.bpel.bg.pendingMsgProcessor.interval";
	public static final String purgeProcessInterval = "com.tibco.bx.bpel.maintenance.purgeProcess.interval";
	public static final String unclaimedMsgProcessorNumMsgs = "com.tibco.bx.bpel.bg.unclaimedMsgProcessor.numMsgs";
	public static final String unclaimedMsgProcessorInterval = "com.tibco.bx.bpel.bg.unclaimedMsgProcessor.interval";
	public static final String globalSignalProcessorNumMsgs = "com.tibco.bx.bg.globalSignalProcessor.numMsgs";
	public static final String globalSignalProcessorInterval = "com.tibco.bx.bg.globalSignalProcessor.interval";	
	/**
	 * The constant name and its value differ: the key string is
	 * com.tibco.bx.engine.recovery.failure.threshold.
	 */
	public static final String engineInactivityTreshold = "com.tibco.bx.engine.recovery.failure.threshold";
	
	// checkpoint and paging config params
	public static final String checkpointBatchSize = "com.tibco.bx.bg.checkpoint.batchSize";
	/**
	 * Thread-count keys for checkpointing and paging sit beside checkpointBatchSize under the
	 * com.tibco.bx.bg prefix.
	 */
	public static final String checkpointThreadCount = "com.tibco.bx.bg.checkpoint.threadCount";
	public static final String pagingThreadCount = "com.tibco.bx.bg.paging.threadCount";
	
	public enum ExecMode {IN_MEMORY, PERSISTENT}
	public enum StorageModel {INMEM, IM_JDBC, HIBERNATE}
	public enum DataModel {BPEL_GXML, BPEL_GENXDM}
	/**
	 * CheckpointModel and PagingModel share the constants DB and S3 but are distinct enum types,
	 * so a value of one cannot be passed where the other is expected.
	 */
	public enum CheckpointModel {DB, S3}
	public enum PagingModel {DB, S3}
	
	/**
	 * BxSystemManager calls initSystem right after construction, before any caller receives the
	 * instance.
	 */
	void initSystem(BxEngineContext engine);
	void startSystem();
	public BxEngineContext getEngineContext();
	public void cacheAppAgent(BxApplicationAgent appAgent);
	void stopSystem();
	void changeToStandBy(boolean bool);
	void stopSystem(boolean self);

	/**
	 * createModule takes only the implementation and module context, while the initModule
	 * overloads also take a reference provider factory; one overload returns a new agent, and the
	 * void overload acts on an agent the caller already holds.
	 */
	BxServiceAgent createModule(BxServiceImplementation xmodule, BxModuleContext moduleContext);
	BxServiceAgent initModule(
			BxServiceImplementation xmodule,
			BxModuleContext moduleContext,
            BxReferenceProviderFactory referenceProviderFactory);
	void initModule(BxServiceAgent agent, BxReferenceProviderFactory referenceProviderFactory);

	/**
	 * BW modules are created from an application name and version plus a collection of Eclipse
	 * BPEL Process models, while createBWExecModule takes no process collection.
	 */
	BxExtServiceAgent createBWModule(String appName, String appVersion, Collection<org.eclipse.bpel.model.Process> processes, BxExtModuleContext bxExtModuleContext);
	BxExtExecServiceAgent createBWExecModule(String appName, String appVersion, BxExtModuleContext bxExtModuleContext);
	void destroyModule(BxServiceAgent context);
	/**
	 * Unlike destroyModule, undeployModule also takes the application context, name and version.
	 */
	void undeployModule(BxServiceAgent agent,BxAppContext appContext,String appName,String version);

	/**
	 * getInterfaceProvider resolves by application name and a WSDL PortType, with the calling
	 * module's agent passed in; getExtInterfaceProvider keys on wfName and an exec service agent.
	 */
	BxInterfaceProvider getInterfaceProvider(String appName, PortType partnerLink, BxServiceAgent callerModuleAgent);
	BxExtInterfaceProvider getExtInterfaceProvider(String wfName, BxExtExecServiceAgent wfExecServiceAgent);

	/**
     * Returns the module associated with the application and module names specified.
	 */
	BxModule getModule (String appName, String appVersion, String moduleName, String moduleVersion);
	/**
     * Returns the active module associated with the application and module names specified.
	 */
	BxModule getActiveModule(String appName, String appVersion, String moduleName, String moduleVersion) throws IllegalStateException;
	/**
	 * Returns all the modules in the system.
	*/
	List<BxModule> getAllModules(boolean activeOnly);

	String getNodeName();

	void setMBeanServer(MBeanServer mbeanServer);
	MBeanServer getMBeanServer();

	/**
	 * Both the class loader and the OSGi Bundle are looked up per PmModule.
	 */
	ClassLoader getClassLoader(PmModule module);
	Bundle getBundle(PmModule module);


	/**
	 * Resources are registered as a map under a namespace string, but getSystemResource looks one
	 * up by module and resource name.
	 */
	void setSystemResources(String namespace, Map<String,Object> resources);
	Object getSystemResource(PmModule module, String resourceName);

	Object getProperty(String string);

	/**
	 * startTransaction declares a checked Exception, so callers must catch or rethrow it;
	 * isTransactionInProgress only reports state.
	 */
	void startTransaction() throws Exception;
	boolean isTransactionInProgress();

	BxServiceManager getServiceManager();

	void setTestManager(TestManager testManager);
	TestManager getTestManager();
	public boolean isTestMode();
	BxManagerMBean getManagerMBean();
	void setManagerMBean(BxManagerMBean managerMBean);
	BxManagementAide getManagementAide();

	BxDebugger getDebugger();
	BxModuleDynamicMBean getModuleMBean(String appName, String appVersion, String moduleName, String moduleVersion);
	BxModuleDynamicMBean getActiveModuleMBean(String appName, String appVersion, String moduleName, String moduleVersion);
	BxModuleContext getModuleContext(PmModule runtimeModel);
	
	void registerEventListener(BxEventListener listener);
	void unregisterEventListener(BxEventListener listener);
	List<BxEventListener> getEventListeners();
	boolean isMemorySavingMode();
	boolean isBW();
	boolean trackPriorStep();

	void registerDebugger(BxDebugger debuggerService) throws Exception;

	void unregisterDebugger() throws Exception;
	BxProcessRunnerManager getProcessRunnerManager();
	ExtensionRegistry getExtensionRegistry();
	BxLogger getLog();  
	
	// ActivityFault Mapping Enhancements
	public com.tibco.bx.plugin.ActivityCompletionNotifier getActivityCompletionNotifier();
	/**
	 * Fault customization hooks take the fault QName, the triggering exception and the PmTask;
	 * customizeFaultDetails also takes a message string and returns a map of details.
	 */
	public com.tibco.bx.plugin.ActivityFault customizeFault(QName f, Exception e, PmTask t);
	public Map<String, Object> customizeFaultDetails(QName f, Exception e, PmTask t, String message);
	public Object customizeProcessContext(PmTask t);
	/**
	 * customizeProcessExitFault works at the process instance level with a work unit rather than a
	 * task, and returns a BxCustomizations.MessageInfo.
	 */
	public BxCustomizations.MessageInfo customizeProcessExitFault(RuntimeException e, PmProcessInstance procInst, PmWorkUnit unit);
	/**
	 * Builds a BxException from the data, the schema file name, a message, the task and a
	 * BxCustomizations.ExceptionType.
	 */
	public BxException customizeValidationException(Object data, String schemaFileName, String message, PmTask t, BxCustomizations.ExceptionType type);
	
	/**
	 * Returns a boxed Integer, so the result may be null where a primitive int could not be.
	 */
	Integer getEngineId();
	void setDEEndpointReference(BxEndpointReference endpointReference);
	BxEndpointReference getDEEndpointReference();
	void setPMEndpointReference(BxEndpointReference endpointReference);
	BxEndpointReference getPMEndpointReference();

	/**
	 * These DE endpoint accessors take and return plain Object, unlike the typed DE and PM pair
	 * above, so callers must cast to the concrete type they expect.
	 */
	void setDEErpEndpointReference(Object endpointReference);
	Object getDEErpEndpointReference();
	void setDEEntityResolverServiceEndpointReference(Object endpointReference);
	Object getDEEntityResolverServiceEndpointReference();
	void setDEOrgModelServiceEndpointReference(Object endpointReference);
	Object getDEOrgModelServiceEndpointReference();
	void setDEOrgResourceServiceEndpointReference(Object endpointReference);
	Object getDEOrgResourceServiceEndpointReference();
	void setDEResourceQueryServiceEndpointReference(Object endpointReference);
	Object getDEResourceQueryServiceEndpointReference();

	void setBDSRuntimeAgent(BxBDSRuntimeAgent bdsReleaseAgent);
	void setBxCDSserializer(BxCDSSerializer cdsSerializer);
	public BxBDSRuntimeAgent getBDSRuntimeAgent();
	public BxBDSSubscriptionAgent getBDSSubscipttionAgent();
	public void setBDSSubsciptionAgent(BxBDSSubscriptionAgent bdsSubscriptionAgent);

	BxAuthCheckerFactory getAuthCheckerFactory();
	BxAuthListOrgsFactory getAuthListOrgsFactory();
	BxPrivilegeCheckerFactory getPrivilegeCheckerFactory();
	BxPrivilegeChecker getPrivilegeChecker();
	void setPrivilegeChecker(BxPrivilegeChecker privilegeChecker);
	BxGetOrgModelFactory getOrgModelFactory();
	void setOrgModelFactory(BxGetOrgModelFactory orgModelFactory);
	BxGroupMessaging getGroupMessaging();
	PmContext getContext();
	BxLoggerFactory getLoggerFactory();
	Subject getSubject(PmProcess v);
	/**
	 * Computes a deadline from a start Date plus a duration in milliseconds, using a time zone
	 * name, a holiday list and a Subject, and returns it as a String.
	 */
	String calculateDeadline(Date date, long millis, String timeZone, List<?> holidays, Subject subject);

	/**
	 * This pair converts between an Object form and a BxReplyEndpointReference.
	 */
	BxReplyEndpointReference createProviderEndpointReference(Object v);
	Object serializeProviderEndpointReference(BxReplyEndpointReference v);
	/**
	 * Ready and enabled are set separately per module; only enabled has a query method here.
	 */
	void setModuleReady(BxModule module, boolean moduleReady);
	void setModuleEnabled(BxModule module, boolean enabled);
	boolean isModuleEnabled(BxModule module);

	public int activeEngineCount();

	public BxApplicationAgent getAppAgent(String appName, String appVersion);
	public Collection<PmxDataMessageTypes> getSupportedBridges();

	public BxEventListener getAuditManager();
	public void setAuditManager(BxEventListener auditManager);
	public void setBxManagerListener(com.tibco.bx.api.management.BxManagerListener object);
	public com.tibco.bx.api.management.BxManagerListener getBxManagerListener();
	public BxExtServiceManager getExtServiceManager();
	/**
	 * registerAgent takes the same two arguments as createModule and also returns a
	 * BxServiceAgent.
	 */
	public BxServiceAgent registerAgent(BxServiceImplementation service, BxModuleContext moduleContext);
	BxAuditHelper getAuditHelper();

	public BxProcessDefinitionCache getProcessDefinitionCache();
	/**
	 * Returns a map from String keys to ScriptConfig for the descriptor at the given URL.
	 */
	public Map<String, ScriptConfig> getParsedDescriptor(URL descriptorUrl);
	
	public BxCDSSerializer getBxCDSserializer();
	/**
	 * Get the current version of the Runtime
	 * @return the current runtime version
	 */
	public String getCurrentVersion();
	
	/** Adds a current-version-process-version map rule to this provider, if required by the underlying platform
	 */
	public void addMigrationRule(String appName, String appVersion, String moduleName, String moduleVersion, String processName,  String currentProcessVersion, String oldProcessVersion);
	/** Removes the specified migration rule  
	 */
	public void removeMigrationRule(String appName, String appVersion, String moduleName, String moduleVersion, String processName);
	/** Removes all migration rules registered on a provider
	 */
	public void clearMigrationRules(PmProcessDefinition processDef);
	/**  Checks if a given model has a migration rule assigned
	 */
	public boolean isMigrationRuleSet(String appName, String appVersion, String moduleName, String moduleVersion, String processName);

	public void notificationFromBDS(BxCaseRefNotification notification);
	/**
	 * Global signal applications are created, initialized, destroyed and undeployed with a
	 * BxGlobalSignalModel and a name, though undeployGlobalSignalApp calls its second argument
	 * signalModuleName rather than signalName.
	 */
	public void createGlobalSignalApp(BxGlobalSignalModel model, String signalName);
	public void initGlobalSignalApp(BxGlobalSignalModel model, String signalName);
	public void destroyGlobalSignalApp(BxGlobalSignalModel model, String signalName);
	public void undeployGlobalSignalApp(BxGlobalSignalModel model, String signalModuleName);
	/**
	 * The lookup uses the signal name and application version only, without a model.
	 */
	public BxGlobalSignalApplication getGlobalSignalApp(String signalName, String appVersion);
}
