/*
 * Adapts a BxInvocationInfo to the RequestContext interface. The context ID, security subject,
 * timeout and OpenTelemetry span, parent span and tags are read from the wrapped info on each
 * call. The operation name is held separately, as given to the constructor.
 */
package com.tibco.bx.bw.container.impl;

import com.tibco.bw.core.runtime.api.RequestContext;
import com.tibco.bx.api.services.BxInvocationInfo;

import io.opentracing.Span;
import io.opentracing.SpanContext;

import java.util.Map;

import javax.security.auth.Subject;
import javax.xml.namespace.QName;

/**
 * 
 * Request context backed by a BxInvocationInfo.
 * 
 *
 */
public class BxRequestContext implements RequestContext {

	private final BxInvocationInfo info;
	private final QName operationName;

	public BxRequestContext(BxInvocationInfo info,QName operationName) {
		
		this.info = info;
		
		this.operationName = operationName;
	}


	@Override
	public QName getOperationName() {
		return this.operationName;
	}

	@Override
	public String getContextID() {
		return info.getContextId();
	}

	@Override
	public Subject getSecuritySubject() {
		return info.getSubject();
	}

	/**
	 * Exposes the wrapped info so a wire invocation can hand it on unchanged instead of building a
	 * new one.
	 */
	public BxInvocationInfo getInvocationInfo() {	    
		return this.info;
	}

	public long getTimeout() {
		return this.info.getTimeout();	        
	}

	/**
	 * The three OpenTracing accessors always return null, so tracing data comes only from the Otlp
	 * methods below.
	 */
	@Deprecated
	public SpanContext getParentSpan() {
		return null;
	}

	@Deprecated
	public Span getSpan() {
		return null;
	}

	@Deprecated
	public Map<String, String> getOpenTracingTags() {  
		return null;
	}


	@Override
	public Map<String, String> getOtlpTags() {
		return this.info.getOtlpTags();
	}


	@Override
	public io.opentelemetry.api.trace.SpanContext getOtlpParentSpan() {
		return this.info.getOtlpParentSpan();
	}


	@Override
	public io.opentelemetry.api.trace.Span getOtlpSpan() {
		return this.info.getOtlpSpan();
	}

}
