/*
 * Manages one executable module of a process engine through its whole life, mostly guarded by this
 * agent's monitor. deploy creates or reuses the engine module, builds the tree of process template
 * instances under the main process and, in distributed groups, creates the reply and non-scalable
 * resources. init binds references and resolves the timeout handler; start applies module
 * properties and starts event sources and bindings. stop, prepareToUndeploy, destroy and undeploy
 * undo this in reverse order. state tracks the module life cycle, starterState tracks whether
 * starters run, and startProcessInstance and removeProcessInstance keep a running-instance count
 * that stops and resumes starters against the flow limit.
 */
package com.tibco.bx.core.service;

import com.tibco.bx.api.BxExtModuleContext;
import com.tibco.bx.api.BxModule;
import com.tibco.bx.api.BxProcessDefinition;
import com.tibco.bx.api.BxProcessInfo;
import com.tibco.bx.api.monitor.BxAuditHelper;
import com.tibco.bx.api.monitor.BxStarterInfo;
import com.tibco.bx.api.services.BxEndpointReference;
import com.tibco.bx.api.services.BxExtExecServiceAgent;
import com.tibco.bx.api.services.BxExtInterfaceProvider;
import com.tibco.bx.api.services.BxExtServiceAgent;
import com.tibco.bx.api.services.BxInterfaceProvider;
import com.tibco.bx.api.services.BxInvocationInfo;
import com.tibco.bx.api.services.BxMessageType;
import com.tibco.bx.api.services.BxReplyEndpointReference;
import com.tibco.bx.api.services.BxResponseListener;
import com.tibco.bx.bpel.converter.BxBpelHelpers;
import com.tibco.bx.bpel.converter.BxPvmGenerator;
import com.tibco.bx.core.BxMessageBundle;
import com.tibco.bx.core.BxModuleImpl;
import com.tibco.bx.core.BxRecoveryHandler;
import com.tibco.bx.core.BxSystemImpl;
import com.tibco.bx.core.behaviors.BxAttributes;
import com.tibco.bx.core.behaviors.BxProcessTemplateInstance;
import com.tibco.bx.core.behaviors.BxProcessTemplateSingleton;
import com.tibco.bx.core.behaviors.activity.BxOnReceiveEventBehavior;
import com.tibco.bx.core.behaviors.activity.BxReceiveBehavior;
import com.tibco.bx.core.behaviors.activity.BxReceiveEventBehavior;
import com.tibco.bx.core.behaviors.process.BxProcessBehavior;
import com.tibco.bx.core.faults.BxException;
import com.tibco.bx.plugin.ConfigurationDetails;
import com.tibco.bx.util.BxVersionHelper;
import com.tibco.neo.exception.ContainingException;
import com.tibco.pvm.api.PmGroup;
import com.tibco.pvm.api.PmModule;
import com.tibco.pvm.api.PmProcessInstance;
import com.tibco.pvm.api.PmTask;
import com.tibco.pvm.api.PmWorkUnit;
import com.tibco.pvm.api.engine.PmEngine;
import com.tibco.pvm.api.resource.PmResource;
import com.tibco.pvm.api.resource.PmResourceSpec;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.api.transaction.exceptions.PmTransactionException;
import com.tibco.pvm.api.util.PmLifeCycle;
import com.tibco.pvm.api.util.PmPriority;
import com.tibco.pvm.bpel.msg.PmBpelMsgService;
import com.tibco.pvm.bpel.msg.PmBpelMsgServiceManager;
import com.tibco.pvm.dataexch.bpel.PmxBpelDataEnv;
import com.tibco.pvm.dataexch.bpel.PmxBpelDataEnvManager;
import com.tibco.pvm.infra.api.id.IpmWuId;
import com.tibco.pvm.services.checkpoint.PmCheckpointService;
import com.tibco.pvm.services.paging.PmPagingStrategy;
import com.tibco.pvm.system.manager.PmProcessInstanceManager;
import com.tibco.pvm.system.manager.PmResourceManager;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import javax.wsdl.OperationType;
import javax.xml.namespace.QName;

public class BxExtExecServiceAgentImpl extends BxExtServiceAgentImpl implements
		BxExtExecServiceAgent {
	/**
	 * Template instances created by this agent, keyed by unique id; filled in
	 * createTemplateInstance and read by getTemplateInstance(String). Singletons returned by
	 * createTemplateInstance are never put here.
	 */
	private Map<String, BxProcessTemplateInstance> processTemplateInstances;
	/**
	 * Root of the template instance tree; may be a singleton owned by another agent, which changes
	 * what start, stop and destroy touch.
	 */
	private BxProcessTemplateInstance mainProcess;
	private boolean isActivator;
	/**
	 * Set only when the main process is not an activator, because deploy checks the two roles in
	 * an if/else chain.
	 */
	private boolean onError;
	/**
	 * Created only when the main process is neither activator nor error handler and names an
	 * ON_EVENT_TIMEOUT task; init fills in its service and operation.
	 */
	private OnEventTimeoutHandler onEvent;
	/**
	 * Life cycle state; the constructor sets NOT_DEPLOYED, and isInititalized and isActive are
	 * derived from it.
	 */
	private ModuleState state;
	/**
	 * Null until start and after a failed start; CANNOT_START while the non-scalable resource
	 * lives on another engine.
	 */
	private StarterState starterState;
	/**
	 * Flow-control marker: null means starters are not under flow control, false means the flow
	 * limit stopped them, and true means flow control restarted them.
	 */
	private Boolean flowLimitStarterState = null;
	/**
	 * Positive limit on running main-process instances, or null for no limit; the Integer object
	 * is also the monitor for flow-limit checks.
	 */
	private Integer flowLimit;
	/**
	 * Module priority set by start, clamped between PmPriority.LOW and PmPriority.EXCEPTIONAL; it
	 * overrides each non-inline instance's initial priority.
	 */
	private Short priority;
	/**
	 * Reply resource named "$bx_rp:" plus the module id, created only in distributed groups when
	 * the main process has interface providers.
	 */
	private PmResource replyResource;
	/**
	 * Singleton resource for a non-scalable module; when it sits on another engine, starters stay
	 * CANNOT_START until recover is called.
	 */
	private PmResource nonScalableResource;
	/**
	 * Set by createTemplateInstance from a referenced singleton's non-scalable resource, so deploy
	 * can place this module's resource on the same engine.
	 */
	private PmResource dependency;
	private boolean autoStart;
	/**
	 * Running instances of the main process definition only, compared with flowLimit.
	 */
	private AtomicInteger atomicProcessInstances = new AtomicInteger(0);
	/**
	 * Computed by start; when true, startProcessInstance skips the flow limit.
	 */
	private boolean isHttpTransport;
	/**
	 * Compared case-insensitively with each interface provider's transport type in
	 * checkIfHttpTransport.
	 */
	private final String HTTP_TRANSPORT = "HTTP";
	/**
	 * Searched for as a substring of each event source's configuration text in
	 * checkIfHttpTransport.
	 */
	private final String HTTP_RECEIVER_ACTIVITY = "activityTypeID: bw.http.HTTPReceiver";
	
	/**
	 * The superclass receives null as its third argument. state is set to NOT_DEPLOYED only if the
	 * superclass constructor did not already set it, since the field has no initializer to reset
	 * it afterwards.
	 */
	public BxExtExecServiceAgentImpl(String moduleName, String moduleVersion,
			BxExtModuleContext moduleContext, PmContext context) {
		super(moduleName, moduleVersion, null, moduleContext, context);
		if (state == null)
			state = ModuleState.NOT_DEPLOYED;
	}

	public synchronized ModuleState getState() {
		return state;
	}

	public StarterState getStarterState() {
		return starterState;
	}

	/**
	 * Creates the engine module, or reuses it on restart, and the template tree inside one
	 * transaction under the group lock, then sets state to DEPLOYED. Any failure rolls back,
	 * removes what this call created and is rethrown as CREATE_MODULE_FAILED.
	 */
	@Override
	protected synchronized BxModule deploy() {
		if (moduleContext == null) {
			throw new BxException(
					BxMessageBundle.CREATE_MODULE_FAILED,
					new Object[] {
							moduleName,
							moduleVersion,
							moduleContext.getAppContext().getName() + ' '
									+ moduleContext.getAppContext().getVersion() },
					new Exception("Missing module context"), null);
		}
		// Starts true so that a failure before the module lookup skips the cleanup of resources in
		// the catch block.
		boolean restart = true;
		ClassLoader cl = Thread.currentThread().getContextClassLoader();
		// Module code must load through the module class loader; the caller's loader is restored
		// in finally.
		Thread.currentThread().setContextClassLoader(moduleClassLoader);
		// The group lock spans the whole transaction and is released in finally on a best-effort
		// basis.
		context.getGroup().acquireLock(context);
		PmResourceManager manager = context.getSession().getResourceManager();
		try {
			// Per-thread application name for the duration of the deploy; cleared in finally.
			BxSystemImpl.setAppName(moduleContext.getAppContext().getName());
			system.startTransaction();
			// verify that there is appAgent
			appAgent = (BxApplicationAgentImpl) system.addAppAgent(moduleContext
					.getAppContext());
			// verify whether the PM module that replaces the BwModule was
			// deployed
			PmModule pmModule = system.getPmModule(moduleContext
					.getAppContext().getName(), moduleContext.getAppContext()
					.getVersion(), moduleName, moduleVersion);
			// An existing engine module means a restart, for example after an engine restart, so
			// existing resources are looked up before new ones are created.
			restart = (pmModule != null);
			if (!restart) {
				pmModule = BxBpelHelpers.createModuleVersion(context,
						moduleContext.getAppContext().getName(),
						moduleContext.getAppContext().getVersion(), moduleName,
						moduleVersion);
			}
			module = new BxModuleImpl(context, pmModule);
			processTemplateInstances = new HashMap<String, BxProcessTemplateInstance>();
			// A null name asks the module context for its public main process template.
			BxProcessInfo process = moduleContext.getProcessTemplateInfo(null);
			if (process == null)
				throw new Exception(
						"Cannot create a module with no public process templates");
			BxExtServiceAgent pagent = system
					.getExtServiceManager().getServiceAgent(
							process.getAppName(), process.getAppVersion(),
							process.getModuleName(), process.getModuleVersion());
			if (pagent == null)
				throw new BxException(
						BxMessageBundle.QUERY_MODULE_NOT_FOUND,
						new Object[] { process.getModuleName(),
								process.getModuleVersion(),
								process.getAppName() + ' ' + process.getAppVersion() },
						null, null);
			// Builds the whole configured tree recursively and may set dependency as a side
			// effect, which the non-scalable branch below reads.
			mainProcess = createTemplateInstance(null,
					process.getProcessName(), null, pagent);
			// validate activator
			if (BxAttributes.IS_ACTIVATOR.getBooleanValue(context, mainProcess
					.getProcess().getProcessDefinition()))
				isActivator = true;
			else if (BxAttributes.ON_ERROR.getBooleanValue(context, mainProcess
					.getProcess().getProcessDefinition()))
				onError = true;
			else {
				// Check if timeout notification has been requested
				String taskId = (String) BxAttributes.ON_EVENT_TIMEOUT
						.getValue(context, mainProcess.getProcess()
								.getProcessDefinition());
				// The timeout task id is only stored here; the task's service and operation are
				// resolved later in init, once other modules can be found.
				if (taskId != null) {
					onEvent = new OnEventTimeoutHandler(taskId, mainProcess);
				}
			}
			// validate existence of event source provider for a not singleton
			// execute module
			if (!mainProcess.isSingleton()) {
				Map<String, BxProcessTemplateInstance> operations = mainProcess
						.getOperationsForEventSources();
				if (!operations.isEmpty()) {
					eventSourceProvider = new BxEventSourceInterfaceProviderImpl(
							context, operations, this);
				}
			}
			// Reply and non-scalable resources exist only in distributed groups; in other group
			// types both fields stay null.
			if (system.getContext().getGroup().getType()
					.equals(PmGroup.Type.DISTRIBUTED)) {
				if (mainProcess.getInterfaceProviders().size() > 0) {
					// On restart, the existing reply resource is looked up by its derived name; a
					// new one is created only when none is found.
					if (restart) {
						replyResource = manager.getResource(context, context
								.getLocalEngine(), "$bx_rp:" + module.getId());
					}
					if (replyResource == null) {
						PmResourceSpec.Builder builder = new PmResourceSpec.Builder(
								1,
								"$bx_rp:" + module.getId(), module.getPmModule());
						builder.setDistributed();
						if (system.getLog().isDebugEnabled())
							system.getLog().debug(
									"Creating reply resource $bx_rp:"
											+ module.getId() + " on engine "
											+ context.getLocalEngine().getId());
						replyResource = manager.newResource(context, context
								.getLocalEngine(), builder.build());
					}
				}
				// For a non-scalable module, the first resource already registered under the
				// module id is reused. Otherwise a singleton resource is created on the
				// dependency's engine or, with no dependency, on an engine chosen through
				// BxRecoveryHandler from the "execEngine" property.
				if (BxAttributes.NON_SCALABLE.getBooleanValue(context,
						mainProcess.getProcess().getProcessDefinition())) {
					List<PmResource> resources = manager.getResources(context,
							module.getId());
					PmResource resource;
					if (resources == null || resources.isEmpty()) {
						PmEngine engine = context.getLocalEngine();
						PmResourceSpec.Builder builder = new PmResourceSpec.Builder(
								0,
								module.getId(), module.getPmModule());
						if (dependency != null) {
							builder.setDependency(dependency);
							engine = dependency.getEngine(context);
						} else {
							String engineAlias = moduleContext.getProperty(
									String.class, "execEngine");
							engine = context.getEngine(BxRecoveryHandler
									.getNewEngine(context, engineAlias, null));
						}
						builder.setSingleton(true, true);
						if (system.getLog().isDebugEnabled()) {
							if (dependency != null)
								system.getLog().debug(
										"Creating non-scalable resource "
												+ module.getId()
												+ " dependent on "
												+ dependency
														.getName(context)
												+ " for module "
												+ module.getName()
												+ " on engine "
												+ engine.getId());
							else
								system.getLog().debug(
										"Creating non-scalable resource "
												+ module.getId()
												+ " for module "
												+ module.getName()
												+ " on engine "
												+ engine.getId());
						}
						resource = manager.newResource(context, engine, builder
								.build());
					} else
						resource = resources.get(0);
					nonScalableResource = resource;
				}
			}
			// The module is deployed and audited only once; on restart it is already deployed and
			// no DEPLOY event is sent.
			if (!module.isDeployed()) {
				module.deploy();
				system.getAuditHelper().doModuleCallback(module.getPmModule(),
						BxAuditHelper.ComponentEventType.DEPLOY);
			}

			// Records the application name and module version in the module's local settings.
			module
					.getPmModule()
					.getLocalSettings(context)
					.setSetting("$PVM_APPLICATION_NAME",
							appAgent.getApplication().getName(context));
			module.getPmModule().getLocalSettings(context).setSetting(
					"$PVM_VERSION", module.getVersion());
			system.commitTransaction();
			// DEPLOYED is set only after a successful commit, so a failed deploy leaves the state
			// unchanged.
			state = ModuleState.DEPLOYED;
		} catch (Throwable ex) {
			// restore
			if (system.isTransactionInProgress()) {
				try {
					system.rollbackTransaction();
				} catch (Throwable e) {
					// ignore
				}
			}
			// Cleanup runs only for a fresh deployment; on restart the module and resources
			// existed before and are kept. Each step has its own try so that one failure does not
			// skip the others.
			if (!restart) {
				try {
					if (replyResource != null
							&& manager.deleteResource(context, replyResource)) {
						if (system.getLog().isDebugEnabled())
							system.getLog().debug(
									"Removing reply resource "
											+ replyResource.getName(context));
					}
				} catch (Throwable e) {
					// ignore
				}
				try {
					if (nonScalableResource != null
							&& manager.deleteResource(context,
									nonScalableResource)) {
						if (system.getLog().isDebugEnabled())
							system.getLog().debug(
									"Removing non-scalable resource "
											+ nonScalableResource
													.getName(context));
					}
				} catch (Throwable e) {
					// ignore
				}
				try {
					if (mainProcess != null && !mainProcess.isSingleton())
						mainProcess.releaseTemplateInstanceResources();
				} catch (Throwable e) {
					// ignore
				}
				try {
					BxBpelHelpers
							.undeployModule(context, module.getPmModule(), true);
				} catch (Throwable e) {
					// ignore
				}
				try {
					if (appAgent != null)
						appAgent.cleanup();
				} catch (Throwable e) {
					// ignore
				}
			}
			// Every failure, including a checked one, reaches the caller as CREATE_MODULE_FAILED
			// with the cause attached.
			throw new BxException(
					BxMessageBundle.CREATE_MODULE_FAILED,
					new Object[] {
							moduleName,
							moduleVersion,
							moduleContext.getAppContext().getName() + ' '
									+ moduleContext.getAppContext().getVersion() },
					ex, null);
		} finally {
			try {
				context.getGroup().releaseLock(context);
			} catch (Throwable e) {
				// ignore, release lock on best effort basis
			}
			BxSystemImpl.setAppName(null);
			Thread.currentThread().setContextClassLoader(cl);
		}
		return module;
	}

	/**
	 * Initializes the template tree, binds references, resolves the timeout handler, enables the
	 * module and registers it with the application agent, then sets state to INITIALIZED. On
	 * failure it destroys a non-singleton tree, unregisters the module and throws
	 * INIT_MODULE_FAILED.
	 */
	@Override
	public synchronized void init() {
		ClassLoader cl = Thread.currentThread().getContextClassLoader();
		try {
			Thread.currentThread().setContextClassLoader(moduleClassLoader);
			// Only the INITIALIZED state is rejected here; other states pass this check.
			if (state.equals(ModuleState.INITIALIZED))
				throw new Exception("Module has already been initialized");
			// The template tree is initialized before any references are bound or tasks looked up.
			mainProcess.init();
			// Bind references that do not belong to service, if any
			if (!("true".equals(System.getProperty("engine.test.mode")) && "true"
					.equals(System.getProperty("skipSOAPReferenceBinding")))) {
				Map<String, BxEndpointReference> publicReferences = moduleContext
						.getReferences(null);
				if (publicReferences != null) {
					for (Map.Entry<String, BxEndpointReference> ref : publicReferences
							.entrySet()) {
						system.getServiceManager().registerReference(
								module.getId(), ref.getKey(), ref.getValue());
					}
				}
			}
			// Resolve onEventTimeout notification if specified
			if (onEvent != null) {
				try {
					String processName = (String) BxAttributes.PROCESS_NAME
							.getValue(context, onEvent.getTask());
					BxProcessInfo processInfo = moduleContext
							.getProcessTemplateInfo(processName);
					BxProcessTemplateInstance myInst = appAgent
							.findTemplateInstance(processInfo.getModuleName(),
									processName);
					String taskName = (String) BxAttributes.TASK_NAME.getValue(
							context, onEvent.getTask());
					List<PmTask> tasks = myInst.getProcess()
							.getProcessDefinition().getTasks(context, null);
					PmTask myTask = null;
					for (PmTask ptask : tasks) {
						if (ptask.getName(context).equals(taskName)) {
							myTask = ptask;
							break;
						}
					}
					// An event receiver maps to the "eventSource" service and its event source id;
					// a plain receive maps to its partner link's full service name and OPERATION
					// attribute. A task of any other behavior leaves the service and operation
					// null.
					if (myTask == null)
						throw new Exception(
								"task has to be an intermediate receiver");
					else if (myTask.isBehaviorInstanceof(context,
							BxReceiveEventBehavior.class)) {
						onEvent.setServiceName("eventSource");
						onEvent.setOperationName(myInst
								.findEventSourceId(taskName));
					} else if (myTask.isBehaviorInstanceof(context,
							BxReceiveBehavior.class)) {
						BxInterfaceProvider intf = getInterfaceProvider(myTask,
								BxAttributes.PARTNER_LINK.getStringValue(
										context, myTask));
						onEvent.setServiceName(intf.getFullServiceName());
						onEvent.setOperationName(BxAttributes.OPERATION
								.getStringValue(context, myTask));
					}
				} catch (Throwable e) {
					// Any failure while resolving, including a missing process or template, is
					// reported with the main process name.
					throw new Exception(
							"onEventTimeout configured incorrectly, process: "
									+ onEvent.getInstance().getProcess()
											.getName(), e);
				}
			}
			// The module is enabled only if it is not enabled already.
			if (!system.isModuleEnabled(module))
				system.setModuleEnabled(module, true);
			// The module is added to the application agent before INITIALIZED is set; the catch
			// block removes it again on failure.
			appAgent.addModule(this);
			state = ModuleState.INITIALIZED;
			// Notify audit of component initialization
			system.getAuditHelper().doModuleCallback(module.getPmModule(),
					BxAuditHelper.ComponentEventType.INIT);
		} catch (Throwable ex) {
			// A singleton main process belongs to another agent, so only a non-singleton tree is
			// destroyed on failure.
			if (mainProcess != null && !mainProcess.isSingleton()) {
				// remove component template instances from the application
				// template instance map
				try {
					mainProcess.destroy();
				} catch (Throwable e) {
					// ignore
				}
			}
			try {
				// Removal from the application agent is attempted even when the module was never
				// added; its ContainingException is dropped.
				appAgent.removeModule(this);
			} catch (ContainingException e) {
			}
			throw new BxException(BxMessageBundle.INIT_MODULE_FAILED,
					new Object[] { moduleName, moduleVersion,
							getAppName() + ' ' + getAppVersion() }, ex, null);
		} finally {
			Thread.currentThread().setContextClassLoader(cl);
		}
	}

	/**
	 * Resolves definitionName in the parent agent's module and returns either that agent's
	 * singleton or a new template instance. For a new instance it recurses over the definition's
	 * process configurations, each resolved in the module that owns the configured process.
	 */
	private BxProcessTemplateInstance createTemplateInstance(
			BxProcessConfiguration processConfig, String definitionName,
			BxProcessTemplateInstance parent, BxExtServiceAgent parentAgent)
			throws Exception {
		BxProcessDefinition definition = parentAgent.getModule()
				.getProcessDefinition(definitionName);
		if (definition == null)
			throw new BxException(BxMessageBundle.PROCESS_NOT_FOUND,
					new Object[] { definitionName }, null, null);
		// The singleton flag comes from the definition itself, not from the configuration.
		boolean isSingleton = BxAttributes.IS_SINGLETON.getBooleanValue(
				context, definition.getProcessDefinition());
		// check for DAG
		if (parent != null) {
			// template instance is configured
			if (isSingleton)
				throw new Exception("Singleton " + definitionName
						+ " cannot be configured");
			// A child is rejected as a cycle when both its definition and its configuration name
			// match the grandparent's.
			if (parent.getParent() != null
					&& parent.getParent().getName().equals(definitionName)
					&& processConfig.getName().equals(
							parent.getParent().getConfigName())) {
				throw new BxException(
						BxMessageBundle.CREATE_TEMPLATE_INSTANCE_CYCLE,
						new Object[] { definitionName }, null, null);
			}
		}
		if (isSingleton) {
			BxProcessTemplateSingleton singleton = parentAgent
					.getSingleton(definitionName);
			if (singleton == null) {
				throw new BxException(BxMessageBundle.SINGLETON_NOT_FOUND,
						new Object[] { parentAgent.getName(),
								parentAgent.getVersion(),
								parentAgent.getAppName() + ' '
										+ parentAgent.getAppVersion(),
								definitionName }, null, null);
			}
			// A singleton with event-source starters may be claimed by one exec module only; once
			// it is initialized, another reference fails, otherwise this agent becomes the exec
			// module of its starters.
			if (singleton.hasEventSourceStarter()) {
				if (singleton.isInitialized())
					throw new Exception(
							"Singletons with event source starters cannot be referenced from more than one component");
				singleton.setExecModuleForStarters(this);
			} else if (singleton.getNonScalableResource() != null) {
				dependency = singleton.getNonScalableResource().getDependency(
						context);
				if (dependency == null)
					dependency = singleton.getNonScalableResource();
			}
			return singleton;
		}
		BxProcessTemplateInstance templateInstance = new BxProcessTemplateInstance(
				context, parent, parentAgent, this, definition, processConfig);
		if (system.getLog().isDebugEnabled())
			system.getLog().debug(
					"Creating a new template instance "
							+ templateInstance.getUniqueId()
							+ ", application: " + getAppName() + ' '
							+ getAppVersion());
		// the parent is registered before its configured children are created
		processTemplateInstances.put(templateInstance.getUniqueId(),
				templateInstance);
		// Configurations are keyed by call activity; null means the definition has no configured
		// children.
		Map<String, BxProcessConfiguration> propList = ((BxExtServiceAgentImpl) parentAgent)
				.getProcessConfigurations(definitionName);
		if (propList == null)
			return templateInstance; // this configuration template has no call
		// activities
		for (BxProcessConfiguration property : propList.values()) {
			// Each child process is resolved through the parent agent's module context, so a
			// configured child may live in another module and use that module's agent.
			BxProcessInfo processInfo = parentAgent.getModuleContext()
					.getProcessTemplateInfo(property.getProcessName());
			if (processInfo == null)
				throw new Exception("getProcessTemplateInfo: process "
						+ property.getProcessName() + " could not be resolved");
			BxExtServiceAgent agent = system
					.getExtServiceManager().getServiceAgent(
							processInfo.getAppName(),
							processInfo.getAppVersion(),
							processInfo.getModuleName(),
							processInfo.getModuleVersion());
			if (agent == null)
				throw new BxException(
						BxMessageBundle.QUERY_MODULE_NOT_FOUND,
						new Object[] { processInfo.getModuleName(),
								processInfo.getModuleVersion(),
								processInfo.getAppName() + ' '
										+ processInfo.getAppVersion() }, null,
						null);
			// Recursion passes the new instance as parent, so the cycle check above sees it as the
			// grandparent one level further down.
			createTemplateInstance(property, property.getProcessName(),
					templateInstance, agent);
		}

		return templateInstance;
	}

	/**
	 * For an activator module, invokes the one-way "onStartup" operation of the main process's
	 * interface provider with an empty message and blocks until the ReplyHandler counts the latch
	 * down. An exception reported through the handler is rethrown.
	 */
	public void onStartUp() throws Exception {
		if (isActivator) {
			PmxBpelDataEnv dataEnv = PmxBpelDataEnvManager.getDataEnv(context,
					mainProcess.getProcess().getProcessDefinition());
			BxInterfaceProvider intf = mainProcess
					.getInterfaceProvider(BxPvmGenerator.BWPortTypeQName.getLocalPart());
			CountDownLatch latch = new CountDownLatch(1);
			ReplyHandler replyHandler = new ReplyHandler(latch, "onStartup");
			// The system is flagged as running an activator before the startup call is made.
			system.setActivator(true);
			intf.invoke(dataEnv.getDefaultSerializer().nodeArray(0),
					replyHandler, new BxInvocationInfo("onStartup", BxMessageType
							.getBxMessageType(dataEnv.getDefaultMessageType()
									.getValue()), getAppName(), getAppVersion(),
							moduleName, moduleVersion));
			// If the wait is interrupted, it ends early and only an exception already recorded by
			// the handler is thrown.
			try {
				latch.await();
			} catch (InterruptedException e) {
				// do nothing
			}
			if (replyHandler.getException() != null) {
				throw replyHandler.getException();
			}
		}
	}

	/**
	 * Mirrors onStartUp with the "onShutdown" operation; it does not touch the system's activator
	 * flag.
	 */
	public void onShutDown() throws Exception {
		if (isActivator) {
			PmxBpelDataEnv dataEnv = PmxBpelDataEnvManager.getDataEnv(context,
					mainProcess.getProcess().getProcessDefinition());
			BxInterfaceProvider intf = mainProcess
					.getInterfaceProvider(BxPvmGenerator.BWPortTypeQName.getLocalPart());
			CountDownLatch latch = new CountDownLatch(1);
			ReplyHandler replyHandler = new ReplyHandler(latch, "onShutdown");
			intf.invoke(dataEnv.getDefaultSerializer().nodeArray(0),
					replyHandler, new BxInvocationInfo("onShutdown",
							BxMessageType.getBxMessageType(dataEnv
									.getDefaultMessageType().getValue()),
							getAppName(), getAppVersion(), moduleName,
							moduleVersion));
			try {
				latch.await();
			} catch (InterruptedException e) {
				// do nothing
			}
			if (replyHandler.getException() != null) {
				throw replyHandler.getException();
			}
		}
	}

	/**
	 * Starts the starters of a deployed and initialized module after applying module properties,
	 * setting state to ACTIVE. In fault-tolerant group mode, non-scalable modules start only on
	 * the leader, and scalable ones also start on other members only in load-balancing mode.
	 */
	@Override
	public synchronized void start() {
		// allow starters of non-scalable component only on primary node
		if (!isScalable() && system.getEngineContext().isFtgroupMode()
				&& !system.getGroupMessaging().isLeader())
			return;
		// allow starters of scalable component only on round robin nodes
		if (isScalable()
				&& !system.isFTgroupLBmode()
				&& system.getEngineContext().isFtgroupMode()
				&& !system.getGroupMessaging().isLeader())
			return;
		// A second start on an active module only restarts starters that are stopped and changes
		// nothing else.
		if (isActive()) {
			if (StarterState.STOPPED.equals(starterState)) {
				startStarters();
			}
			return;
		}
		if (!isInititalized()) {
			throw new BxException(BxMessageBundle.START_MODULE_FAILED,
					new Object[] { moduleName, moduleVersion,
							getAppName() + ' ' + getAppVersion() },
					new Exception("Module has never been initialized"), null);
		}
		// Clears module traits 1 and 2, which stopAgent and prepareToUndeploy set while the module
		// is being stopped.
		if (BxAttributes.getModuleTrait(context, module.getPmModule(), 1))
			BxAttributes.setModuleTrait(context, module.getPmModule(), 1,
					false);
		if (BxAttributes.getModuleTrait(context, module.getPmModule(), 2))
			BxAttributes.setModuleTrait(context, module.getPmModule(), 2,
					false);
		// Override system properties if specified
		try {
			// Each property below is read in its own try block, so a bad value is logged and the
			// rest still apply. A flow limit of zero or less is treated as no limit.
			flowLimit = moduleContext.getProperty(Integer.class,
					"flowLimit");
			if (flowLimit != null && flowLimit.intValue() <= 0)
				flowLimit = null;
			// Flow limiting is skipped later for modules reached over HTTP.
			isHttpTransport = checkIfHttpTransport();
		} catch (Throwable e) {
			system.getLog().error(BxMessageBundle.ACTION_FAILED_TO_COMPLETE,
					new Object[] { "set flow limit" }, null, e);
		}
		try {
			Short processPriority = moduleContext.getProperty(Short.class,
					"priority");
			// Priority defaults to NORMAL and is clamped to the LOW to EXCEPTIONAL range; a value
			// between them is kept as given.
			if (processPriority == null)
				priority = PmPriority.NORMAL.toCode();
			else if (processPriority.shortValue() < PmPriority.LOW.toCode())
				priority = PmPriority.LOW.toCode();
			else if (processPriority.shortValue() > PmPriority.EXCEPTIONAL
					.toCode())
				priority = PmPriority.EXCEPTIONAL.toCode();
			else
				priority = processPriority;
		} catch (Throwable e) {
			system.getLog().error(
					BxMessageBundle.ACTION_FAILED_TO_COMPLETE,
					new Object[] { "override process priority" }, null, e);
		}

		try {

			BxExtModuleContext.PagingStrategy pagingStrategy = moduleContext
					.getProperty(BxExtModuleContext.PagingStrategy.class,
							"pagingStrategy");
			// Pages on delete unless the module asks for page-on-idle.
			PmPagingStrategy strategy = PmPagingStrategy.PAGE_ON_DELETE;
			if (pagingStrategy != null) {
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
			}
			module.getPmModule().getLocalSettings(context).setSetting(
					"$PVM_PAGING_STRATEGY", strategy);
		} catch (Throwable e) {
			system.getLog().error(BxMessageBundle.ACTION_FAILED_TO_COMPLETE,
					new Object[] { "set paging strategy" }, null, e);
		}
		// Retain checkpoints
		try {
			Boolean retainCheckpoints = moduleContext.getProperty(
					Boolean.class, "retainFaultedCheckpoints");
			if (retainCheckpoints != null)
				module.getPmModule().getLocalSettings(context).setSetting(
						"$PVM_RETAIN_CHECKPOINTS", retainCheckpoints);
		} catch (Throwable e) {
			system
					.getLog()
					.error(
							BxMessageBundle.ACTION_FAILED_TO_COMPLETE,
							new Object[] { "set retain checkpoints for faulted instances" },
							null, e);
		}
		// Auto Recover Checkpoints
		try {
			Boolean autoRecover = moduleContext.getProperty(Boolean.class,
					"autoRecoverCheckpoints");
			// Stored inverted: autoRecoverCheckpoints=true writes false into
			// $PVM_MANUAL_CHECKPOINTS.
			if (autoRecover != null)
				module.getPmModule().getLocalSettings(context).setSetting(
						"$PVM_MANUAL_CHECKPOINTS", !autoRecover);
		} catch (Throwable e) {
			system
					.getLog()
					.error(
							BxMessageBundle.ACTION_FAILED_TO_COMPLETE,
							new Object[] { "set retain checkpoints for faulted instances" },
							null, e);
		}
		// dupkey timeout for checkpoints
		try {
			Integer dupKeyTimeout = moduleContext.getProperty(Integer.class,
					"dupKeyTimeout");
			// A timeout of zero is accepted; negative values leave the setting untouched.
			if (dupKeyTimeout != null && dupKeyTimeout.intValue() >= 0)
				module.getPmModule().getLocalSettings(context).setSetting(
						"$PVM_DUPKEY_TIMEOUT", dupKeyTimeout);
		} catch (Throwable e) {
			system
					.getLog()
					.error(
							BxMessageBundle.ACTION_FAILED_TO_COMPLETE,
							new Object[] { "Set valid dupkey timeout for checkpoints" },
							null, e);
		}

		// max jobs
		try {
			Integer maxJobs = moduleContext.getProperty(Integer.class,
					"maxJobs");
			// Unlike the other settings, maxJobs is always written, as null when absent or not
			// positive.
			if (maxJobs != null && maxJobs.intValue() <= 0)
				maxJobs = null;
			module.getPmModule().getLocalSettings(context).setSetting(
					"$PVM_MAX_JOBS", maxJobs);
		} catch (Throwable e) {
			system.getLog().error(BxMessageBundle.ACTION_FAILED_TO_COMPLETE,
					new Object[] { "set max jobs" }, null, e);
		}
		try {
			// Starters cannot run here while the non-scalable resource belongs to another engine;
			// recover switches them to STARTED later.
			starterState = (nonScalableResource != null && !nonScalableResource
					.getEngine(context).equals(context.getLocalEngine())) ? StarterState.CANNOT_START
					: StarterState.STARTED;
			// start event sources subscribers, if process is not singleton
			// with only binding starters present
			if (!mainProcess.isSingleton()
					|| ((BxProcessTemplateSingleton) mainProcess)
							.hasEventSourceStarter()) {
				mainProcess.changeEventSourcesState(starterState, false, false,
						false);
			}
			// start interface providers
			changeBindingsState(starterState, false, false, false);
			// set ready
			system.setModuleReady(module, true);
			state = ModuleState.ACTIVE;
		} catch (Throwable ex) {
			starterState = null;
			state = ModuleState.STOPPED;
			throw new BxException(BxMessageBundle.START_MODULE_FAILED,
					new Object[] { moduleName, moduleVersion,
							getAppName() + ' ' + getAppVersion() }, ex, null);
		}
	}

	/**
	 * Applies a starter state to all interface providers of the main process. Stopping carries on
	 * past failures and reports them together. Starting stops again every provider already started
	 * when one fails and rethrows the first error.
	 */
	public void changeBindingsState(
			com.tibco.bx.api.services.BxExtExecServiceAgent.StarterState state,
			boolean flowControl, boolean startersOnly, boolean nonStartersOnly)
			throws Exception {
		switch (state) {
		case STOPPED:
			changeState(mainProcess.getInterfaceProviders().values(), null,
					state, flowControl, startersOnly, nonStartersOnly, true);
			break;
		case STARTED:
			Set<BxExtInterfaceProvider> started = new HashSet<BxExtInterfaceProvider>();
			try {
				changeState(mainProcess.getInterfaceProviders().values(),
						started, state, flowControl, startersOnly,
						nonStartersOnly, false);
			} catch (Exception e) {
				try {
					changeState(started, null,
							com.tibco.bx.api.services.BxExtExecServiceAgent.StarterState.STOPPED,
							false, startersOnly, nonStartersOnly, true);
				} catch (Exception e1) {
					// ignore, catch some at best
				}
				throw e;
			}
			break;
		case CANNOT_START:
			changeState(mainProcess.getInterfaceProviders().values(), null,
					state, flowControl, startersOnly, nonStartersOnly, false);
			break;
		}
	}

	/**
	 * Starts or stops each interface provider that is not an event source, optionally limited to
	 * starter or non-starter operations, and audits starter changes. With continueOnException,
	 * failures are gathered into one ContainingException; otherwise the first one propagates.
	 */
	private void changeState(
			Collection<BxExtInterfaceProvider> interfaces,
			Set<BxExtInterfaceProvider> tracker,
			com.tibco.bx.api.services.BxExtExecServiceAgent.StarterState state,
			boolean flowControl, boolean startersOnly, boolean nonStartersOnly,
			boolean continueOnException) throws Exception {
		ContainingException exception = null;
		for (BxExtInterfaceProvider service : interfaces) {
			// Event sources are handled by changeEventSourcesState, not here.
			if (service.isEventSource())
				continue;
			// A null operation set means all operations; a filter that yields no operations skips
			// the provider.
			Set<String> operations = null;
			if (startersOnly) {
				operations = service.getStarterOperations();
			} else if (nonStartersOnly) {
				operations = service.getNonStarterOperations();
			}
			if ((startersOnly || nonStartersOnly)
					&& (operations == null || operations.isEmpty()))
				continue;
			try {
				// The application name is set per provider and cleared in finally even when the
				// provider fails.
				BxSystemImpl.setAppName(super.getAppName());
				// Only STARTED and STOPPED change the service; CANNOT_START falls through to the
				// audit and tracker steps alone.
				switch (state) {
				case STOPPED:
					moduleContext.stopService(service.getServiceName(),
							operations);
					if (system.getLog().isDebugEnabled()) {
						String ops = operations == null ? "all" : operations
								.toString();
						system.getLog().debug(
								"Stopping " + ops + " operations for service "
										+ service.getServiceName()
										+ ", module " + moduleName + '.'
										+ moduleVersion + ", application "
										+ appAgent.getName() + '.'
										+ appAgent.getVersion()
										+ " on engine "
										+ context.getLocalEngine().getAlias()
										+ " with id "
										+ context.getLocalEngine().getId());
					}
					break;
				case STARTED:
					moduleContext.startService(service.getServiceName(),
							operations);
					if (system.getLog().isDebugEnabled()) {
						String ops = operations == null ? "all" : operations
								.toString();
						system.getLog().debug(
								"Starting " + ops + " operations for service "
										+ service.getServiceName()
										+ ", module " + moduleName + '.'
										+ moduleVersion + ", application "
										+ appAgent.getName() + '.'
										+ appAgent.getVersion()
										+ " on engine "
										+ context.getLocalEngine().getAlias()
										+ " with id "
										+ context.getLocalEngine().getId());
					}
					break;
				}
				// Auditing happens when only starters were changed, or when all operations were
				// changed and the provider has starter operations.
				if (startersOnly
						|| (!nonStartersOnly && service.hasStarterOperations())) {
					system
							.getAuditHelper()
							.auditStarterEvent(
									this,
									mainProcess,
									service.getServiceName(),
									operations,
									BxStarterInfo.StarterType.BINDING,
									state,
									flowControl);
				}
				// Only providers that succeeded are tracked, so a failed start in
				// changeBindingsState undoes just those.
				if (tracker != null) {
					tracker.add(service);
				}
			} catch (Exception ex) {
				if (continueOnException) {
					if (exception == null) {
						exception = new ContainingException(ex);
					} else {
						exception.addChild(ex);
					}
				} else {
					throw ex;
				}
			} finally {
				BxSystemImpl.setAppName(null);
			}
		}
		if (exception != null) {
			throw exception;
		}
	}

	/**
	 * Called with the non-scalable resource when it moves to this engine; only a module in
	 * CANNOT_START takes it over and starts its event sources and bindings. Failures are printed
	 * and passed to the module context as asynchronous exceptions instead of being thrown.
	 */
	public synchronized void recover(PmResource resource) {
		if (StarterState.CANNOT_START.equals(starterState)) {
			try {
				if (system.getLog().isDebugEnabled())
					system.getLog().debug(
							"Starting executable module " + moduleName);
				nonScalableResource = resource;
				starterState = StarterState.STARTED;
				if (!mainProcess.isSingleton()
						|| ((BxProcessTemplateSingleton) mainProcess)
								.hasEventSourceStarter()) {
					mainProcess.changeEventSourcesState(starterState, false,
							false, false);
				}
				changeBindingsState(starterState, false, false, false);
			} catch (Throwable e) {
				e.printStackTrace();
				moduleContext.onAsyncException((e instanceof Exception) ? (Exception) e
						: new Exception(e));
			}
		}
	}

	/**
	 * Stops starters and cancels running instances, wrapping a failure as STOP_MODULE_FAILED.
	 */
	public void stop() {
		try {
			stopAgent(true);
		} catch (ContainingException e) {
			throw new BxException(BxMessageBundle.STOP_MODULE_FAILED,
					new Object[] { moduleName, moduleVersion,
							getAppName() + ' ' + getAppVersion() }, e, null);
		}
	}

	/**
	 * Same as setReady(false): stop failures are logged and reported asynchronously, never thrown.
	 */
	public void setReady() {
		try {
			setReady(false);
		} catch (ContainingException e) {
			system.getLog().error(BxMessageBundle.STOP_MODULE_FAILED,
					new Object[] { moduleName, moduleVersion,
							getAppName() + ' ' + getAppVersion() }, null, e);
		}
	}

	/**
	 * Brings the module to PREPARED_TO_UNDEPLOY without cancelling instances and signals readiness
	 * to undeploy. A module already STOPPED only wakes one thread waiting on this agent's monitor
	 * and signals readiness. Readiness is signalled even when stopping fails; reportError chooses
	 * between throwing and logging.
	 */
	private void setReady(boolean reportError) throws ContainingException {
		ContainingException exception = null;
		synchronized (this) {
			if (state.equals(ModuleState.STOPPED)) {
				notify();
				moduleContext.readyToUndeploy();
				appAgent.setReady();
				return;
			}
		}
		try {
			stopAgent(false);
			state = ModuleState.PREPARED_TO_UNDEPLOY;
		} catch (ContainingException e) {
			if (reportError)
				exception = e;
			else {
				system.getLog().error(BxMessageBundle.STOP_MODULE_FAILED,
						new Object[] { moduleName, moduleVersion,
								getAppName() + ' ' + getAppVersion() }, null, e);
				moduleContext.onAsyncException(e);
			}
		}
		// notify of successful module stop
		moduleContext.readyToUndeploy();
		appAgent.setReady();
		if (exception != null) {
			throw exception;
		}
	}

	/**
	 * Stops bindings and owned event sources, collecting every failure, and with checkInstances
	 * cancels all process instances and waits for them. Only ACTIVE and PREPARING_TO_UNDEPLOY
	 * modules are stopped; the module is marked not ready at the end.
	 */
	synchronized private void stopAgent(boolean checkInstances)
			throws ContainingException {
		if (!isActive()
				&& !state.equals(ModuleState.PREPARING_TO_UNDEPLOY))
			return;
		ContainingException exception = null;
		// In CANNOT_START nothing was started here, so only the state fields are reset.
		if (!StarterState.CANNOT_START.equals(starterState)) {
			// stop interface providers
			try {
				// If starters were already STOPPED, for example by the flow limit, only
				// non-starter operations still need stopping.
				changeBindingsState(StarterState.STOPPED, false, false,
						StarterState.STOPPED.equals(starterState));
			} catch (ContainingException e) {
				exception = e;
			} catch (Exception ex) {
				exception = new ContainingException(ex);
			}
			// stop event source subscribers
			if (!mainProcess.isSingleton()
					|| ((BxProcessTemplateSingleton) mainProcess)
							.hasEventSourceStarter()) {
				try {
					mainProcess.changeEventSourcesState(StarterState.STOPPED,
							false, false, StarterState.STOPPED
									.equals(starterState));
				} catch (ContainingException e) {
					if (exception == null) {
						exception = e;
					} else {
						exception.addChildren(e.getChildren());
					}
				} catch (Exception ex) {
					if (exception == null) {
						exception = new ContainingException(ex);
					} else {
						exception.addChild(ex);
					}
				}
			}
		}
		// Clears the flow-control marker so removeProcessInstance cannot restart the starters.
		flowLimitStarterState = null;
		starterState = StarterState.STOPPED;
		if (checkInstances) {
			// Cancel all "running" process instances
			try {
				PmProcessInstanceManager instMgr = context.getSession()
						.getProcessInstanceManager(
								system.getDefaultExecMode());
				// STOPPED is set before cancelling so isActive is false and completing instances
				// cannot trigger a flow-limit restart.
				state = ModuleState.STOPPED;
				BxAttributes.setModuleTrait(context, module.getPmModule(),
						1, true);
				// Cancellation is scheduled at EXCEPTIONAL priority, then all instances are polled
				// every 500 ms until they are in a final state. Trait 2 is set only once they are.
				if (!instMgr.allInstancesInFinalState(context, module
						.getPmModule(), null)) {
					instMgr.scheduleLifeCycleAction(context, module
							.getPmModule(), null, PmLifeCycle.Action.CANCEL,
							PmPriority.EXCEPTIONAL);
					while (true) {
						if (instMgr.allInstancesInFinalState(context, module
								.getPmModule(), null)) {
							break;
						}
						try {
							Thread.sleep(500);
						} catch (InterruptedException e) {
							// ignore
						}
					}
				}
				BxAttributes.setModuleTrait(context, module.getPmModule(),
						2, true);
			} catch (Exception ex) {
				if (exception == null) {
					exception = new ContainingException(ex);
				} else {
					exception.addChild(ex);
				}
			}
		}
		system.setModuleReady(module, false);
		if (exception != null) {
			throw exception;
		}
	}

	/**
	 * Tears down an initialized, inactive module and returns it to DEPLOYED so it can be
	 * undeployed or initialized again. Errors from destroying the tree or leaving the application
	 * agent are thrown only after the state reset and audit.
	 */
	public void destroy() {
		// For an activator whose startup completed, waits in 50 ms steps for the shutdown call to
		// complete, then resets both application flags for the next cycle.
		if(isActivator){
			if(appAgent.isStartCompleted()){
				while(!appAgent.isshutDownCompleted()){
					try {
						Thread.sleep(50);
					} catch (InterruptedException e) {
						if (system.getLog().isErrorEnabled())
							system.getLog().error("Error destroying Activator Componnent",null,null,e);
					}
				}
			}
			appAgent.setshutDownCompleted(false);
			appAgent.setStartCompleted(false);
		}
		
		synchronized (this) {
			if (isActive()) {
				throw new BxException(BxMessageBundle.DESTROY_MODULE_FAILED,
						new Object[] { moduleName, moduleVersion,
								getAppName() + ' ' + getAppVersion() },
						new Exception("Module has not been stopped"), null);
			}
		
			if (!isInititalized()) {
				throw new BxException(
						BxMessageBundle.DESTROY_MODULE_FAILED,
						new Object[] { moduleName, moduleVersion,
								getAppName() + ' ' + getAppVersion() },
						new Exception(
								"Module either has never been initialized or has already been destroyed"),
						null);
			}
			if (module != null) {
				// unregister references associated with this component
				system.getServiceManager().removeReferences(module.getId());
			}
			eventSourceProvider = null;
			ContainingException ex = null;
			// Only a tree owned by this module is destroyed; a singleton without event-source
			// starters stays with its owner.
			if (!mainProcess.isSingleton()
					|| ((BxProcessTemplateSingleton) mainProcess)
							.hasEventSourceStarter()) {
				try {
					mainProcess.destroy();
				} catch (ContainingException e) {
					ex = e;
				}
			}
			// remove component template instances from the application template
			// instance map
			try {
				appAgent.removeModule(this);
			} catch (ContainingException e) {
				if (ex == null) {
					ex = e;
				} else {
					ex = new ContainingException(e);
				}

			}
			// In distributed groups, other members are notified while the module is still active
			// or ready somewhere. graceful is "true" only for a module that reached
			// PREPARED_TO_UNDEPLOY.
			if (context.getGroup().getType()
					.equals(PmGroup.Type.DISTRIBUTED)
					&& (context.getSession().getModuleManager().isActive(
							context, module.getPmModule()) || context.getGroup()
							.isModuleReady(context, module.getPmModule()))) {
				Map<String, String> data = new HashMap<String, String>();
				data.put("moduleURI", module.getId());
				data
						.put("graceful", String
								.valueOf(state
										.equals(ModuleState.PREPARED_TO_UNDEPLOY)));
				context.getGroup().sendNotification(context,
						30000, data);
			}
			// The module is disabled only when it is neither ready nor active in the group.
			if (!context.getGroup().isModuleReady(context, module.getPmModule())
					&& !context.getSession().getModuleManager().isActive(
							context, module.getPmModule()))
				system.setModuleEnabled(module, false);
			state = ModuleState.DEPLOYED;
			// Notify audit of component destroyal
			system.getAuditHelper().doModuleCallback(module.getPmModule(),
					BxAuditHelper.ComponentEventType.DESTROY);
			if (ex != null) {
				throw new BxException(BxMessageBundle.DESTROY_MODULE_FAILED,
						new Object[] { moduleName, moduleVersion,
								getAppName() + ' ' + getAppVersion() }, ex,
						null);
			}
		}
	}

	/**
	 * Bookkeeping when a process instance ends. It releases its template revision and, for
	 * main-process instances, lowers the running count and may resume starters stopped by the flow
	 * limit.
	 */
	public void removeProcessInstance(PmProcessInstance process) {
		if (!mainProcess.isSingleton()) {
			synchronized (revisions) {
				if (!revisions.isEmpty()) {
					Integer revision = (Integer) BxAttributes.TEMPLATE_REVISION_ID
							.getValue(context, process);
					// The instance's revision counter is decreased. A revision that drops to zero
					// and is not the latest is removed and its slot set to null, so other revision
					// indexes stay valid. Example: revisions 0 to 2 with latest 2; when revision 0
					// goes from 1 to 0, it is removed.
					if (revisions.size() > revision.intValue()
							&& revisions.get(revision) != null) {
						int count = (revisionsProcessCount.get(revision)) - 1;
						revisionsProcessCount.put(revision, count);
						if (count == 0 && !revision.equals(getLastRevision())) {
							try {
								mainProcess.removeRevision(revision);
								revisions.set(revision, null);
							} catch (ContainingException e) {
								system.getLog().error(
										BxMessageBundle.ACTION_FAILED_TO_COMPLETE,
										new Object[] {
												"remove revision #" + revision },
										null, e);
							}
						}
					}
				}
			}
		}
		// Instances of other definitions, such as called subprocesses, are not counted against the
		// flow limit.
		if (mainProcess.getProcess().getProcessDefinition().getId()
				.getPrimaryId() != ((IpmWuId) process.getId())
				.getObjectDefId())
			return;
		atomicProcessInstances.decrementAndGet();
		if (flowLimit != null) {
			synchronized (flowLimit) {
				// Starters are resumed only after the flow limit stopped them while the module is
				// active. Example: limit 10, count drops from 10 to 9, so starters restart with
				// flow control.
				if (flowLimitStarterState != null
						&& StarterState.STOPPED.equals(starterState) && isActive()
						&& atomicProcessInstances.get() < flowLimit.intValue()) {
					if (system.getLog().isInfoEnabled()) {
						system.getLog().info("Flow limit: starting starters "
								+ atomicProcessInstances.get(), "Flow limit",
								null, null);
					}
					// resume starters on the module
					startStarters(true);
				}
			}
		}
	}

	/**
	 * Finds the template instance for a work unit. A singleton is taken from the agent of the
	 * prototype's module; otherwise the TEMPLATE_INSTANCE_ID attribute of the work unit's process
	 * is looked up here. Neither may be missing.
	 */
	public BxProcessTemplateInstance getTemplateInstance(PmWorkUnit wu) {
		PmWorkUnit proto = wu.getPrototype(context);
		BxProcessTemplateInstance ti;
		if (BxAttributes.IS_SINGLETON.getBooleanValue(context, proto
				.getProcess(context))) {
			BxExtServiceAgent agent = (BxExtServiceAgent) system
					.getServiceManager().getServiceAgent(
							proto.getModule(context));
			ti = agent.getSingleton(proto.getProcess(context).getName(context));
			if (ti == null) {
				throw new BxException(
						BxMessageBundle.SINGLETON_NOT_FOUND,
						new Object[] { proto.getModule(context).getName(context),
								BxVersionHelper.getVersion(context, proto.getModule(context)),
								agent.getAppName() + ' ' + agent.getAppVersion(),
								proto.getProcess(context).getName(context) },
						null, null);
			}
		} else {
			// A null id resolves to the main process through getTemplateInstance(String).
			String id = (String) BxAttributes.TEMPLATE_INSTANCE_ID.getValue(context, wu.getProcess(context));
			ti = getTemplateInstance(id);
			if (ti == null) {
				throw new BxException(
						BxMessageBundle.TEMPLATE_INSTANCE_NOT_FOUND,
						new Object[] { id }, null, null);
			}
		}
		return ti;
	}

	public BxProcessTemplateInstance getTemplateInstance(String id) {
		// Null stands for the main process, which may be a singleton absent from the map.
		if (id == null)
			return mainProcess;
		return processTemplateInstances.get(id);
	}

	/**
	 * Maps a receiving task to an operation id of an interface provider in its template instance.
	 * Event receivers use the "eventSource" service and the id of the event source bound to the
	 * task's prototype; other tasks use their partner link and operation attributes.
	 */
	public long getPartnerOpId(PmTask task) {
		BxProcessTemplateInstance instance = getTemplateInstance(task);
		String serviceName;
		String operation;
		if (task.isBehaviorInstanceof(context,
				BxOnReceiveEventBehavior.class)
				|| task.isBehaviorInstanceof(context,
						BxReceiveEventBehavior.class)) {
			serviceName = "eventSource";
			operation = instance.getEventSource(
					task.getPrototype(context).getId().getURI(context))
					.getEventSource().getId();
		} else {
			serviceName = (String) BxAttributes.PARTNER_LINK.getValue(context,
					task);
			operation = (String) BxAttributes.OPERATION.getValue(context, task);
		}
		BxExtInterfaceProvider intf = instance
				.getInterfaceProvider(serviceName);
		if (intf != null) {
			return intf.getOperationId(operation);
		}
		throw new BxException(BxMessageBundle.MISSING_INTERFACE_PROVIDER,
				new String[] { serviceName }, null, null);
	}

	/**
	 * Rejects a null service name with MISSING_VALUE; the returned provider may still be null if
	 * the template instance has none by that name.
	 */
	private BxExtInterfaceProvider getInterfaceProvider(PmTask task,
			String serviceName) {
		if (serviceName != null) {
			BxProcessTemplateInstance instance = getTemplateInstance(task);
			return instance.getInterfaceProvider(serviceName);
		}
		throw new BxException(BxMessageBundle.MISSING_VALUE,
				new Object[] { "serviceName" }, null,
				null);
	}

	public BxProcessTemplateInstance getMainProcess() {
		return mainProcess;
	}

	public boolean isExecutable() {
		return true;
	}

	/**
	 * Resumes starters that were stopped, without flow control.
	 */
	public synchronized void startStarters() {
		startStarters(false);
	}

	/**
	 * Acts only from STOPPED. Event-source starters start before binding starters; the marker
	 * becomes true under flow control and null otherwise.
	 */
	private void startStarters(boolean flowControl) {
		if (StarterState.STOPPED.equals(starterState)) {
			try {
				starterState = StarterState.STARTED;
				mainProcess.changeEventSourcesState(starterState, flowControl,
						true, false);
				changeBindingsState(starterState, flowControl, true, false);
				flowLimitStarterState = (flowControl) ? true : null;
			} catch (Throwable e) {
				throw new BxException(BxMessageBundle.START_MODULE_FAILED,
						new Object[] { moduleName, moduleVersion,
								getAppName() + ' ' + getAppVersion() }, e, null);
			}
		}
	}

	/**
	 * Stops only starter operations, wrapping failures as STOP_MODULE_FAILED.
	 */
	public synchronized void stopStarters() {
		try {
			stopStarters(false);
		} catch (ContainingException e) {
			throw new BxException(BxMessageBundle.STOP_MODULE_FAILED,
					new Object[] { moduleName, moduleVersion,
							getAppName() + ' ' + getAppVersion() }, e, null);
		}
	}

	/**
	 * Stops every non-starter binding and event source while marking starters STOPPED; both steps
	 * are attempted and their failures combined. A module in CANNOT_START is left alone.
	 */
	public synchronized void stopNonStarters() throws ContainingException {
		if (!StarterState.CANNOT_START.equals(starterState)) {
			ContainingException ex = null;
			// stop starters
			starterState = StarterState.STOPPED;
			// stop interface providers except the starters
			try {
				changeBindingsState(starterState, false, false, true);
			} catch (Exception e) {
				ex = new ContainingException(e);
			}
			// stop event source subscribers except the starters
			try {
				mainProcess.changeEventSourcesState(starterState, false, false,
						true);
			} catch (Exception e) {
				if (ex == null)
					ex = new ContainingException(e);
				else
					ex.addChild(e);
			}
			if (ex != null)
				throw ex;
		}
	}

	/**
	 * Stops starter bindings, then starter event sources, only when starters are STARTED,
	 * collecting both failures. The flow marker is updated even when nothing was running: false
	 * under flow control, null otherwise.
	 */
	private void stopStarters(boolean flowControl) throws ContainingException {
		ContainingException exception = null;
		if (StarterState.STARTED.equals(starterState)) {
			starterState = StarterState.STOPPED;
			// stop interface providers
			try {
				changeBindingsState(starterState, flowControl, true, false);
			} catch (ContainingException e) {
				exception = e;
			} catch (Exception ex) {
				exception = new ContainingException(ex);
			}
			// stop event source subscribers
			try {
				mainProcess.changeEventSourcesState(starterState, flowControl,
						true, false);
			} catch (ContainingException e) {
				if (exception == null) {
					exception = e;
				} else {
					exception.addChildren(e.getChildren());
				}
			} catch (Exception ex) {
				if (exception == null) {
					exception = new ContainingException(ex);
				} else {
					exception.addChild(ex);
				}
			}
		}
		if (flowControl)
			flowLimitStarterState = false; // flow controlled condition
		else
			flowLimitStarterState = null;
		// not flow controlled
		if (exception != null)
			throw exception;
	}

	/**
	 * Only an ACTIVE module can pause; starters are left running and only module readiness is
	 * cleared.
	 */
	public synchronized void pause() {
		if (state.equals(ModuleState.ACTIVE)) {
			system.setModuleReady(module, false);
			state = ModuleState.PAUSED;
		}
	}

	/**
	 * Only a PAUSED module resumes; any other state is ignored.
	 */
	public synchronized void resume() {
		if (state.equals(ModuleState.PAUSED)) {
			system.setModuleReady(module, true);
			state = ModuleState.ACTIVE;
		}
	}

	/**
	 * Removes everything deploy created, in one transaction under the group lock. The agent is
	 * deleted and state set to NOT_DEPLOYED only after the commit; failures roll back and throw
	 * UNDEPLOY_MODULE_FAILED.
	 */
	public synchronized void undeploy() {
		if (state.equals(ModuleState.NOT_DEPLOYED)) {
			return;
		}
		context.getGroup().acquireLock(context);
		try {
			system.startTransaction();
			if (replyResource != null
					&& context.getSession().getResourceManager().deleteResource(
							context, replyResource)) {
				if (system.getLog().isDebugEnabled())
					system.getLog().debug(
							"Removing reply resource "
									+ replyResource.getName(context));
			}
			if (nonScalableResource != null
					&& context.getSession().getResourceManager().deleteResource(
							context, nonScalableResource)) {
				if (system.getLog().isDebugEnabled())
					system.getLog().debug(
							"Removing non-scalable resource "
									+ nonScalableResource.getName(context));
			}
			PmBpelMsgService msgService = PmBpelMsgServiceManager
					.getMessageService(context);
			msgService.deleteServices(context, moduleName, appAgent.getName(),
					module.getPvmVersion());
			String appName = appAgent.getName();
			// The application version is parsed as a float and truncated, so "2.1" becomes 2; the
			// application-wide "waitNotify" service is found by the application name in three
			// positions.
			Integer version = (int) Float.parseFloat(appAgent.getVersion());
			String serviceName = "waitNotify";
			Long serviceId = msgService.getServiceId(context, serviceName,
					appName, appName, appName, version);
			if (serviceId != null) {
				if (system.getLog().isDebugEnabled()) {
					system.getLog().debug(
							"Removing service " + serviceName + " with id "
									+ serviceId
									+ " and its corresponding operations");
				}
				msgService.deleteService(context, serviceId);
			}

			// Template resources are released only for a non-singleton main process, matching the
			// cleanup in deploy.
			if (!mainProcess.isSingleton()) {
				// remove component from the application template instance map
				mainProcess.releaseTemplateInstanceResources();
			}
			// undeploy process definition, module and module definition
			// and data environment
			BxBpelHelpers.undeployModule(context, module.getPmModule(), false);

			PmCheckpointService checkpointService = (PmCheckpointService) context
					.getService("Checkpoint",
							PmCheckpointService.class);
			// Checkpoints are removed only when the engine provides a checkpoint service.
			if (checkpointService != null)
				checkpointService
						.removeCheckpoints(context, module.getPmModule());
			appAgent.cleanup();
			system.commitTransaction();
			system.getServiceManager().deleteServiceAgent(this);
			state = ModuleState.NOT_DEPLOYED;
		} catch (Throwable e) {
			try {
				system.rollbackTransaction();
			} catch (PmTransactionException e1) {
				// do nothing, rollback on best effort basis
			}
			throw new BxException(
					BxMessageBundle.UNDEPLOY_MODULE_FAILED,
					new Object[] { moduleName, moduleVersion,
							getAppName() + ' ' + getAppVersion() }, e, null);
		} finally {
			try {
				context.getGroup().releaseLock(context);
			} catch (Throwable e) {
			}
		}
	}

	/**
	 * Moves toward undeployment without cancelling instances. If trait 2 is already set, the
	 * module goes straight to setReady. Otherwise it sets trait 1, stops starters and either
	 * finishes now or waits in PREPARING_TO_UNDEPLOY. Collected failures surface as
	 * STOP_MODULE_FAILED.
	 */
	public synchronized void prepareToUndeploy() {
		if (state.equals(ModuleState.NOT_DEPLOYED))
			return;
		boolean prepared = BxAttributes.getModuleTrait(context, module
				.getPmModule(), 2);
		ContainingException exception = null;
		if (prepared) {
			try {
				setReady(true);
			} catch (ContainingException e) {
				exception = e;
			}
		} else {
			BxAttributes.setModuleTrait(context, module.getPmModule(),
					1, true);
			try {
				stopStarters(false);
			} catch (ContainingException e) {
				exception = e;
			}
			// When the module is not yet ready, state becomes PREPARING_TO_UNDEPLOY, a state
			// stopAgent still handles.
			if (BxBpelHelpers.isReadyForUndeploy(context, module.getPmModule())) {
				BxAttributes.setModuleTrait(context, module.getPmModule(),
						2, true);
				try {
					setReady(true);
				} catch (ContainingException e) {
					if (exception == null) {
						exception = e;
					} else {
						exception.addChildren(e.getChildren());
					}
				}
			} else
				state = ModuleState.PREPARING_TO_UNDEPLOY;
		}
		if (exception != null) {
			throw new BxException(BxMessageBundle.STOP_MODULE_FAILED,
					new Object[] { moduleName, moduleVersion,
							getAppName() + ' ' + getAppVersion() }, exception,
					null);
		}
	}

	/**
	 * Adds a new property revision for newly started instances. The previous latest revision is
	 * dropped first if no instance uses it. Example: revisions [r0] with r0 unused; r0 is removed
	 * and its slot nulled, and the new map lands at index 1.
	 */
	public void update(Map<String, Object> properties) {
		try {
			if (!isInititalized())
				throw new Exception("Module has never been initialized");
			if (mainProcess.isSingleton()) // process or resource is a problem
				// for the singleton
				throw new Exception(
						"Cannot update component module referencing singleton");
			synchronized (revisions) {
				// clear unused revisions
				Integer revId = getLastRevision();
				if (revId != null
						&& revisionsProcessCount.get(revId).intValue() == 0) {
					try {
						mainProcess.removeRevision(revId);
						revisions.set(revId, null);
					} catch (ContainingException e) {
						system
								.getLog()
								.error(
										BxMessageBundle.ACTION_FAILED_TO_COMPLETE,
										new Object[] { "remove revision #"
												+ revId }, null, e);
					}
				}
				// add new revision
				revisions.add(Collections.unmodifiableMap(properties));
				revId = revisions.size() - 1;
				revisionsProcessCount.put(revId, 0);
				mainProcess.addRevision(revId);
			}
		} catch (Throwable e) {
			throw new BxException(BxMessageBundle.UPDATE_MODULE_FAILED,
					new Object[] { moduleName, moduleVersion,
							getAppName() + ' ' + getAppVersion() }, e, null);
		}
	}

	public boolean isErrorHandler() {
		return onError;
	}

	/**
	 * For an error-handler module, starts a new main process instance under the main process
	 * agent's class loader.
	 */
	public void onError() {
		if (onError) {
			ClassLoader startingClassLoader = Thread.currentThread()
					.getContextClassLoader();
			Thread.currentThread().setContextClassLoader(
					mainProcess.getAgent().getModuleClassLoader());
			try {
				PmProcessInstance instance = BxBpelHelpers
						.createProcessInstance(context, mainProcess
								.getProcess().getProcessDefinition(), module);
				instance.scheduleLifeCycleAction(context, PmLifeCycle.Action.START, null);
			} finally {
				Thread.currentThread()
						.setContextClassLoader(startingClassLoader);
			}
		}
	}

	/**
	 * Handles an event timeout reported for a message. A null service or operation matches
	 * anything; a match starts a new instance of the handler's process and feeds the pending
	 * message into its timeout task. The original message and its content are then deleted and the
	 * method returns true; otherwise it returns false.
	 */
	public boolean eventTimeout(String serviceName, String operationName,
			long messageId, long pendingMessageId) {
		if (onEvent != null) {
			ClassLoader startingClassLoader = Thread.currentThread()
					.getContextClassLoader();
			Thread.currentThread().setContextClassLoader(
					mainProcess.getAgent().getModuleClassLoader());
			try {
				if ((serviceName == null || serviceName.equals(onEvent
						.getServiceName()))
						&& (operationName == null || operationName
								.equals(onEvent.getOperationName()))) {
					PmProcessInstance instance = BxBpelHelpers
							.createProcessInstance(context, onEvent
									.getInstance().getProcess()
									.getProcessDefinition(), module);
					BxProcessBehavior.processInputMessage(context, instance,
							onEvent.getTask().getId(), messageId,
							pendingMessageId, true);
					instance.scheduleLifeCycleAction(context, PmLifeCycle.Action.START,
							null);
					// delete the original message
					PmBpelMsgService msgService = PmBpelMsgServiceManager
							.getMessageService(context);
					msgService.deletePendingMessages(context, messageId);
					msgService.deleteMessageContent(context, messageId);
					return true;
				}
			} finally {
				Thread.currentThread()
						.setContextClassLoader(startingClassLoader);
			}
		}
		return false;
	}

	/**
	 * Every state past DEPLOYED counts as initialized, including STOPPED, PAUSED and the undeploy
	 * states.
	 */
	public boolean isInititalized() {
		if (state.equals(ModuleState.NOT_DEPLOYED)
				|| state.equals(ModuleState.DEPLOYED)) {
			return false;
		}
		return true;
	}

	private boolean isActive() {
		return state.equals(ModuleState.ACTIVE);
	}

	public boolean isActivator() {
		return isActivator;
	}

	/**
	 * Prepares a new instance and enforces the flow limit. It sets the priority and stamps the
	 * instance with the current revision so removeProcessInstance can release it. When a
	 * main-process instance pushes the count to the limit, starters are stopped.
	 */
	public void startProcessInstance(PmProcessInstance instance) {
		// override system properties if specified
		if (!instance.isInline(context)) {
			// do not override priority for inline process instances
			if (this.priority == null) {
				Short initialPriority = (Short) BxAttributes.INITIAL_PRIORITY
						.getValue(context, instance);
				if (initialPriority != null) {
					instance.setPriorityInt(context, initialPriority
							.shortValue());
				}
			} else {
				// OVERRIDE INITIAL PRIORITY
				instance.setPriorityInt(context, this.priority.shortValue());
			}

		}
		if (!mainProcess.isSingleton()) {
			synchronized (revisions) {
				Integer revision = getLastRevision();
				if (revision != null) {
					// increment number of process instances using the revision
					int count = (revisionsProcessCount.get(revision)) + 1;
					revisionsProcessCount.put(revision, count);
					instance.setAttributeValue(context,
							BxAttributes.TEMPLATE_REVISION_ID.getName(),
							revision);
				}
			}
		}
		if (mainProcess.getProcess().getProcessDefinition().getId()
				.getPrimaryId() != ((IpmWuId) instance.getId())
				.getObjectDefId())
			return;
		// The count is kept even for HTTP modules; only the limit check is skipped for them.
		atomicProcessInstances.incrementAndGet();
		if(!isHttpTransport){
			if (flowLimit != null) {
				synchronized (flowLimit) {
					// Example: limit 5; the fifth main-process instance brings the count to 5 (5 ≥
					// 5), so starters stop under flow control.
					if (StarterState.STARTED.equals(starterState)
							&& atomicProcessInstances.get() >= flowLimit.intValue()) {
						if (system.getLog().isInfoEnabled()) {
							system.getLog().info(
									"Flow limit reached, stopping starters "
											+ atomicProcessInstances.get(), "Flow limit",
									null, null);
						}
						// stop starters on the module
						try {
							stopStarters(true);
						} catch (ContainingException e) {
							system
									.getLog()
									.error(
											BxMessageBundle.ACTION_FAILED_TO_COMPLETE,
											new Object[] { "Stopping starters for module "
													+ moduleName
													+ ", version "
													+ moduleVersion
													+ ", application "
													+ getAppName()
													+ ' '
													+ getAppVersion() },
											null, e);
						}
					}
				}
			}
		}
	}

	/**
	 * Replaces the flow limit and returns the old one, or 0 if none was set. Raising it while the
	 * flow limit holds starters stopped restarts them without checking the count. Lowering it
	 * below the running count while starters run stops them. Example: 10 to 5 with 7 running stops
	 * starters and returns 10.
	 */
	public int updateFlowLimit(int flowLimit) {
		if (this.flowLimit != null) {
			synchronized (this.flowLimit) {
				if (this.flowLimit < flowLimit
						&& flowLimitStarterState != null
						&& flowLimitStarterState == false
						&& StarterState.STOPPED.equals(starterState)
						&& isActive()) {
					// restart flow limit starters
					try {
						// Resume starters on the module
						startStarters(true);
					} catch (Exception e) {
						system
								.getLog()
								.error(
										BxMessageBundle.ACTION_FAILED_TO_COMPLETE,
										new Object[] { "Starting starters for module "
												+ moduleName
												+ ", version "
												+ moduleVersion
												+ ", application "
												+ getAppName()
												+ ' '
												+ getAppVersion() }, null, e);
					}
				}
				if (this.flowLimit > flowLimit
						&& atomicProcessInstances.get() >= flowLimit
						&& StarterState.STARTED.equals(starterState)) {
					// stop starters
					try {
						stopStarters(true);
					} catch (Exception e) {
						system
								.getLog()
								.error(
										BxMessageBundle.ACTION_FAILED_TO_COMPLETE,
										new Object[] { "Stopping starters for module "
												+ moduleName
												+ ", version "
												+ moduleVersion
												+ ", application "
												+ getAppName()
												+ ' '
												+ getAppVersion() }, null, e);
					}
				}
			}
		}
		// With no previous limit, no starter changes happen; the new value is simply stored.
		int oldValue = ((this.flowLimit == null) ? 0 : this.flowLimit
				.intValue());
		this.flowLimit = Integer.valueOf(flowLimit);
		return oldValue;
	}
	
	/**
	 * Function is called on service activation to verify the transport type used for EPR 
	 * @return true if the module is reached over an HTTP transport
	 */
	private boolean checkIfHttpTransport() {
		// Checks the transport of every interface provider of the main process, then scans the
		// event sources registered for its definition and assigns the result from whether their
		// configuration text contains the HTTP receiver marker.
		boolean httpTransport = false;
		Collection<BxExtInterfaceProvider> bxExtInterfaceProviders = mainProcess
				.getInterfaceProviders().values();
		if (bxExtInterfaceProviders != null
				&& !bxExtInterfaceProviders.isEmpty()) {
			for (BxExtInterfaceProvider bxExtInterfaceProvider : bxExtInterfaceProviders) {
				String type = moduleContext
						.getTransportType(bxExtInterfaceProvider
								.getServiceName());
				if (type != null && type.equalsIgnoreCase(HTTP_TRANSPORT)) {
					httpTransport = true;
				}
			}
		}

		Map<PmTask, ConfigurationDetails> events = system
				.getEventSources(mainProcess.getProcess()
						.getProcessDefinition().getId().getURI(context));

		if (events != null && !events.isEmpty()) {
			for (Map.Entry<PmTask, ConfigurationDetails> info : events.entrySet()) {
				ConfigurationDetails configurationDetails = info.getValue();
				httpTransport = configurationDetails.getConfig().toString()
						.contains(HTTP_RECEIVER_ACTIVITY);
			}
		}
		return httpTransport;
	}

	/**
	 * String concatenation yields "null" when no flow limit is set.
	 */
	public String getFlowLimit() {
		return "" + flowLimit;
	}

	/**
	 * Matches the main process by its agent's module name and process name, then searches the rest
	 * of the tree.
	 */
	public BxProcessTemplateInstance findTemplateInstance(String moduleName,
			String processName) {
		if (mainProcess.getAgent().getName().equals(moduleName)
				&& mainProcess.getProcess().getName().equals(processName)) {
			return mainProcess;
		}
		return mainProcess.findTemplateInstance(moduleName, processName);
	}

	public BxApplicationAgentImpl getAppAgent() {
		return appAgent;
	}

	/**
	 * Reads the NON_SCALABLE attribute on each call; start uses it to decide which nodes may run
	 * starters.
	 */
	public boolean isScalable() {
		return !BxAttributes.NON_SCALABLE.getBooleanValue(context, mainProcess
				.getProcess().getProcessDefinition());
	}

	@Override
	public boolean isAutoStart() {
		return autoStart;
	}

	@Override
	public void setAutoStart(boolean autoStart) {
		this.autoStart = autoStart;
	}

	/**
	 * One-way reply endpoint for onStartUp and onShutDown. The send methods ignore messages;
	 * completion or an exception counts down the single-count latch, releasing the waiting thread.
	 * An exception is kept so the caller can rethrow it.
	 */
	private class ReplyHandler implements BxReplyEndpointReference,
			Serializable {
		private static final long serialVersionUID = 1L;
		private BxMessageType messageType;
		private final String operationName;
		private CountDownLatch latch;
		private Exception exception = null;

		public ReplyHandler(CountDownLatch latch, String operationName) {
			this.latch = latch;
			this.operationName = operationName;
		}

		public <T> void send(T[] msg, BxInvocationInfo invokeInfo)
				throws Exception {
		}

		public <T> void send(T[] msg, BxResponseListener listener,
				BxInvocationInfo invokeInfo) throws Exception {
		}

		public <T> void sendFault(QName faultName, T[] msg,
				BxInvocationInfo invokeInfo) throws Exception {
		}

		public void onException(String message, Throwable exception) {
			// The message and cause are wrapped so the waiting caller rethrows one Exception.
			this.exception = new Exception(message, exception);
			try {
				this.latch.countDown();
			} catch (Throwable e) {
				// ignore, countdown on the best effort basis
			}
		}

		public void onCompletion() {
			try {
				this.latch.countDown();
			} catch (Throwable e) {
				// ignore, countdown on the best effort basis
			}
		}

		public BxMessageType getMessageType() {
			return this.messageType;
		}

		public void setMessageType(BxMessageType messageType) {
			this.messageType = messageType;
		}

		public String getOperationName() {
			return this.operationName;
		}

		public OperationType getMep() {
			return OperationType.ONE_WAY;
		}

		public Exception getException() {
			return exception;
		}
	}

	/**
	 * Holds the main process's timeout task id and the service and operation that init resolves
	 * for it; eventTimeout compares incoming events against these.
	 */
	public class OnEventTimeoutHandler {
		private String serviceName;
		private String operationName;
		private PmTask task = null;
		private String taskId;
		private BxProcessTemplateInstance instance;

		public OnEventTimeoutHandler(String taskId,
				BxProcessTemplateInstance instance) {
			this.taskId = taskId;
			this.instance = instance;
		}

		public BxProcessTemplateInstance getInstance() {
			return instance;
		}

		public String getServiceName() {
			return serviceName;
		}

		public String getOperationName() {
			return operationName;
		}

		public PmTask getTask() {
			// With no cached task, the task is looked up by id through the context's object finder
			// on every call.
			return task == null ? (PmTask) context.getObjectFinder().findObject(
					taskId) : task;
		}

		public void setServiceName(String serviceName) {
			this.serviceName = serviceName;
		}

		public void setOperationName(String operationName) {
			this.operationName = operationName;
		}
	}
}
