/*
 * Declares what a module's service agent offers beyond BxServiceAgent. It maps PVM work units to
 * template instances and process names to singletons. It routes exceptions and event source
 * messages to their operations. It reads properties per revision and resolves inline initial
 * values. It controls its life cycle through start, stop, pause and resume.
 */
package com.tibco.bx.api.services;

import com.tibco.bx.api.BxExtModuleContext;
import com.tibco.bx.core.behaviors.BxProcessTemplateInstance;
import com.tibco.bx.core.behaviors.BxProcessTemplateSingleton;
import com.tibco.bx.core.service.BxServiceConfig;
import com.tibco.bx.plugin.ActivityFault;
import com.tibco.bx.plugin.EventContext;
import com.tibco.pvm.api.PmProcessDefinition;
import com.tibco.pvm.api.PmProcessInstance;
import com.tibco.pvm.api.PmTask;
import com.tibco.pvm.api.PmWorkUnit;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.dataexch.xml.message.PmxWSDLMessage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Map;

/**
 * The service agent of a BW module: its processes, their services, properties,
 * shared variables and locks.
 */
public interface BxExtServiceAgent extends BxServiceAgent {

	void init();

	BxProcessTemplateInstance getTemplateInstance(PmWorkUnit wu);

	BxProcessTemplateSingleton getSingleton(String processName);

	BxExtInterfaceProvider getEventSourceProvider();

	void onExceptionDispatch(String serviceName, String operationName, ActivityFault exception,
			BxReplyEndpointReference replyHandler, BxInvocationInfo invokeInfo);

	void onEventSourceDispatch(String operationName, PmxWSDLMessage message, EventContext eventContext);

	String getAppVersion();

	BxExtModuleContext getModuleContext();

	Integer getLastRevision();

	int getRevisionCount();

	/**
	 * The revision is a nullable Integer here but a primitive int in getProperty. A null revision
	 * can therefore only be checked, and unboxing a null to read it would throw.
	 */
	boolean hasProperty(String name, Integer revId);

	Object getProperty(String name, int revId);

	void update(Map<String, Object> properties);

	Collection<BxServiceConfig> getServices(String processName);

	boolean isExecutable();

	Object getSharedVariable(String varName, boolean isPersistent);

	void setSharedVariable(String varName, Object value, boolean isPersistent);

	Object getInlineSharedVariableInitialValue(String varName);

	Map<String, ArrayList<String>> getLocks();

	/**
	 * Computed per process definition; each LinkedHashSet keeps its names in insertion order and
	 * holds no duplicates.
	 */
	Map<String, LinkedHashSet<String>> getSequenceLocks(PmProcessDefinition processDef);

	/**
	 * Pairs with unLockApplication, which takes the same context, lock name and task.
	 */
	boolean lockApplication(PmContext context, String lockName, PmTask task);

	void unLockApplication(PmContext context, String lockName, PmTask task);

	void start();

	void stop();

	void pause();

	void resume();

	void startProcessInstance(PmProcessInstance instance);
}
