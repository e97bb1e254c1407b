/*
 * Answers the queries a test run makes, keyed by a test or debug key string: whether a point is a
 * test or assert point, and the Expression evaluators for those points. Through default methods it
 * also covers mocked activity outputs, inputs and exceptions, fault names, and the collection of
 * assertion reports. An implementation that does no mocking or reporting needs to supply only the
 * abstract test and assertion queries, because the defaults answer null or false, or do nothing.
 */
package com.tibco.bx.api.debug;

import com.tibco.expr.core.Expression;

import javax.xml.namespace.QName;

public interface TestManager
{
	/** test definition section
	 */
	boolean isTestPoint(String testKey);
	Expression getTestPointEvaluator(String testKey);
	boolean isAssertPoint(String testKey);
	boolean getAssertion(String testKey);
	boolean isAssertion(String testKey);
	Expression getAssertionEvaluator(String testKey);
	boolean isTestEnabled();
	/**
	 * @return the mocked output for this activity
	 */
	default Object getMockOutputData(String debugKey) { return null; }
	default boolean isMockActivity(String debugKey) { return false; }
	/**
	 * @return the mocked input value for this item
	 */
	default Object getMessagePartContent(String debugKey) { return null; }
	default Throwable getMockThrow(String debugKey) { return null; }
	default Object getMockExceptionData(String debugKey) { return null; }
	default QName getFaultName(String debugKey) { return null; }
	
	/**
	 * Both removers do nothing by default, so an implementation that keeps no mock maps needs not
	 * override them.
	 */
	default void removeFromMockActivityMap(String debugKey) {}
	default void removeFromMockExceptionMap(String debugKey) {}
	
	default boolean isMockActivityException(String debugKey) { return false; }
	default void collectAssertionReport(String instanceId, String processName, String activityName,
			String assertionStatus, String message, String activityOutput)
	{}
	default void collectAssertionReport(String instanceId, String processName, String activityName,
			String assertionStatus, String message)
	{}
}
