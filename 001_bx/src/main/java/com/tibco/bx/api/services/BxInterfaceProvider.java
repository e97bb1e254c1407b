/*
 * Declares a port type's operations by name, each with a WSDL operation type and numeric id. It
 * also declares the invocation entry point that takes message parts, a reply endpoint and
 * invocation info, plus per-module-version cleanup.
 */
package com.tibco.bx.api.services;

import java.util.Set;

import javax.wsdl.OperationType;
import javax.xml.namespace.QName;

/**
 * A service interface (port type) of deployed modules on which messages are received.
 */
public interface BxInterfaceProvider {

	OperationType getOperationType(String operationName);

	Set<String> getOperationNames();

	<T> void invoke(T[] message, BxReplyEndpointReference replyHandler, BxInvocationInfo invokeInfo);

	long getServiceId();

	long getOperationId(String operationName);

	QName getPortTypeQName();

	BxServiceAgent getLatestVersion(String operation);

	String getServiceName();

	String getFullServiceName();

	BxOperation getOperation(String operationName);

	void removeModuleVersion(BxServiceAgent agent);

	void releaseModuleResources(BxServiceAgent agent);
}
