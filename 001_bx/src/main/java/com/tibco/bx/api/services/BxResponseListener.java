package com.tibco.bx.api.services;

import javax.xml.namespace.QName;

/**
 * This is the basic interface for the response listener used
 * by a customized ServiceDispatcher or an Invocation ServiceAgent.
 *
 * Based on the actual usage, not all of the provided functions are
 * called for implementations of this interface.
 *
 * For example, the ServiceAgent "onDispatch" may yield the control to the
 * PVM thread as it returns after it "dispatch" the results of invocation.
 * 
 *
 */
public interface BxResponseListener {
	// ServiceDispatcher Side
	<T> void onMessage(T[] resultObjects, QName faultResolvedTo, BxInvocationInfo invocationInfo);
	// ServiceDispatcher Side
	<T> void onFault(QName faultCode, T[] resultObjects, QName faultResolvedTo, BxInvocationInfo invocationInfo);
	// Worker and PVM thread side
	void onException(RuntimeException fe);
	// PVM thread side
	void onCompletion();

}
