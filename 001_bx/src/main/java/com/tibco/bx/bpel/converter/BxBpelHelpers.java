/*
 * Converts BPEL documents into process definitions and manages the life cycle of the modules that
 * hold them. getBPELResource registers extension deserializers in the shared BPEL registry and in
 * the system's own registry, then parses the document. addProcess passes the parsed process to a
 * BxPvmGenerator inside a transaction and publishes the result on the module's management bean.
 * createModuleVersion and deployModule prepare and deploy a module; undeployModule cancels timers,
 * waits for or deletes instances, and removes the module with its bean, cached descriptor and data
 * environment. addProcess and undeployModule start, commit or roll back a transaction only when
 * none is already in progress, so callers can run them inside their own transaction.
 */
package com.tibco.bx.bpel.converter;

import com.tibco.bx.BxLogger;
import com.tibco.bx.api.BxModule;
import com.tibco.bx.api.BxSystem;
import com.tibco.bx.api.monitor.BxAuditHelper;
import com.tibco.bx.api.services.BxExtServiceAgent;
import com.tibco.bx.api.services.BxServiceAgent;
import com.tibco.bx.bpelExtension.BxExtensionRegistry;
import com.tibco.bx.bpelExtension.extensions.AuditDescriptor;
import com.tibco.bx.bpelExtension.extensions.ExtensionsPackage;
import com.tibco.bx.bpelExtension.extensions.ProcessInfo;
import com.tibco.bx.bpelExtension.extensions.ProcessTemplateConfigurations;
import com.tibco.bx.bpelExtension.extensions.ReferenceWire;
import com.tibco.bx.bpelExtension.extensions.Tags;
import com.tibco.bx.bpelExtension.extensions.VariableDescriptor;
import com.tibco.bx.bpelExtension.extensions.misc.ActivityContextDeserializer;
import com.tibco.bx.bpelExtension.extensions.misc.ActivityExtensionDeserializer;
import com.tibco.bx.bpelExtension.extensions.misc.AdhocEventDeserializer;
import com.tibco.bx.bpelExtension.extensions.misc.AuditDescriptorDeserializer;
import com.tibco.bx.bpelExtension.extensions.misc.BxBPELResourceFactoryImpl;
import com.tibco.bx.bpelExtension.extensions.misc.CallProcessDeserializer;
import com.tibco.bx.bpelExtension.extensions.misc.CheckpointDeserializer;
import com.tibco.bx.bpelExtension.extensions.misc.CriticalSectionDeserializer;
import com.tibco.bx.bpelExtension.extensions.misc.EventTimeoutDeserializer;
import com.tibco.bx.bpelExtension.extensions.misc.ExtActivityDeserializer;
import com.tibco.bx.bpelExtension.extensions.misc.GetSharedVariableDeserializer;
import com.tibco.bx.bpelExtension.extensions.misc.GlobalSignalMappingsDeserializer;
import com.tibco.bx.bpelExtension.extensions.misc.InitiateDeserializer;
import com.tibco.bx.bpelExtension.extensions.misc.InputBindingsDeserializer;
import com.tibco.bx.bpelExtension.extensions.misc.InterfaceContextDeserializer;
import com.tibco.bx.bpelExtension.extensions.misc.IntermediateEventDeserializer;
import com.tibco.bx.bpelExtension.extensions.misc.MilestoneDeserializer;
import com.tibco.bx.bpelExtension.extensions.misc.ModelUtil;
import com.tibco.bx.bpelExtension.extensions.misc.NamespaceRegistryDeserializer;
import com.tibco.bx.bpelExtension.extensions.misc.NotifyDeserializer;
import com.tibco.bx.bpelExtension.extensions.misc.OnMilestoneDeserializer;
import com.tibco.bx.bpelExtension.extensions.misc.OnNotificationTimeoutDeserializer;
import com.tibco.bx.bpelExtension.extensions.misc.OnReceiveEventExtensionElementDeserializer;
import com.tibco.bx.bpelExtension.extensions.misc.ParametersDeserializer;
import com.tibco.bx.bpelExtension.extensions.misc.ProcessInfoDeserializer;
import com.tibco.bx.bpelExtension.extensions.misc.ProcessTemplateConfigurationsDeserializer;
import com.tibco.bx.bpelExtension.extensions.misc.ReceiveEventActivityDeserializer;
import com.tibco.bx.bpelExtension.extensions.misc.ReceiveNotificationDeserializer;
import com.tibco.bx.bpelExtension.extensions.misc.ReferenceWireDeserializer;
import com.tibco.bx.bpelExtension.extensions.misc.ReplyImmediateDeserializer;
import com.tibco.bx.bpelExtension.extensions.misc.ScriptDeserializer;
import com.tibco.bx.bpelExtension.extensions.misc.SetSharedVariableDeserializer;
import com.tibco.bx.bpelExtension.extensions.misc.SignalDeserializer;
import com.tibco.bx.bpelExtension.extensions.misc.SignalEventDeserializer;
import com.tibco.bx.bpelExtension.extensions.misc.SignalUpdateEventDeserializer;
import com.tibco.bx.bpelExtension.extensions.misc.StartEventDeserializer;
import com.tibco.bx.bpelExtension.extensions.misc.TagsDeserializer;
import com.tibco.bx.bpelExtension.extensions.misc.TimerEventDeserializer;
import com.tibco.bx.bpelExtension.extensions.misc.TypesDeserializer;
import com.tibco.bx.bpelExtension.extensions.misc.VariableDescriptorDeserializer;
import com.tibco.bx.bpelExtension.extensions.misc.WaitForNotificationDeserializer;
import com.tibco.bx.core.BxMessageBundle;
import com.tibco.bx.core.BxSystemHelper;
import com.tibco.bx.core.BxSystemImpl;
import com.tibco.bx.core.behaviors.BxAttributes;
import com.tibco.bx.core.behaviors.BxType;
import com.tibco.bx.core.behaviors.process.BxProcessHelpers;
import com.tibco.bx.core.faults.BxException;
import com.tibco.bx.core.service.BxExtExecServiceAgentImpl;
import com.tibco.bx.management.BxModuleDynamicMBean;
import com.tibco.bx.util.BxVersionHelper;
import com.tibco.expr.script.emf.util.ScriptConfig;
import com.tibco.expr.script.emf.util.ScriptDescriptorReader;
import com.tibco.pvm.api.PmExecMode;
import com.tibco.pvm.api.PmGroup;
import com.tibco.pvm.api.PmModule;
import com.tibco.pvm.api.PmProcess;
import com.tibco.pvm.api.PmProcessDefinition;
import com.tibco.pvm.api.PmProcessInstance;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.api.transaction.exceptions.PmTransactionException;
import com.tibco.pvm.api.util.PmLifeCycle;
import com.tibco.pvm.api.util.PmPriority;
import com.tibco.pvm.bpel.migr.PmBpelMigrationService;
import com.tibco.pvm.bpel.migr.PmBpelMigrationServiceManager;
import com.tibco.pvm.bpel.msg.PmBpelMsgService;
import com.tibco.pvm.bpel.msg.PmBpelMsgServiceManager;
import com.tibco.pvm.bpel.util.PmBpelUtilService;
import com.tibco.pvm.bpel.util.PmBpelUtilServiceManager;
import com.tibco.pvm.dataexch.bpel.PmxBpelDataEnvManager;
import com.tibco.pvm.services.action.PmTimedActionService;
import com.tibco.pvm.system.manager.PmModuleManager;
import com.tibco.pvm.system.manager.PmProcessInstanceManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.wsdl.extensions.ExtensionDeserializer;
import javax.xml.namespace.QName;

import org.eclipse.bpel.model.BPELPlugin;
import org.eclipse.bpel.model.ExtensibleElement;
import org.eclipse.bpel.model.extensions.BPELActivityDeserializer;
import org.eclipse.bpel.model.extensions.BPELExtensionRegistry;
import org.eclipse.bpel.model.extensions.BPELUnknownExtensionDeserializer;
import org.eclipse.bpel.model.resource.BPELResource;
import org.eclipse.bpel.model.resource.BPELResourceSetImpl;
import org.eclipse.bpel.model.util.BPELUtils;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.wst.wsdl.internal.util.WSDLResourceFactoryImpl;
import org.eclipse.xsd.util.XSDResourceFactoryImpl;

/**
 * Static helpers only, with no instance state; everything they share, such as parsed descriptors,
 * module beans and the definition cache, is held by the system object reached through the context.
 */
public class BxBpelHelpers {

	// XML Namespace URI for the extension namespace
	public static String EXTENSION_NAMESPACE_URI = "http://www.tibco.com/bpel/2007/extensions";

	/**
	 * Prefix used with the extension namespace in every QName that getBPELResource builds; QName
	 * equality ignores the prefix, so registry lookups match on namespace and local name alone.
	 */
	public static String EXTENSION_PREFIX = "tibex";
	
	/**
	 * Parses the document at bpelUrl with the extension registry of the generator's system, then
	 * delegates to the overload taking the parsed process. The URL is turned into an EMF URI
	 * through its string form.
	 */
	public static PmProcessDefinition addProcess(URL bpelUrl, BxPvmGenerator bxPvmGenerator) {
		BxSystem bxSystem = BxSystemHelper.getSystem(bxPvmGenerator.getContext());
		org.eclipse.emf.common.util.URI bpel_uri = URI.createURI(bpelUrl.toString());
		BPELResource res = getBPELResource(bpel_uri, bxSystem.getExtensionRegistry().getBxRegistry());
		org.eclipse.bpel.model.Process emfProc = res.getProcess();
		return addProcess(emfProc, bxPvmGenerator);
	}
	
	/**
	 * Generates a definition for emfProc in the generator's module, or returns the module's
	 * existing definition of the same name without generating again. Every failure, including the
	 * deployed-module check, is caught by the outer handler and rethrown as a BxException carrying
	 * the process name.
	 */
	public static PmProcessDefinition addProcess(org.eclipse.bpel.model.Process emfProc, BxPvmGenerator pvmGenerator) {
		try {
			PmContext pmcontext = pvmGenerator.getContext();
			// The exception is thrown inside the try so the outer catch wraps it; processes can be
			// added only while the module is undeployed.
			if (pvmGenerator.getModule().isDeployed(pmcontext)) {
				throw new Exception("Cannot add process to deployed module");
			}
			BxSystemImpl bxSystem = BxSystemHelper.getSystem(pmcontext);
			BxLogger log = bxSystem.getLog();
			PmModule module = pvmGenerator.getModule();
			// The lookup by name makes repeated calls harmless: a second call for the same process
			// name returns the first definition and leaves the module bean unchanged.
			PmProcessDefinition pmProcessDef = module.getDefinition(pmcontext, emfProc.getName());
			if (pmProcessDef != null) {
				return pmProcessDef;
			}
			log.info(BxMessageBundle.ADD_PROCESS_DEFINITION, new Object[]{emfProc.getName()}, null, null);
			// When the caller already owns a transaction this method only joins it, leaving the
			// commit or rollback to the caller.
			boolean transactionAlreadyStarted = bxSystem.isTransactionInProgress();
			try {
				if (!transactionAlreadyStarted) {
					bxSystem.startTransaction();
				}
				pmProcessDef = pvmGenerator.generateProcess(emfProc, BPELUtils.getNamespaceMap(emfProc));
				// Only when the generator holds a start operation after generating is that
				// operation, with its input parameters, added to the module bean; a module without
				// a bean skips this step.
				if (pvmGenerator.startOperation != null) {
					BxModuleDynamicMBean mbean = bxSystem.getModuleMBean(module.getId().getURI(pmcontext));
					if (mbean != null) {
						mbean.addProcess( pmcontext, pmProcessDef, pvmGenerator.startOperation, pvmGenerator.inputParameters);
						// Storing the bean as a module attribute lets restoreModuleMBean find it
						// again later. Re-registering then replaces the bean held by the MBean
						// server, so the newly added process appears in its exposed information.
						module.setAttributeValue(pmcontext, BxAttributes.MODULE_MBEAN.getName(), mbean);
						registerModuleMBean(pmcontext, module, mbean);
					}
				}
				if (!transactionAlreadyStarted) {
					bxSystem.commitTransaction();
				}
			} catch (Throwable ex) {
				try {
					if (!transactionAlreadyStarted) {
						bxSystem.rollbackTransaction();
					}
				} catch (PmTransactionException e) {}
				throw ex;
			}
			// The summary walks the whole definition, so it is built only when debug logging is
			// on.
			if (log.isDebugEnabled()) {
				String str = BxProcessHelpers.getProcessSummary(pmcontext, pmProcessDef, true, false);
				log.debug(str);
			}
			return pmProcessDef;
		} catch (Throwable e) {
			throw new BxException(BxMessageBundle.ADD_PROCESS_DEFINITION_FAILED, new Object[]{emfProc.getName()}, e, null);
		}
	}
	
	/**
	 * Creates a generator with the script descriptor registry found at url. Each URL is parsed
	 * once per system, because the parsed map is cached in getParsedDescriptors. On a cache hit
	 * the raw descriptor text stays null, so the generator receives the registry without the text.
	 * With a null url, both registry and descriptor are null.
	 */
	public static BxPvmGenerator createPvmGenerator(PmContext context, PmModule module, URL url, BxExtServiceAgent converterServiceAgent) {
		BxSystemImpl system = BxSystemHelper.getSystem(context);
		String descriptor = null;
		Map<String, ScriptConfig> registry = null;
		if (url != null) {
			// The unchecked cast relies on only descriptor maps being stored under URL keys;
			// undeployModule removes the entry so that a redeployed module parses it again.
			registry = (Map<String, ScriptConfig>) system.getParsedDescriptors().get(url);
			if (registry == null) {
				descriptor = readFile(url);
				registry = ScriptDescriptorReader.parseDescriptor(descriptor);
				system.getParsedDescriptors().put(url, registry);
			}
		}
		return new BxPvmGenerator(context, module, registry, converterServiceAgent, descriptor);
	}
	
	/**
	 * Removes the module's bean from the MBean server under the name registerModuleMBean builds
	 * from the same four module values. It does nothing when there is no server or nothing is
	 * registered, and any failure becomes a RuntimeException. The name is rebuilt from module
	 * attributes, so these must not change between registration and this call.
	 */
	public static void unregisterModuleMBean(PmContext context, PmModule module) {
		try {
			MBeanServer server = BxSystemHelper.getSystem(context).getMBeanServer();
			if (server != null) {
				ObjectName mbeanName = getModuleObjectName(context, 
												BxAttributes.APP_NAME.getStringValue(context, module), 
												BxAttributes.APP_VERSION.getStringValue(context, module),
												module.getName(context), 
												BxVersionHelper.getVersion(context, module));
				if (server.isRegistered(mbeanName)) {
					server.unregisterMBean(mbeanName);
				}
			}
		} catch (Exception e) {
			throw new RuntimeException("failed to unregister MBean", e);
		}	
	}


	/**
	 * Returns the whole content at url as a string. An IOException from opening the stream is
	 * printed and rethrown unchecked; extract closes the stream once reading succeeds.
	 */
	public static String readFile(URL url)  {
        String s = null;
        try {
            InputStream buff = url.openStream();
            s = BxBpelHelpers.extract(buff);
        } catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        return s;
    }
	 
	 /**
	  * Used both as the builder's initial capacity and as the size of each read chunk.
	  */
	 private static final int BUF_LEN = 1024;
	 
	 // read the whole stream into a String
	    private static String extract(InputStream input) {
	        StringBuilder strBuf = new StringBuilder(BUF_LEN);
	        int charRead;
	        BufferedReader reader;
	        char[] inputBuf;
	        String readStr;
	        try {
	            reader = new BufferedReader(new InputStreamReader(input));
	            inputBuf = new char[BUF_LEN];
	            while ((charRead = reader.read(inputBuf)) != -1) {
	                // Only the first charRead chars of the buffer hold new data, so only that
	                // slice is appended.
	                readStr = String.valueOf(inputBuf, 0, charRead);
	                strBuf.append(readStr);
	                inputBuf = new char[BUF_LEN];
	            }
	            reader.close();
	        }
	        catch(Exception e) {
	        	e.printStackTrace();
	        	throw new RuntimeException(e);
	        }

	        return strBuf.toString();
	    }



	/**
	 * Reattaches a module's stored bean: it reads the MODULE_MBEAN attribute, binds the bean to
	 * the current thread's context class loader, records it in the system's map under the module
	 * URI, and registers it with the MBean server. When the module has no bean, for example
	 * because none was created in createModuleVersion, it returns null and does nothing.
	 */
	public static BxModuleDynamicMBean restoreModuleMBean(PmContext context, PmModule module) {
		BxModuleDynamicMBean mbean = (BxModuleDynamicMBean) BxAttributes.MODULE_MBEAN.getValue(context, module);
		if (mbean != null) {
			mbean.setContextClassLoader(Thread.currentThread().getContextClassLoader(), context);
			BxSystemHelper.getSystem(context).addModuleMBean(module.getId().getURI(context), mbean);
			registerModuleMBean(context, module, mbean);
		}
		return mbean;
	}
	
	/**
	 * Registers the bean under the name built from the application name and version and the module
	 * name and version. If that name is already taken, it calls resetMBeanInfo on the bean being
	 * registered and unregisters the current holder first. Repeated calls, one per added process
	 * from addProcess, therefore replace the registration instead of failing. Any error becomes a
	 * RuntimeException.
	 */
	private static void registerModuleMBean(PmContext context, PmModule module, BxModuleDynamicMBean mbean) {
		try {
			MBeanServer server = BxSystemHelper.getSystem(context).getMBeanServer();
			if (server != null) {
				ObjectName mbeanName = getModuleObjectName(context, 
						BxAttributes.APP_NAME.getStringValue(context, module), 
						BxAttributes.APP_VERSION.getStringValue(context, module),
						module.getName(context), 
						BxVersionHelper.getVersion(context, module));
				if (server.isRegistered(mbeanName)) {
					mbean.resetMBeanInfo();					
					server.unregisterMBean(mbeanName);
				}
				server.registerMBean(mbean, mbeanName);
			}
		} catch (Exception e) {
			throw new RuntimeException("failed to register MBean", e);
		}
	}
	/**
	 * Deploys only a module not yet deployed. A module with at least one definition first has the
	 * data environment of each definition locked where one exists, then the module data
	 * environment, and only then is it handed to the deployment manager.
	 */
	public static void deployModule(PmModule module, PmContext context) {
		if (!module.isDeployed(context)) {
			if (module.getDefinitions(context).size() > 0) {
				for (PmProcessDefinition pmProcDef : module.getDefinitions(context)) {
					if (PmxBpelDataEnvManager.getDataEnv(context, pmProcDef) != null) {
						PmxBpelDataEnvManager.getDataEnv(context, pmProcDef).lock();
					}
				}
				// Unlike the per-definition lookup above, this call assumes the module data
				// environment exists whenever the module has definitions.
				PmxBpelDataEnvManager.getModuleDataEnv(context, module).lock();
			}
			context.getSession().getDeploymentManager().deployModule(context, module, true);
		}
	}

	/**
	 * Undeploys and removes a module. The name and version are captured first because the final
	 * removal from the definition cache uses them even when the main block is skipped. The process
	 * runner manager is told about the undeploy only while the module is still deployed.
	 */
	public static void undeployModule(PmContext context, PmModule module, boolean forced) {
		String moduleName = module.getName(context);
		String version = BxVersionHelper.getVersion(context, module);
		if (context.getSysContext().getSystem().getProcessRunnerManager() != null && module.isDeployed(context)) {
			context.getSysContext().getSystem().getProcessRunnerManager().moduleUnDeployed(context, module);
		}
		BxSystemImpl system = BxSystemHelper.getSystem(context);
		// Only deployed or not yet finalized modules go through cancellation and deletion; a
		// finalized module that is not deployed reaches only the cache removal at the end.
		if (module.isDeployed(context) || !module.isFinalized(context)) { // don't acquire lock when undeploying failed module
			boolean transactionAlreadyStarted = system.isTransactionInProgress();
			// The group lock is taken, after startSystem, only when no transaction is open and the
			// group does not already hold it. The finally block releases it only in that case and
			// ignores release errors.
			boolean aquireLock = !transactionAlreadyStarted && !context.getGroup().haveLock(context);
			if (aquireLock) { 
				system.startSystem();
				context.getGroup().acquireLock(context);
			}
			try {
				moduleName = module.getName(context);
				List<PmProcessDefinition> processDefs = module.getDefinitions(context);
				// Modules with definitions use a first transaction to clear start timers and join
				// locks and possibly to schedule cancellation. The instances are deleted later in
				// a second transaction.
				if (processDefs != null && !processDefs.isEmpty()) {
					boolean cancelPending = false;
					try {
						if (!transactionAlreadyStarted) {
							system.startTransaction();
						}
						// The timer service is looked up by its catalog name; when it is absent,
						// no start timers are cancelled.
						PmTimedActionService timerService = (PmTimedActionService) context.getSession().getServiceCatalog().getService("Timed Action");
						for (PmProcessDefinition p : processDefs) {
							if (timerService != null) {
								// Each timer is cancelled only if its action still exists, so ids
								// whose actions have already gone are skipped.
								List<String> timerIds = timerService.findStartProcActionIds(context, p);
								for (String timerId : timerIds) {
									if (timerService.getAction(context, timerId) != null) {
										timerService.cancelAction(context, timerId);
									}
								}
							}
							// For definitions flagged as join starts, the join lock held by the
							// message service is removed, when that service is present.
							boolean isJoin = BxAttributes.IS_JOIN_START.getBooleanValue(context, p);
							if (isJoin) {
								PmBpelMsgService msgService = PmBpelMsgServiceManager.getMessageService(context);
								if (msgService != null) {
									msgService.removeJoinLock(context, p);
								}
							}
						}						
						// A graceful cancel is scheduled only for a non-forced undeploy of a
						// finalized module whose module trait 2 is not set. cancelPending is true
						// only if some exec mode still had non-final instances.
						if (!forced && module.isFinalized(context) && !BxAttributes.getModuleTrait(context, module, 2)) {
							cancelPending = scheduleCancel(context, module);
						}
						// The commit comes before the wait loop, so the polling below runs outside
						// this transaction.
						if (!transactionAlreadyStarted) {
							system.commitTransaction();
						}
					} catch (Throwable e) {
						try {
							if (!transactionAlreadyStarted) {
								system.rollbackTransaction(); 
							}
						} catch (PmTransactionException e1) {}
						throw BxSystemHelper.makeRuntimeException(e);
					}
					// Polls every 500 ms until isReadyForUndeploy reports every instance final in
					// every exec mode. There is no timeout, and an interrupt is printed and the
					// loop goes on.
					while (cancelPending) {
						try {
							Thread.sleep(500);
							cancelPending = !isReadyForUndeploy(context, module);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				} else if (system.isBW()) { // is BW module
					// Applies only to a module that is deployed, enabled, and in a distributed
					// group; it then polls every 500 ms, with no timeout, while the module is
					// active or ready.
					if (module.isDeployed(context) 
							&& context.getGroup().getType().equals(PmGroup.Type.DISTRIBUTED) 
							&& context.getSession().getDeploymentManager().isModuleEnabled(context, module)) {
						while (context.getSession().getModuleManager().isActive(context, module) 
								|| context.getGroup().isModuleReady(context, module)) { // wait if the module is sitting in the READY queue 
							try {
								Thread.sleep(500);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
				}
				// The second transaction removes everything in order: instances, migration rules,
				// the cached descriptor, the bean and its map entry, the deployment with its audit
				// callback, the system's module record, the data environment, and finally the
				// module itself.
				try {
					if (!transactionAlreadyStarted) {
						system.startTransaction();
					}
					// The forced flag chooses between force-deleting instances and the normal
					// delete.
					deleteInstances(context, module, forced);
					PmBpelMigrationService service = PmBpelMigrationServiceManager.getMigrationService(context);
					if (service != null) {
						service.deleteMigrationRules(context, module);
					}
					// Dropping the parsed descriptor for this module's URL makes a later
					// createPvmGenerator read and parse it again; the instanceof test also rules
					// out null.
					Object desc = BxAttributes.SCRIPT_DESCRIPTOR_URL.getValue(context, module);
					if (desc != null && desc instanceof URL) {
						system.getParsedDescriptors().remove(desc);
					}
					unregisterModuleMBean(context, module);
					system.removeModuleMBean(module.getId().getURI(context));
					// Undeploy and the UNDEPLOY audit callback happen only for a deployed module;
					// a failed, undeployed module skips both.
					if (module.isDeployed(context)) {
						context.getSession().getDeploymentManager().undeployModule(context, module);
						system.getAuditHelper().doModuleCallback(module, BxAuditHelper.ComponentEventType.UNDEPLOY);
					}
					system.removeModule(module);
					// For a non-BW module with definitions but no module data environment, one is
					// created before removeDataEnv runs.
					if (!BxSystemHelper.getSystem(context).isBW() && module.getDefinitions(context).size() > 0 &&
							PmxBpelDataEnvManager.getModuleDataEnv(context, module) == null) {
						PmxBpelDataEnvManager.newModuleDataEnv(context, module, null, null, true);
					}
					PmxBpelDataEnvManager.removeDataEnv(context, module);
					PmBpelUtilService utilService = PmBpelUtilServiceManager.getUtilService(context);
					// A finalized non-BW module is only marked for deletion when a util service
					// exists; in every other case the module is deleted immediately.
					if (!BxSystemHelper.getSystem(context).isBW() && utilService != null && module.isFinalized(context)) {
						utilService.markForDeletion(context, module);
					} else {
						context.getSession().getModuleManager().deleteModule(context, module);
					}
					if (!transactionAlreadyStarted) {
						system.commitTransaction();
					}
				} catch (Throwable e) {
					try {
						if (!transactionAlreadyStarted) {
							system.rollbackTransaction();
						}
					} catch (PmTransactionException e1) {}
					throw BxSystemHelper.makeRuntimeException(e);
				}
			} finally {
				if (aquireLock) {
					try {
						context.getGroup().releaseLock(context);
					} catch (Exception e) {
					}
				}
			}
		}
		// Runs whether or not the guarded block ran, removing the definition cache entry for the
		// name and version captured at the start.
		if (BxSystemHelper.getSystem(context).getProcessDefinitionCache() != null) {
			BxSystemHelper.getSystem(context).getProcessDefinitionCache().remove(moduleName, version);
		}
	}
	 
	/**
	 * Cancels the process-starting timer actions of each definition in a deployed module;
	 * undeployed modules are left alone. startSystem is called before each batch that has timers.
	 * The list is cleared after each definition, so each id is cancelled once, and actions that no
	 * longer exist are skipped.
	 */
	public static void cancelTimerStarters(PmContext context, PmModule module) {
		if (module.isDeployed(context)) {
			List<PmProcessDefinition> processDefs = module.getDefinitions(context);
			PmTimedActionService timerService = (PmTimedActionService) context.getSession().getServiceCatalog().getService("Timed Action");
			List<String> timerIds = new ArrayList<String>();
			for (PmProcessDefinition p : processDefs) {
				timerIds.addAll(timerService.findStartProcActionIds(context, p));
				if (!timerIds.isEmpty()) {
					BxSystemHelper.getSystem(context).startSystem();
					for (String timerId : timerIds) {
						if (timerService.getAction(context, timerId) != null) {
							timerService.cancelAction(context, timerId);
						}
					}
					timerIds.clear();
				}
			}
		}
	 }
	 
	 /**
	  * Returns true only when the instance manager of every supported exec mode reports all of the
	  * module's instances final. The first mode with a live instance returns false. The method is
	  * synchronized on the class, and undeployModule polls it.
	  */
	 public static synchronized boolean isReadyForUndeploy(PmContext context, PmModule module) {
			for (PmExecMode execMode : BxSystemHelper.getSystem(context).getSupportedExecModes()) {
				PmProcessInstanceManager procInstanceMgr = context.getSession().getProcessInstanceManager(execMode);
				if (!procInstanceMgr.allInstancesInFinalState(context, module, null)) {
					return false;
				}
			}
			return true;
	 }
	 
	 /**
	  * For each exec mode with non-final instances, schedules a module-wide CANCEL life-cycle
	  * action at EXCEPTIONAL priority. It returns whether any action was scheduled, which tells
	  * undeployModule whether to wait.
	  */
	 private static boolean scheduleCancel(PmContext context, PmModule module) {
			boolean scheduled = false;
			for (PmExecMode execMode : BxSystemHelper.getSystem(context).getSupportedExecModes()) {
				PmProcessInstanceManager procInstanceMgr = context.getSession().getProcessInstanceManager(execMode);
				if (!procInstanceMgr.allInstancesInFinalState(context, module, null)) {
					procInstanceMgr.scheduleLifeCycleAction(context, module, null, PmLifeCycle.Action.CANCEL, PmPriority.EXCEPTIONAL);
					scheduled = true;
				}
			}
			return scheduled;
	 }
	 
	 /**
	  * Deletes the module's instances in every supported exec mode. forced selects
	  * forceDeleteInstances; otherwise deleteInstances is called with null for both filters.
	  */
	 private static void deleteInstances(PmContext context, PmModule module, boolean forced) {
			for (PmExecMode execMode : BxSystemHelper.getSystem(context).getSupportedExecModes()) {
				PmProcessInstanceManager procInstanceMgr = context.getSession().getProcessInstanceManager(execMode);
				if (forced) {
					procInstanceMgr.forceDeleteInstances(context, module, null);
				} else {
					procInstanceMgr.deleteInstances(context, module, null, null);
				}
			}
		}
	 
	 /**
	  * Builds the JMX name from the node name and the four parts, leaving out the version key when
	  * applicationVersion is null. For node n1, application A, no version, module M and module
	  * version 1.0, the keys are node=n1,applicationName=A,moduleName=M,moduleVersion=1.0. Values
	  * are not quoted, so a value containing a comma, equals sign, colon or similar character
	  * causes a MalformedObjectNameException, which is rethrown as a RuntimeException.
	  */
	 public static ObjectName getModuleObjectName(PmContext context, String applicationName, String applicationVersion, String moduleName, String moduleVersion) {
			try {
				String appV = "";
				if (applicationVersion != null) {
					appV = ",version="+applicationVersion;
				}
				return new ObjectName("com.tibco.bx:node=" + BxSystemHelper.getSystem(context).getNodeName() + ",applicationName=" + applicationName + appV + ",moduleName=" + moduleName + ",moduleVersion=" + moduleVersion);
			} catch (MalformedObjectNameException e) {
				throw new RuntimeException(e);
			}
	}
	 
	 /**
	  * Returns the version of the current module with this name: the string version from
	  * BxVersionHelper, or else its numeric version in decimal, so 3 becomes "3". It returns null
	  * when no module has the name.
	  */
	 public static String getCurrentModuleVersion(String moduleName, PmContext context) {
		 PmModuleManager moduleManager = context.getSession().getModuleManager();
		 PmModule currentModule = moduleManager.getModule(context, moduleName, null);
		 if (currentModule == null) {
			 return null;
		 } else {
			 String version = BxVersionHelper.getVersion(context, currentModule);
			 if (version == null) {
				 return Integer.toString(currentModule.getVersion(context));
			 } else {
				 return version;
			 }
		 }
	 }
	 
	 /**
	  * Creates the first module of that name or a new version of an existing one, then defines its
	  * version, application and deploy-version attributes. A null moduleVersion is rejected before
	  * any lookup. The bean is created and stored only when the system asks for module beans; it
	  * is not registered with the MBean server here, which happens later through addProcess or
	  * restoreModuleMBean.
	  */
	 public static PmModule createModuleVersion(PmContext context, String appName, String appVersion,  String moduleName, String moduleVersion) {
			BxSystemImpl system = BxSystemHelper.getSystem(context);
			BxLogger log = system.getLog();
			PmModuleManager moduleManager = context.getSession().getModuleManager();
			PmModule newModule;
			if (moduleVersion == null) {
				throw new IllegalArgumentException(moduleVersion + " is not a valid module version number");
			}
			PmModule currentModule = moduleManager.getModule(context, moduleName, null);
			log.info(context, null, BxMessageBundle.CREATE_MODULE, new Object[]{moduleName, moduleVersion, appName + ' ' + appVersion}, null, null);
			if (currentModule == null) {
				newModule = moduleManager.createModule(context, BxType.getType(context).MODULE, moduleName);
			} else {
				// For a new version, any bean already registered under the new name is
				// unregistered, so a later registration under that name does not collide.
				newModule = moduleManager.createNewModuleVersion(context, moduleName);
				MBeanServer server = system.getMBeanServer();
				if (server != null) {
					ObjectName mbeanName = getModuleObjectName(context, appName, appVersion, moduleName, moduleVersion);
					if (server.isRegistered(mbeanName)) {
						try {
							server.unregisterMBean(mbeanName);
						} catch (Exception e) {
							throw new RuntimeException(e);
						}
					}
				}
			}
			BxAttributes.COMPONENT_VERSION.define(context, newModule, moduleVersion);
			BxAttributes.APP_NAME.define(context, newModule, appName);
			// APP_VERSION is defined only when given, which matches getModuleObjectName omitting
			// the version key for null.
			if (appVersion != null) {
				BxAttributes.APP_VERSION.define(context, newModule, appVersion);
			}
			BxAttributes.DEPLOY_VERSION.define(context, newModule, system.getCurrentVersion());
			if (system.createModuleMBean()) {
				// The bean is bound to the caller's context class loader and keyed in the system
				// map by the new module's URI, the same key used by addProcess and undeployModule.
				BxModuleDynamicMBean mbean = new BxModuleDynamicMBean(moduleName, newModule.getVersion(context));
				mbean.setContextClassLoader(Thread.currentThread().getContextClassLoader(), context);
				BxAttributes.MODULE_MBEAN.define(context, newModule, mbean);
				system.addModuleMBean(newModule.getId().getURI(context), mbean);
			}
			return newModule;
		}


	 /**
	  * Loads a BPEL resource in a fresh resource set that has factories for the bpel, wsdl and xsd
	  * extensions. BPELExtensionRegistry.getInstance() is shared across calls, so each
	  * registration is guarded and installed only when missing. A BPELUnknownExtensionDeserializer
	  * found in its place counts as missing and is replaced.
	  */
	 public static BPELResource getBPELResource(URI uri,BxExtensionRegistry bxRegistry) {

			ResourceSet rSet = new BPELResourceSetImpl();

			BPELPlugin.INSTANCE.getPluginResourceLocator(); // Initialize the plug-in

			
			
			rSet.getResourceFactoryRegistry().getExtensionToFactoryMap().put(
				    "bpel", new BxBPELResourceFactoryImpl());
			
			rSet.getResourceFactoryRegistry().getExtensionToFactoryMap().put(
				    "wsdl", new WSDLResourceFactoryImpl());
			rSet.getResourceFactoryRegistry().getExtensionToFactoryMap().put(
				    "xsd", new XSDResourceFactoryImpl());

			// Register the extension activity

			BPELExtensionRegistry ereg = BPELExtensionRegistry.getInstance();
		
		QName onReceiveEventQname    = new QName(EXTENSION_NAMESPACE_URI , ModelUtil.ON_RECEIVE_EVENT_EXTENSION_ELEMENT, EXTENSION_PREFIX);
		QName receiveEventQname      = new QName(EXTENSION_NAMESPACE_URI,  ModelUtil.RECEIVE_EVENT_ACTIVITY, EXTENSION_PREFIX);
		QName signalEventQname       = new QName(EXTENSION_NAMESPACE_URI, ModelUtil.SIGNAL_EVENT_TYPE, EXTENSION_PREFIX);
		QName startEventQname        = new QName(EXTENSION_NAMESPACE_URI, ModelUtil.START_EVENT_TYPE, EXTENSION_PREFIX);
		QName intermediateEventQname = new QName(EXTENSION_NAMESPACE_URI, ModelUtil.INTERMEDIATE_EVENT_TYPE , EXTENSION_PREFIX);
		QName timerEventQname        = new QName(EXTENSION_NAMESPACE_URI, ModelUtil.TIMER_EVENT_TYPE , EXTENSION_PREFIX);
		QName adhocEventQname        = new QName(EXTENSION_NAMESPACE_URI, ModelUtil.ADHOC_EVENT_TYPE , EXTENSION_PREFIX);
		QName signalQname            = new QName(EXTENSION_NAMESPACE_URI, ModelUtil.SIGNAL_ACTIVITY , EXTENSION_PREFIX);
		QName callProcessQname       = new QName(EXTENSION_NAMESPACE_URI, ModelUtil.CALL_PROCESS_ACTIVITY , EXTENSION_PREFIX);
		QName scriptQname            = new QName(EXTENSION_NAMESPACE_URI, ModelUtil.SCRIPT_ACTIVITY , EXTENSION_PREFIX);
		QName attributeQname         = new QName(EXTENSION_NAMESPACE_URI, "extensibilityAttributes", EXTENSION_PREFIX);
		QName processInfoQName       = new QName(EXTENSION_NAMESPACE_URI , ModelUtil.PROCESS_INFO_ATTRIBUTE, EXTENSION_PREFIX);
		QName templateConfigurationsQName       = new QName(EXTENSION_NAMESPACE_URI , ModelUtil.PROCESS_TEMPLATE_CONFIGURATIONS, EXTENSION_PREFIX);
		QName activityExtensionQname = new QName(EXTENSION_NAMESPACE_URI , ModelUtil.ACTIVITY_EXTENSION_LOCALNAME, EXTENSION_PREFIX);
		QName signalUpdateEventQname = new QName(EXTENSION_NAMESPACE_URI , ModelUtil.SIGNAL_UPDATE_EVENT_TYPE, EXTENSION_PREFIX);

		QName referenceWireQname = new QName (EXTENSION_NAMESPACE_URI , ModelUtil.REFERENCE_WIRE_ATTRIBUTE, EXTENSION_PREFIX);
		QName variableDescriptorQname = new QName (EXTENSION_NAMESPACE_URI , ModelUtil.VARIABLE_DESCRIPTOR, EXTENSION_PREFIX);


		QName replyImmediateQname    = new QName(EXTENSION_NAMESPACE_URI , ModelUtil.REPLY_IMMEDIATE_TYPE, EXTENSION_PREFIX);
		QName inputBindingsQName     = new QName(EXTENSION_NAMESPACE_URI , ModelUtil.INPUT_BINDINGS_ELEMENT, EXTENSION_PREFIX);
		QName mileStoneQname         = new QName(EXTENSION_NAMESPACE_URI , ModelUtil.MILESTONE_ACTIVITY, EXTENSION_PREFIX);
		QName onMileStoneQname       = new QName(EXTENSION_NAMESPACE_URI , ModelUtil.ON_MILESTONE_EVENT_TYPE, EXTENSION_PREFIX);

		QName extActivityQname       = new QName(EXTENSION_NAMESPACE_URI , ModelUtil.EXT_ACTIVITY, EXTENSION_PREFIX);
		QName initiateQName          = new QName(EXTENSION_NAMESPACE_URI , ModelUtil.INITIATE_ELEMENT, EXTENSION_PREFIX);
		QName typesQName             = new QName(EXTENSION_NAMESPACE_URI , ModelUtil.TYPES, EXTENSION_PREFIX);

		QName eventTimeoutQName     = new QName(EXTENSION_NAMESPACE_URI , "EventTimeout", EXTENSION_PREFIX);

		QName activityContextQName     = new QName(EXTENSION_NAMESPACE_URI , ExtensionsPackage.Literals.ACTIVITY_CONTEXT.getName(), EXTENSION_PREFIX);
		QName intrefaceContextQName     = new QName(EXTENSION_NAMESPACE_URI , ExtensionsPackage.Literals.INTERFACE_CONTEXT.getName(), EXTENSION_PREFIX);

		QName parametersQname       = new QName(EXTENSION_NAMESPACE_URI , ModelUtil.PARAMETERS_TYPE, EXTENSION_PREFIX);
		
		QName checkpointQname = new QName(EXTENSION_NAMESPACE_URI, ModelUtil.CHECKPOINT_ACTIVITY, EXTENSION_PREFIX);
		QName getVariableQname = new QName(EXTENSION_NAMESPACE_URI, ExtensionsPackage.Literals.GET_SHARED_VARIABLE.getName(), EXTENSION_PREFIX);
		QName setVariableQname = new QName(EXTENSION_NAMESPACE_URI, ExtensionsPackage.Literals.SET_SHARED_VARIABLE.getName(), EXTENSION_PREFIX);

		QName criticalSectionQname = new QName(EXTENSION_NAMESPACE_URI, ModelUtil.CRITICAL_SECTION_ELEMENT, EXTENSION_PREFIX);
		QName auditDescriptorQname = new QName(EXTENSION_NAMESPACE_URI, ModelUtil.AUDIT_DESCRIPTOR, EXTENSION_PREFIX);
		
		QName globalSignalMappingsQname = new QName(EXTENSION_NAMESPACE_URI, ExtensionsPackage.Literals.GLOBAL_SIGNAL_MAPPINGS.getName(), EXTENSION_PREFIX);
		
		QName tagsQname = new QName(EXTENSION_NAMESPACE_URI, ModelUtil.TAGS, EXTENSION_PREFIX);
		QName namespaceRegistryQname = new QName(EXTENSION_NAMESPACE_URI, ModelUtil.NAMESPACE_REGISTRY, EXTENSION_PREFIX);
		
		BPELActivityDeserializer bpelActivityDeserializer = null;

		
		// The ext activity deserializer is registered outside the try below, so a failure in any
		// later registration cannot stop this one.
		bpelActivityDeserializer = ereg.getActivityDeserializer(extActivityQname);
		if (bpelActivityDeserializer == null){
			ereg.registerActivityDeserializer(extActivityQname, new ExtActivityDeserializer(bxRegistry));
		}


		try {
 		ExtensionDeserializer bpelExtensionDeserializer;
 		// Each block follows the same pattern: it queries the registry for the element and
 		// registers this module's deserializer only when nothing, or only the unknown-extension
 		// placeholder, is found.
 		bpelExtensionDeserializer = (ExtensionDeserializer) ereg.queryDeserializer(ExtensibleElement.class, onReceiveEventQname);
		
		if (bpelExtensionDeserializer == null || bpelExtensionDeserializer instanceof BPELUnknownExtensionDeserializer) {

	 		ereg.registerDeserializer(ExtensibleElement.class, onReceiveEventQname, new OnReceiveEventExtensionElementDeserializer(bxRegistry));
		}		
		
		bpelActivityDeserializer = ereg.getActivityDeserializer(receiveEventQname);
		if (bpelActivityDeserializer == null){
			ereg.registerActivityDeserializer(receiveEventQname, new ReceiveEventActivityDeserializer(bxRegistry));
		} 	
		
		bpelActivityDeserializer = ereg.getActivityDeserializer(activityExtensionQname);
		if (bpelActivityDeserializer == null){
			ereg.registerActivityDeserializer(activityExtensionQname, new ActivityExtensionDeserializer(bxRegistry));
		}		
		
		bpelExtensionDeserializer = (ExtensionDeserializer) ereg.queryDeserializer(ExtensibleElement.class, attributeQname);
		if (bpelExtensionDeserializer == null || bpelExtensionDeserializer instanceof BPELUnknownExtensionDeserializer) {

	 		ereg.registerDeserializer(ExtensibleElement.class, attributeQname, new BxExtensibilityAttributesDeserializer());
		}	
 						
		bpelExtensionDeserializer = (ExtensionDeserializer) ereg.queryDeserializer(ExtensibleElement.class, signalUpdateEventQname);
		if (bpelExtensionDeserializer == null || bpelExtensionDeserializer instanceof BPELUnknownExtensionDeserializer) {

	 		ereg.registerDeserializer(ExtensibleElement.class, signalUpdateEventQname, new SignalUpdateEventDeserializer());
		}
		
		bpelExtensionDeserializer = (ExtensionDeserializer) ereg.queryDeserializer(ExtensibleElement.class, globalSignalMappingsQname);
		if (bpelExtensionDeserializer == null || bpelExtensionDeserializer instanceof BPELUnknownExtensionDeserializer) {

	 		ereg.registerDeserializer(ExtensibleElement.class, globalSignalMappingsQname, new GlobalSignalMappingsDeserializer());
		}

		bpelExtensionDeserializer = (ExtensionDeserializer) ereg.queryDeserializer(ProcessInfo.class, processInfoQName);
		if (bpelExtensionDeserializer == null || bpelExtensionDeserializer instanceof BPELUnknownExtensionDeserializer) {

	 		ereg.registerDeserializer(ExtensibleElement.class, processInfoQName, new ProcessInfoDeserializer());
		}					
		
		bpelExtensionDeserializer = (ExtensionDeserializer) ereg.queryDeserializer(ProcessTemplateConfigurations.class, templateConfigurationsQName);
		if (bpelExtensionDeserializer == null || bpelExtensionDeserializer instanceof BPELUnknownExtensionDeserializer) {

	 		ereg.registerDeserializer(ExtensibleElement.class, templateConfigurationsQName, new ProcessTemplateConfigurationsDeserializer());
		}	
		
		bpelExtensionDeserializer = (ExtensionDeserializer) ereg.queryDeserializer(ReferenceWire.class, referenceWireQname);
		if (bpelExtensionDeserializer == null || bpelExtensionDeserializer instanceof BPELUnknownExtensionDeserializer) {
			
			ereg.registerDeserializer(ExtensibleElement.class, referenceWireQname, new ReferenceWireDeserializer());
		}		

		bpelExtensionDeserializer = (ExtensionDeserializer) ereg.queryDeserializer(VariableDescriptor.class, variableDescriptorQname);
		if (bpelExtensionDeserializer == null || bpelExtensionDeserializer instanceof BPELUnknownExtensionDeserializer) {

	 		ereg.registerDeserializer(ExtensibleElement.class, variableDescriptorQname, new VariableDescriptorDeserializer());
		}
		
		bpelExtensionDeserializer = (ExtensionDeserializer) ereg.queryDeserializer(ExtensibleElement.class, replyImmediateQname);
		if (bpelExtensionDeserializer == null || bpelExtensionDeserializer instanceof BPELUnknownExtensionDeserializer) {

	 		ereg.registerDeserializer(ExtensibleElement.class, replyImmediateQname, new ReplyImmediateDeserializer());
		}		

		bpelExtensionDeserializer = (ExtensionDeserializer) ereg.queryDeserializer(ExtensibleElement.class, inputBindingsQName);
		if (bpelExtensionDeserializer == null || bpelExtensionDeserializer instanceof BPELUnknownExtensionDeserializer) {

	 		ereg.registerDeserializer(ExtensibleElement.class, inputBindingsQName, new InputBindingsDeserializer());
		}
		
		bpelExtensionDeserializer = (ExtensionDeserializer) ereg.queryDeserializer(ExtensibleElement.class, initiateQName);
		if (bpelExtensionDeserializer == null || bpelExtensionDeserializer instanceof BPELUnknownExtensionDeserializer) {

	 		ereg.registerDeserializer(ExtensibleElement.class, initiateQName, new InitiateDeserializer());
		}
	
		bpelExtensionDeserializer = (ExtensionDeserializer) ereg.queryDeserializer(ExtensibleElement.class, typesQName);
		if (bpelExtensionDeserializer == null || bpelExtensionDeserializer instanceof BPELUnknownExtensionDeserializer) {

	 		ereg.registerDeserializer(ExtensibleElement.class, typesQName, new TypesDeserializer());
		}		

		bpelExtensionDeserializer = (ExtensionDeserializer) ereg.queryDeserializer(ExtensibleElement.class, activityContextQName);
		if (bpelExtensionDeserializer == null || bpelExtensionDeserializer instanceof BPELUnknownExtensionDeserializer) {

	 		ereg.registerDeserializer(ExtensibleElement.class, activityContextQName, new ActivityContextDeserializer());
		}			

		bpelExtensionDeserializer = (ExtensionDeserializer) ereg.queryDeserializer(ExtensibleElement.class, intrefaceContextQName);
		if (bpelExtensionDeserializer == null || bpelExtensionDeserializer instanceof BPELUnknownExtensionDeserializer) {

	 		ereg.registerDeserializer(ExtensibleElement.class, intrefaceContextQName, new InterfaceContextDeserializer());
		}					
		bpelExtensionDeserializer = (ExtensionDeserializer) ereg.queryDeserializer(ExtensibleElement.class, parametersQname);
		if (bpelExtensionDeserializer == null || bpelExtensionDeserializer instanceof BPELUnknownExtensionDeserializer) {

	 		ereg.registerDeserializer(ExtensibleElement.class, parametersQname, new ParametersDeserializer());
		}	
		
		bpelExtensionDeserializer = (ExtensionDeserializer) ereg.queryDeserializer(ExtensibleElement.class, criticalSectionQname);
		if (bpelExtensionDeserializer == null || bpelExtensionDeserializer instanceof BPELUnknownExtensionDeserializer) {

	 		ereg.registerDeserializer(ExtensibleElement.class, criticalSectionQname, new CriticalSectionDeserializer());
		}		

		bpelExtensionDeserializer = (ExtensionDeserializer) ereg.queryDeserializer(AuditDescriptor.class, auditDescriptorQname);
		if (bpelExtensionDeserializer == null || bpelExtensionDeserializer instanceof BPELUnknownExtensionDeserializer) {

	 		ereg.registerDeserializer(ExtensibleElement.class, auditDescriptorQname, new AuditDescriptorDeserializer());
		}		

		bpelExtensionDeserializer = (ExtensionDeserializer) ereg.queryDeserializer(Tags.class, tagsQname);
		if (bpelExtensionDeserializer == null || bpelExtensionDeserializer instanceof BPELUnknownExtensionDeserializer) {
	 		ereg.registerDeserializer(ExtensibleElement.class, tagsQname, new TagsDeserializer());
		}

		bpelExtensionDeserializer = (ExtensionDeserializer) ereg.queryDeserializer(ExtensibleElement.class, namespaceRegistryQname);
		if (bpelExtensionDeserializer == null || bpelExtensionDeserializer instanceof BPELUnknownExtensionDeserializer) {
	 		ereg.registerDeserializer(ExtensibleElement.class, namespaceRegistryQname, new NamespaceRegistryDeserializer());
		}
		} catch (Exception ex) {
			ex.printStackTrace();
		}


		// Register all the extensions that can appear within the bpel to
		// our extensions registry

		if (bxRegistry.getDeserializer(signalEventQname) == null) {
			bxRegistry.registerDeserializer(signalEventQname, new SignalEventDeserializer());
			bxRegistry.registerDeserializer(startEventQname, new StartEventDeserializer());
			bxRegistry.registerDeserializer(intermediateEventQname, new IntermediateEventDeserializer());
			bxRegistry.registerDeserializer(timerEventQname, new TimerEventDeserializer());
			bxRegistry.registerDeserializer(adhocEventQname, new AdhocEventDeserializer());
			bxRegistry.registerDeserializer(signalQname, new SignalDeserializer());
			bxRegistry.registerDeserializer(callProcessQname, new CallProcessDeserializer());
			bxRegistry.registerDeserializer(scriptQname, new ScriptDeserializer());
			bxRegistry.registerDeserializer(onMileStoneQname, new OnMilestoneDeserializer());
			bxRegistry.registerDeserializer(mileStoneQname, new MilestoneDeserializer());
			bxRegistry.registerDeserializer(eventTimeoutQName, new EventTimeoutDeserializer());
			bxRegistry.registerDeserializer(checkpointQname, new CheckpointDeserializer());
			bxRegistry.registerDeserializer(getVariableQname, new GetSharedVariableDeserializer());
			bxRegistry.registerDeserializer(setVariableQname, new SetSharedVariableDeserializer());
			bxRegistry.registerDeserializer(new QName(EXTENSION_NAMESPACE_URI, ModelUtil.NOTIFY_ACTIVITY, EXTENSION_PREFIX), new NotifyDeserializer());
			bxRegistry.registerDeserializer(new QName(EXTENSION_NAMESPACE_URI, ModelUtil.WAIT_FOR_NOTIFICATION_ACTIVITY, EXTENSION_PREFIX), new WaitForNotificationDeserializer());
			bxRegistry.registerDeserializer(new QName(EXTENSION_NAMESPACE_URI, ModelUtil.RECEIVE_NOTIFICATION_ACTIVITY, EXTENSION_PREFIX), new ReceiveNotificationDeserializer());
			bxRegistry.registerDeserializer(new QName(EXTENSION_NAMESPACE_URI, ModelUtil.ON_NOTIFICATION_TIMEOUT_ACTIVITY, EXTENSION_PREFIX), new OnNotificationTimeoutDeserializer());
		}

		// Passing true loads and parses the document on demand. The cast relies on the bpel
		// extension mapping to BxBPELResourceFactoryImpl.
		BPELResource res =  (BPELResource) rSet.getResource(uri, true);
		return res; 

	}

	 /**
	  * A process marked as a service process runs IN_MEMORY when the system supports that mode;
	  * every other process, or a system without IN_MEMORY support, uses the system's default exec
	  * mode.
	  */
	 public static PmExecMode getExecMode(PmContext context, PmProcess process) {
			if (BxAttributes.SERVICE_PROCESS.getBooleanValue(context, process) && BxSystemHelper.getSystem(context).getSupportedExecModes().contains(PmExecMode.IN_MEMORY)) {
				return PmExecMode.IN_MEMORY;
			} else {
				return BxSystemHelper.getSystem(context).getDefaultExecMode();
			}
	 }
	 
	 /**
	  * Creates an instance of the process's prototype in the instance manager for its exec mode.
	  * The owning module is bxModule's module when one is given, and the definition's own module
	  * otherwise. Under BW with a module, an agent of the ext exec type stamps the latest
	  * application properties version on the instance and starts it. In every other case the
	  * definition's initial priority, if defined, is applied.
	  */
	 public static PmProcessInstance createProcessInstance(PmContext context, PmProcessDefinition process, BxModule bxModule) {
			PmProcessDefinition definition = process.getPrototype(context);
			PmProcessInstance instance = context.getSession().getProcessInstanceManager(BxBpelHelpers.getExecMode(context, definition)).            
					createInstance(context,  bxModule == null ? definition.getModule(context) : bxModule.getPmModule(),  definition, definition.getName(context));
			if (bxModule != null && BxSystemHelper.getSystem(context).isBW()) {
				BxServiceAgent agent = BxSystemHelper.getSystem(context).getServiceManager().getServiceAgent(instance.getOwnerModule(context));
				if (agent instanceof BxExtExecServiceAgentImpl) {
					instance.setVersion(((BxExtExecServiceAgentImpl) agent).getAppAgent().getLatestAppPropertiesVersion());
					((BxExtExecServiceAgentImpl) agent).startProcessInstance(instance);
				}
			} else {
				Short initialPriority = (Short) BxAttributes.INITIAL_PRIORITY.getValue(context, definition);
				if (initialPriority != null) {
					instance.setPriorityInt(context, initialPriority);
				}
			}
			return instance;
	 }
	 
	 /**
	  * Builds the process summary only at debug level, passing index through to the summary.
	  */
	 public static void logProcess(PmContext context, PmProcess process, boolean index) {
		 BxLogger log = BxSystemHelper.getSystem(context).getLog();
		 if (log.isDebugEnabled()) {
			 String str = BxProcessHelpers.getProcessSummary(context, process, index, false);
			 log.debug(str);
		 }
	 }

}
