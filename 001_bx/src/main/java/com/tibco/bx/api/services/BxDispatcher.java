package com.tibco.bx.api.services;

import com.tibco.bx.core.service.OperationProvider;

import java.util.List;

/**
 * Dispatches inbound messages of a module to the operation providers of its processes.
 */
public interface BxDispatcher {

	List<OperationProvider> getOperationProviders(String fullServiceName, String operationName);

	boolean hasOperationProviders(String fullServiceName, String operationName);
}
