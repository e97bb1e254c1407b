/*
 * A mutable carrier that one side fills and another reads. Nothing is validated, and each getter
 * returns the stored reference or the default null or 0. The three fuller constructors chain to
 * the two-argument one, so all of them except the no-argument one set operation name and message
 * type. The three context variable maps start as null and are created by the first single-entry
 * setter.
 */
package com.tibco.bx.api.services;

import com.tibco.neo.localized.BundleMessage;

import io.opentelemetry.api.trace.Span;
import io.opentelemetry.api.trace.SpanContext;

import java.util.HashMap;
import java.util.Map;

import javax.security.auth.Subject;

/**
 * What goes with a message between an endpoint and a process: the operation,
 * the message type, the caller's subject and platform ids, context variables
 * of the input, output and faults, and tracing spans.
 */
public class BxInvocationInfo {
	private String operationName;
	private BxMessageType messageType;
	private Subject subject;
	private String correlationId;
	private String contextId;
	private String parentContextId;
	private String appName;
	private String appVersion;
	private String componentModuleName;
	private String componentModuleVersion;
	private String processName;
	private String processURI;
	private String dynamicReference;
	/**
	 * Stays 0 unless setVersion is called, since no constructor takes it.
	 */
	private int version;
	private long timeout;
	private BundleMessage bundleMessage;
	/**
	 * These maps stay null until a setter creates or assigns them, so readers must handle null.
	 */
	private Map<String, Object> inputContextVariables;
	private Map<String, Object> outputContextVariables;
	/**
	 * Keyed by fault name; each value is that fault's own variable map.
	 */
	private Map<String, Map<String, Object>> faultContextVariables;
	private Map<String, String> otlpTags;
	/**
	 * The parent is kept only as an OpenTelemetry SpanContext. The invocation's own span is a
	 * Span, which in that API can still be ended or given attributes.
	 */
	private SpanContext otlpParentSpan;
	private Span otlpSpan;

	/**
	 * Leaves every field at its default. Operation name and message type then stay null for good,
	 * since neither has a setter.
	 */
	public BxInvocationInfo() {
	}

	public BxInvocationInfo(String operationName, BxMessageType messageType) {
		this.operationName = operationName;
		this.messageType = messageType;
	}

	/**
	 * Fills the component module fields through setComponentModule, so they end up the same as
	 * with a later call to it.
	 */
	public BxInvocationInfo(String operationName, BxMessageType messageType, String appName, String appVersion,
			String moduleName, String moduleVersion) {
		this(operationName, messageType);
		setComponentModule(appName, appVersion, moduleName, moduleVersion);
	}

	public BxInvocationInfo(String operationName, Subject subject, String correlationId, String contextId,
			String parentContextId, BxMessageType messageType) {
		this(operationName, messageType);
		this.subject = subject;
		this.correlationId = correlationId;
		this.contextId = contextId;
		this.parentContextId = parentContextId;
	}

	public String getOperationName() {
		return operationName;
	}

	public BxMessageType getMessageType() {
		return messageType;
	}

	public Subject getSubject() {
		return subject;
	}

	public void setSubject(Subject subject) {
		this.subject = subject;
	}

	public String getCorrelationId() {
		return correlationId;
	}

	public void setCorrelationId(String correlationId) {
		this.correlationId = correlationId;
	}

	public String getContextId() {
		return contextId;
	}

	public void setContextId(String contextId) {
		this.contextId = contextId;
	}

	public String getParentContextId() {
		return parentContextId;
	}

	public void setParentContextId(String parentContextId) {
		this.parentContextId = parentContextId;
	}

	/** the application and module of the component that the message goes to */
	public void setComponentModule(String appName, String appVersion, String moduleName, String moduleVersion) {
		this.appName = appName;
		this.appVersion = appVersion;
		this.componentModuleName = moduleName;
		this.componentModuleVersion = moduleVersion;
	}

	public String getAppName() {
		return appName;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public String getComponentModuleName() {
		return componentModuleName;
	}

	public String getComponentModuleVersion() {
		return componentModuleVersion;
	}

	public String getProcessName() {
		return processName;
	}

	public void setProcessName(String processName) {
		this.processName = processName;
	}

	public void setProcessURI(String processURI) {
		this.processURI = processURI;
	}

	public String getDynamicReference() {
		return dynamicReference;
	}

	public void setDynamicReference(String dynamicReference) {
		this.dynamicReference = dynamicReference;
	}

	/** the version of the application properties that a started process uses; 0 for the latest */
	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	/** timeout of the invocation in milliseconds; 0 for none */
	public long getTimeout() {
		return timeout;
	}

	public void setTimeout(long timeout) {
		this.timeout = timeout;
	}

	public BundleMessage getBundleMessage() {
		return bundleMessage;
	}

	public void setBundleMessage(BundleMessage bundleMessage) {
		this.bundleMessage = bundleMessage;
	}

	/**
	 * Returns the live map, or null if no input variable was ever set; the input side has no bulk
	 * setter.
	 */
	public Map<String, Object> getInputContextVariables() {
		return inputContextVariables;
	}

	/**
	 * Creates the map on first use; a repeated name overwrites the earlier value, as with any
	 * HashMap put.
	 */
	public void setInputContextVariable(String name, Object value) {
		if (inputContextVariables == null) {
			inputContextVariables = new HashMap<String, Object>();
		}
		inputContextVariables.put(name, value);
	}

	public Map<String, Object> getOutputContextVariables() {
		return outputContextVariables;
	}

	/**
	 * Stores the caller's map itself, so later changes through either reference are shared and
	 * setOutputContextVariable writes into it. Passing null makes the next single put start a new
	 * map.
	 */
	public void setOutputContextVariables(Map<String, Object> variables) {
		this.outputContextVariables = variables;
	}

	public void setOutputContextVariable(String name, Object value) {
		if (outputContextVariables == null) {
			outputContextVariables = new HashMap<String, Object>();
		}
		outputContextVariables.put(name, value);
	}

	/**
	 * Null both when no fault has variables yet and when the named fault has none.
	 */
	public Map<String, Object> getFaultContextVariables(String faultName) {
		return faultContextVariables == null ? null : faultContextVariables.get(faultName);
	}

	/**
	 * Replaces any map held for this fault name with the caller's own map.
	 */
	public void setFaultContextVariables(String faultName, Map<String, Object> variables) {
		if (faultContextVariables == null) {
			faultContextVariables = new HashMap<String, Map<String, Object>>();
		}
		faultContextVariables.put(faultName, variables);
	}

	/**
	 * E.g. setFaultContextVariable("f", "x", 1) on a fresh object finds no map for "f". It stores
	 * a new one through setFaultContextVariables, then puts x=1 into it. A second call for "f"
	 * reuses that map.
	 */
	public void setFaultContextVariable(String faultName, String name, Object value) {
		Map<String, Object> variables = getFaultContextVariables(faultName);
		if (variables == null) {
			variables = new HashMap<String, Object>();
			setFaultContextVariables(faultName, variables);
		}
		variables.put(name, value);
	}

	public Map<String, String> getOtlpTags() {
		return otlpTags;
	}

	/**
	 * Stores the caller's map as given.
	 */
	public void setOtlpTags(Map<String, String> otlpTags) {
		this.otlpTags = otlpTags;
	}

	public SpanContext getOtlpParentSpan() {
		return otlpParentSpan;
	}

	public void setOtlpParentSpan(SpanContext otlpParentSpan) {
		this.otlpParentSpan = otlpParentSpan;
	}

	public Span getOtlpSpan() {
		return otlpSpan;
	}

	public void setOtlpSpan(Span otlpSpan) {
		this.otlpSpan = otlpSpan;
	}
}
