/*
 * Exposes to the engine the settings and services that the hosting platform provides. These cover
 * bean and property lookup, node and version identity, endpoint reference conversion, the service
 * registry, custom XPath functions, thread, step, queue and cleanup tuning, execution modes and
 * resource configurations. Config, CheckpointConfig and PagingConfig describe resource sets, and
 * the two subtypes add thread and batch sizing.
 */
package com.tibco.bx.api;

import com.tibco.bx.api.services.BxProviderEndpointAttr;
import com.tibco.bx.api.services.BxReplyEndpointReference;
import com.tibco.neo.gms2.GroupConnectionProvider;

import java.util.List;
import java.util.Properties;

import javax.security.auth.Subject;

/*-------------------------------------------------------------------------
 * Public Interface to represent Engine Context. 
 *
 * Interface provides engine context representation for system
 * used for runtime customization and system introspection
 *
 * Implementation of this class shall be provided by a system loader
 * (e.g. ApplicationSpace). Interface should be abstracted from 
 * any platform or implementation specifics
 *
 *-------------------------------------------------------------------------
 */
public interface BxEngineContext {

    /**
     * The string constants below are fixed keys or bean names, each with a value that is a
     * literal, mostly camel-case or hyphenated.
     */
    static final public String customXpathFunctionProperty = "customXpathFunction";
    
    static final public String sharedCustomXpathFunctionProperty = "sharedCustomXpathFunction";
    
    static final public String serviceRegistry = "serviceRegistry";

    public static final String processPrefix = "processPrefix";

    public static final String threadPrefix = "threadPrefix";

    public static final String systemLocationPrefix = "systemLocationPrefix";
    
    public static final String engineThreadCount = "engineThreadCount";
    
    public static final String stepCount = "stepCount";
    
    public static final String memorySavingMode = "memorySavingMode";
    
    public static final String haltOnError = "haltOnError";
    
    public static final String MODEL_NAME = "DB";
    
    public static final String authCheckerFactoryBean = "auth-checker-factory";

    public static final String authListorgsFactoryBean = "auth-listorgs-factory";

    public static final String getOrgModelFactoryBean = "get-org-model-factory";

    public static final String privilegeCheckerFactoryBean = "privilege-checker-factory";
    
	/**
	 * The return type B is not tied to class2, so the caller's assignment decides B, and a
	 * mismatch fails only as a ClassCastException at the call site.
	 */
	public <B> B getBean(String beanName, Class<?> class2);

	/**
	 * Unlike getBean, the result type B comes from class1.
	 */
	public <B> B getProperty(Class<B> class1, String propertyName);
	
    public String getVersion();

    public String getNodeName();
    
    public void setSubjectsCredentials(Subject subject);
    
	/**
	 * This method and serializeProviderEndpointReference convert in opposite directions between
	 * BxProviderEndpointAttr and BxReplyEndpointReference.
	 */
	public BxReplyEndpointReference createProviderEndpointReference(BxProviderEndpointAttr providerAttr);

	public BxProviderEndpointAttr serializeProviderEndpointReference(
			BxReplyEndpointReference replyEPR);

	public BxServiceRegistry getServiceRegistry();
	
	public List<?> getExtendedXpathFunctions();
	
	public Object getSharedXpathFunctionGroup();
	
	public Properties getEngineProperties();

	public boolean isBW();
	
	public boolean isFtgroupMode();

	public String getThreadPrefix();

    public String getProcessPrefix();

	/**
	 * The name is used as it stands. A Long wrapper lets an implementation return null where no
	 * threshold is set.
	 */
	public Long getEngineInactivityTreshold();
	
	/**
	 * The boxed Integer returns here and below let an implementation return null rather than a
	 * number.
	 */
	public Integer getEngineThreadCount();

	public Integer getStepCount();

	public Integer getTransactionTimeout();
	
	public Integer getRequestQueueBatchSize();

	public Integer getRequestQueueFillLevel();

	public Integer getRequestQueueLowLevel();

	public Integer getRequestQueueSleepInterval();

	public BxSystem.ExecMode getDefaultExecMode();

	public BxSystem.ExecMode[] getExecModes();

	public boolean enableMemorySavingMode();

	public boolean haltOnError();

	public BxEngineContext.Config<?> getStorageConfig();

	public String[] getDataModels();
   
   /**
    * Batch sizes and counts are Integer, while intervals are plain Strings whose format is not
    * fixed by this interface.
    */
   public Integer getWorkItemCleanupBatchSize();
   public Integer getWorkItemCleanupBatchCount();
   public String  getWorkItemCleanupInterval();
   public String  getModuleCleanupInterval();
	
   public Integer getRequestQueueCleanupBatchSize();
   public Integer getRequestQueueCleanupBatchCount();
	public String  getRequestQueueCleanupInterval();
	public String  getDupKeyCleanupInterval();

	public Integer getPendingMsgProcessorNumMsgs();
	public String  getPendingMsgProcessorInterval();
	public String  getPurgeProcessInterval();
    
	public Integer getUnclaimedMsgProcessorNumMsgs();
	public String  getUnclaimedMsgProcessorInterval();
	
	public Integer getGlobalSignalProcessorNumMsgs();
	public String  getGlobalSignalProcessorInterval();
	
	/**
	 * N is the type of the primary and direct resources, and secondary resources stay as untyped
	 * Object values.
	 */
	public interface Config<N> {
		public String getName();
		public N getPrimaryResource();
		public N getDirectResource();
		public Object[] getSecondaryResources();
	}
	/**
	 * Adds batch size and thread count to the base resource configuration.
	 */
	public interface CheckpointConfig<N> extends Config<N> {
		public Integer getBatchSize();
		public Integer getThreadCount();
	}
	/**
	 * Adds only a thread count.
	 */
	public interface PagingConfig<N> extends Config<N> {
		public Integer getThreadCount();
	}
	/**
	 * The group configuration fixes N to GroupConnectionProvider, while the storage, checkpoint
	 * and paging configurations use a wildcard.
	 */
	public BxEngineContext.Config<GroupConnectionProvider> getGroupConfig();
	
	public BxEngineContext.CheckpointConfig<?> getCheckpoinConfig();

	public PagingConfig<?> getPagingConfig();

}  // end public interface BxEngineContext
