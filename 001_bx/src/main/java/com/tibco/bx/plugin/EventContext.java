/*
 * Serializable per-event state: a key, a resource, tracking info, and tracing root spans and tags.
 */
package com.tibco.bx.plugin;

import io.opentracing.Span;

import java.io.Serializable;
import java.util.Map;

public interface EventContext extends Serializable {

    public String getKey();
    
    public void release();
    
    public String getResourceId();
    
    public Serializable getResource();
    
    public void releaseResource();
    
    public String[] getTrackingInfo();

    /**
     * These deprecated methods use the OpenTracing Span imported above; the OpenTelemetry variants
     * below name their Span type in full to avoid the name clash.
     */
    @Deprecated
    public void setRootSpan(Span rootSpan);
    @Deprecated
    public Span getRootSpan();

    @Deprecated
    public void setOpenTracingTags(Map<String, String> tags);
    @Deprecated
    public Map<String, String> getOpentracingTags();

    public void setOtlpRootSpan(io.opentelemetry.api.trace.Span rootSpan);

    public io.opentelemetry.api.trace.Span getOtlpRootSpan();

    public void setOtlpTags(Map<String, String> tags);

    public Map<String, String> getOtlpTags();
}
