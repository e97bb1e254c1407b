package com.tibco.bx.api.services;

import com.tibco.bx.plugin.ActivityFault;

import java.util.Set;

/**
 * A service interface of a process template of a BW module, or of its event sources.
 */
public interface BxExtInterfaceProvider extends BxInterfaceProvider {

	void init();

	void invokeWithException(ActivityFault exception, BxReplyEndpointReference replyHandler,
			BxInvocationInfo invokeInfo);

	String getProcessName();

	BxExtServiceAgent getServiceAgent();

	boolean isPrivateProcess();

	boolean isEventSource();

	Set<String> getStarterOperations();

	Set<String> getNonStarterOperations();

	boolean hasStarterOperations();

	String getEPR();
}
